// Stand-in for the app's WUP backend (servant "orzui", reached at <orz.server>/wup): decodes each
// request UniPacket with the app's own JCE structs (com.duowan.orz.Orz.*), answers every function the
// request classes of com.duowan.orz.proto send from the state kept here in memory, and replies with a
// UniPacket carrying the result code under "" and the body under "tRsp".
// Result codes: 0 ok; -1 nickname taken (altNickName given); -3 not logged in; -4 not allowed;
// -101 sign-in token not valid; -104 a third-party user has no profile yet; -601 failed, with a
// message in the body. A list's nextId is -2 on its last page.
// The state is public for tests and the other stand-ins: WupBackend.get().videos, .comments, ...
// Lists (comments, danmaku, notifications) are in WupContent.
package standin;

import com.duowan.jce.wup.UniPacket;
import com.duowan.orz.Orz.ActivityListReq;
import com.duowan.orz.Orz.ActivityListRsp;
import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.CommentDetailReq;
import com.duowan.orz.Orz.CrackResourceReq;
import com.duowan.orz.Orz.CrackResourceRsp;
import com.duowan.orz.Orz.DailyRecommListReq;
import com.duowan.orz.Orz.DailyRecommListRsp;
import com.duowan.orz.Orz.DanmakuInfo;
import com.duowan.orz.Orz.DanmakuListReq;
import com.duowan.orz.Orz.DownLoadVideoListReq;
import com.duowan.orz.Orz.DownLoadVideoListRsp;
import com.duowan.orz.Orz.LaunchReq;
import com.duowan.orz.Orz.LaunchRsp;
import com.duowan.orz.Orz.LoginReq;
import com.duowan.orz.Orz.LoginRsp;
import com.duowan.orz.Orz.LogoutReq;
import com.duowan.orz.Orz.LogoutRsp;
import com.duowan.orz.Orz.Notification;
import com.duowan.orz.Orz.NotificationAmountReq;
import com.duowan.orz.Orz.NotificationListReq;
import com.duowan.orz.Orz.PKVideoTeamInfoReq;
import com.duowan.orz.Orz.PKVideoTeamInfoRsp;
import com.duowan.orz.Orz.PostCommentReq;
import com.duowan.orz.Orz.PostDanmakuReq;
import com.duowan.orz.Orz.PostFavorReq;
import com.duowan.orz.Orz.PostVideoReq;
import com.duowan.orz.Orz.PostVideoRsp;
import com.duowan.orz.Orz.PushBindReq;
import com.duowan.orz.Orz.RecommVideoListReq;
import com.duowan.orz.Orz.RecommVideoListRsp;
import com.duowan.orz.Orz.RemoveCommentReq;
import com.duowan.orz.Orz.RemoveVideoReq;
import com.duowan.orz.Orz.RemoveVideoRsp;
import com.duowan.orz.Orz.ReportEventReq;
import com.duowan.orz.Orz.ReportEvilReq;
import com.duowan.orz.Orz.ReportEvilRsp;
import com.duowan.orz.Orz.StickedVideoListReq;
import com.duowan.orz.Orz.StickedVideoListRsp;
import com.duowan.orz.Orz.TopicVideoListReq;
import com.duowan.orz.Orz.TopicVideoListRsp;
import com.duowan.orz.Orz.UserBase;
import com.duowan.orz.Orz.UserId;
import com.duowan.orz.Orz.UserInfoReq;
import com.duowan.orz.Orz.UserInfoRsp;
import com.duowan.orz.Orz.UserInfoSetReq;
import com.duowan.orz.Orz.UserInfoSetRsp;
import com.duowan.orz.Orz.UserProfile;
import com.duowan.orz.Orz.UserVideoBrowseInfo;
import com.duowan.orz.Orz.UserVideoErrorInfo;
import com.duowan.orz.Orz.UserVideoPlayInfo;
import com.duowan.orz.Orz.UserVideoShareInfo;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.Orz.VideoCommentReq;
import com.duowan.orz.Orz.VideoPlayInfo;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.Orz.WeixinAccessTokenReq;
import com.duowan.orz.Orz.WeixinAccessTokenRsp;
import com.duowan.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WupBackend implements HttpHandler {

    public static final int OK = 0;
    public static final int NICK_TAKEN = -1;
    public static final int NOT_LOGGED_IN = -3;
    public static final int NOT_ALLOWED = -4;
    public static final int BAD_TOKEN = -101;
    public static final int NEED_PROFILE = -104;
    public static final int FAILED = -601;
    /** nextId of a list's last page. */
    public static final long END = -2;

    /** deliverSrc of a listed video: the list it was delivered in. */
    public static final int SRC_RECOMM = 1, SRC_STICKED = 2, SRC_TOPIC = 3, SRC_DAILY = 4, SRC_ACTIVITY = 5,
            SRC_DOWNLOAD = 6, SRC_POSTED = 7;

    private static WupBackend instance;

    /** Items per page of the paged lists. */
    public int pageSize = 10;

    // ---- state (guarded by this) ----
    /** uid -> the sign-in token its WUP login was made with; logout drops it. */
    public final Map<Long, String> sessions = new HashMap<Long, String>();
    public final Map<Long, UserBase> users = new LinkedHashMap<Long, UserBase>();
    /** Posted videos, oldest first. */
    public final List<VideoProfile> videos = new ArrayList<VideoProfile>();
    /** oids pinned on the home page. */
    public final Set<Long> sticked = new LinkedHashSet<Long>();
    /** topicId -> title; a video belongs to the topic whose title is its tag. Posting a new tag adds one. */
    public final Map<Long, String> topics = new LinkedHashMap<Long, String>();
    /** Comments and replies (parentCommentId > 0), oldest first. */
    public final List<Comment> comments = new ArrayList<Comment>();
    public final List<DanmakuInfo> danmaku = new ArrayList<DanmakuInfo>();
    /** Favours in the order given: "uid/v/oid" for a video, "uid/c/commentId" for a comment or danmaku. */
    public final LinkedHashSet<String> favors = new LinkedHashSet<String>();
    /** uid -> that user's notifications, oldest first. */
    public final Map<Long, List<Notification>> notices = new HashMap<Long, List<Notification>>();
    /** "oid/uid" -> the team (1 blue, 2 yellow) the user is in for that PK video. */
    public final Map<String, Integer> teams = new HashMap<String, Integer>();
    /** uid -> push platform (2 Huawei, 3 Xiaomi, 4 Umeng) -> device token. */
    public final Map<Long, Map<Integer, String>> pushTokens = new HashMap<Long, Map<Integer, String>>();
    public final List<UserVideoBrowseInfo> browses = new ArrayList<UserVideoBrowseInfo>();
    public final List<UserVideoPlayInfo> plays = new ArrayList<UserVideoPlayInfo>();
    public final List<UserVideoShareInfo> shares = new ArrayList<UserVideoShareInfo>();
    public final List<UserVideoErrorInfo> errors = new ArrayList<UserVideoErrorInfo>();
    public final List<ReportEvilReq> reports = new ArrayList<ReportEvilReq>();
    public final List<ReportEventReq> events = new ArrayList<ReportEventReq>();
    public final List<LaunchReq> launches = new ArrayList<LaunchReq>();
    /** viewer -> how far into the recommended feed that viewer has been served. */
    private final Map<String, Integer> feedPositions = new HashMap<String, Integer>();
    private long lastId = 1000;

    final WupContent content = new WupContent(this);

    public static synchronized WupBackend get() {
        if (instance == null) {
            instance = new WupBackend();
        }
        return instance;
    }

    /** Forgets everything (tests). */
    public static synchronized void reset() {
        instance = new WupBackend();
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        UniPacket request = new UniPacket();
        request.decode(readAll(exchange.getRequestBody()));
        UniPacket reply = get().answer(request);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = reply.encode();
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The reply to one request; null for a servant or function this backend does not have. */
    public UniPacket answer(UniPacket request) {
        if (!"orzui".equals(request.getServantName())) {
            return null;
        }
        Reply reply;
        if ("crackExternalResource".equals(request.getFuncName())) {
            // May fetch the page, so it runs outside the lock.
            reply = crackResource(request.getByClass("tReq", new CrackResourceReq()));
        } else {
            synchronized (this) {
                reply = dispatch(request);
            }
        }
        if (reply == null) {
            return null;
        }
        UniPacket packet = new UniPacket();
        packet.setServantName(request.getServantName());
        packet.setFuncName(request.getFuncName());
        packet.setRequestId(request.getRequestId());
        packet.put("", reply.code);
        if (reply.body != null) {
            packet.put("tRsp", reply.body);
        }
        return packet;
    }

    private Reply dispatch(UniPacket q) {
        switch (q.getFuncName()) {
            case "login": return login(q.getByClass("tReq", new LoginReq()));
            case "logout": return logout(q.getByClass("tReq", new LogoutReq()));
            case "getUserInfo": return userInfo(q.getByClass("tReq", new UserInfoReq()));
            case "setUserInfo": return setUserInfo(q.getByClass("tReq", new UserInfoSetReq()));
            case "postVideo": return postVideo(q.getByClass("tReq", new PostVideoReq()));
            case "removeVideo": return removeVideo(q.getByClass("tReq", new RemoveVideoReq()));
            case "getRecommVideoList": return recommList(q.getByClass("tReq", new RecommVideoListReq()));
            case "getStickedVideoList": return stickedList(q.getByClass("tReq", new StickedVideoListReq()));
            case "getTopicVideoList": return topicList(q.getByClass("tReq", new TopicVideoListReq()));
            case "getDailyRecommList": return dailyList(q.getByClass("tReq", new DailyRecommListReq()));
            case "getActivityList": return activityList(q.getByClass("tReq", new ActivityListReq()));
            case "getDownLoadVideoList": return downloadList(q.getByClass("tReq", new DownLoadVideoListReq()));
            case "postComment": return content.postComment(q.getByClass("tReq", new PostCommentReq()));
            case "getVideoComment": return content.videoComments(q.getByClass("tReq", new VideoCommentReq()));
            case "getCommentDetail": return content.commentDetail(q.getByClass("tReq", new CommentDetailReq()));
            case "removeComment": return content.removeComment(q.getByClass("tReq", new RemoveCommentReq()));
            case "postDanmaku": return content.postDanmaku(q.getByClass("tReq", new PostDanmakuReq()));
            case "getDanmakuList": return content.danmakuList(q.getByClass("tReq", new DanmakuListReq()));
            case "postFavor": return content.postFavor(q.getByClass("tReq", new PostFavorReq()));
            case "getNotificationList": return content.noticeList(q.getByClass("tReq", new NotificationListReq()));
            case "getNotificationAmount": return content.noticeAmount(q.getByClass("tReq", new NotificationAmountReq()));
            case "getPKVideoTeamInfo": return teamInfo(q.getByClass("tReq", new PKVideoTeamInfoReq()));
            case "pushTokenBind": return pushBind(q.getByClass("tReq", new PushBindReq()));
            case "getWeixinAccessToken": return weixinToken(q.getByClass("tReq", new WeixinAccessTokenReq()));
            case "doLaunch": return launch(q.getByClass("tReq", new LaunchReq()));
            case "reportEvent": return record(events, q.getByClass("tReq", new ReportEventReq()));
            case "reportEvil": return reportEvil(q.getByClass("tReq", new ReportEvilReq()));
            case "informVideoBrowsed": return record(browses, q.getByClass("tInfo", new UserVideoBrowseInfo()));
            case "informVideoError": return record(errors, q.getByClass("tInfo", new UserVideoErrorInfo()));
            case "informVideoPlayed": return played(q.getByClass("tInfo", new UserVideoPlayInfo()));
            case "informVideoShared": return shared(q.getByClass("tInfo", new UserVideoShareInfo()));
            default: return null;
        }
    }

    static final class Reply {
        final int code;
        final JceStruct body;

        Reply(int code, JceStruct body) {
            this.code = code;
            this.body = body;
        }
    }

    // ---- helpers ----

    long newId() {
        return ++lastId;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static long uidOf(UserId id) {
        return id == null ? 0 : id.uid;
    }

    /** Whether id carries the token of its uid's WUP login. */
    boolean loggedIn(UserId id) {
        return id != null && id.uid > 0 && id.token != null && id.token.equals(sessions.get(id.uid));
    }

    public VideoProfile video(long oid) {
        for (VideoProfile video : videos) {
            if (video.base.oid == oid) {
                return video;
            }
        }
        return null;
    }

    /** A copy of the video as viewer sees it in the list src. */
    VideoProfile listed(VideoProfile video, long viewer, int src) {
        VideoProfile copy = (VideoProfile) video.clone();
        UserBase author = users.get(video.base.uid);
        copy.author = author == null ? "" : author.nickName;
        copy.iconUrl = author == null ? "" : author.iconUrl;
        copy.orz = favors.contains(viewer + "/v/" + video.base.oid);
        copy.deliverTime = now();
        copy.deliverSrc = src;
        Integer team = teams.get(video.base.oid + "/" + viewer);
        copy.team = team == null ? 0 : team;
        copy.comments = content.hotComments(video.base.oid, viewer);
        return copy;
    }

    ArrayList<VideoProfile> listed(List<VideoProfile> list, long viewer, int src) {
        ArrayList<VideoProfile> out = new ArrayList<VideoProfile>();
        for (VideoProfile video : list) {
            out.add(listed(video, viewer, src));
        }
        return out;
    }

    private List<VideoProfile> newestFirst() {
        List<VideoProfile> list = new ArrayList<VideoProfile>(videos);
        Collections.reverse(list);
        return list;
    }

    // ---- users ----

    private UserBase newUser(long uid) {
        UserBase user = new UserBase();
        user.uid = uid;
        user.type = 1;
        user.nickName = "";
        user.iconUrl = "";
        user.remark = "";
        user.gender = 0;
        user.phoneNum = "";
        user.loginMethod = 0;
        user.channelId = 0;
        user.fansNum = 0;
        user.followNum = 0;
        user.lastUpdateTime = now();
        users.put(uid, user);
        return user;
    }

    private static UserProfile profile(UserBase user) {
        UserProfile profile = new UserProfile();
        profile.userBase = (UserBase) user.clone();
        return profile;
    }

    private Reply login(LoginReq q) {
        LoginRsp rsp = new LoginRsp();
        UserId id = q.userId;
        if (id == null || !SignInEndpoint.isValidToken(id.uid, id.token)) {
            rsp.msg = "登录票据无效";
            return new Reply(BAD_TOKEN, rsp);
        }
        UserBase user = users.get(id.uid);
        boolean phone = q.loginMethod == 1;
        if (!phone && (user == null || empty(user.nickName))) {
            rsp.msg = "请先完善资料";
            return new Reply(NEED_PROFILE, rsp);
        }
        if (user == null) {
            user = newUser(id.uid);
            user.nickName = freeNick("用户" + id.uid);
        }
        user.loginMethod = q.loginMethod;
        if (!empty(q.phoneNum)) {
            user.phoneNum = q.phoneNum;
        }
        if (user.firstLoginTime == 0) {
            user.firstLoginTime = now();
        }
        sessions.put(id.uid, id.token);
        rsp.msg = "";
        rsp.userProfile = profile(user);
        return new Reply(OK, rsp);
    }

    private Reply logout(LogoutReq q) {
        if (loggedIn(q.userId)) {
            sessions.remove(q.userId.uid);
        }
        LogoutRsp rsp = new LogoutRsp();
        rsp.msg = "";
        return new Reply(OK, rsp);
    }

    private Reply userInfo(UserInfoReq q) {
        UserInfoRsp rsp = new UserInfoRsp();
        UserBase user = users.get(q.targetUid);
        if (user == null) {
            rsp.message = "用户不存在";
            return new Reply(FAILED, rsp);
        }
        rsp.message = "";
        rsp.userProfile = profile(user);
        if (q.targetUid != uidOf(q.userId)) {
            rsp.userProfile.userBase.phoneNum = "";
        }
        return new Reply(OK, rsp);
    }

    /** A "${SKIP_FIELD}" string or a -1 int leaves the field as it is. */
    private static boolean given(String s) {
        return s != null && !"${SKIP_FIELD}".equals(s);
    }

    private boolean nickTaken(String nick, long uid) {
        for (UserBase user : users.values()) {
            if (user.uid != uid && nick.equals(user.nickName)) {
                return true;
            }
        }
        return false;
    }

    private String freeNick(String nick) {
        String free = nick;
        for (int n = 1; nickTaken(free, 0); n++) {
            free = nick + n;
        }
        return free;
    }

    private Reply setUserInfo(UserInfoSetReq q) {
        UserInfoSetRsp rsp = new UserInfoSetRsp();
        rsp.altNickName = "";
        UserId id = q.userId;
        // Before the first WUP login (registration of a third-party user) the sign-in token is enough.
        if (id == null || !(loggedIn(id) || SignInEndpoint.isValidToken(id.uid, id.token))) {
            rsp.message = "请先登录";
            return new Reply(NOT_LOGGED_IN, rsp);
        }
        UserBase in = q.userProfile == null ? null : q.userProfile.userBase;
        if (in == null) {
            rsp.message = "资料为空";
            return new Reply(FAILED, rsp);
        }
        UserBase user = users.get(id.uid);
        boolean registering = user == null || empty(user.nickName);
        int code = OK;
        String nick = given(in.nickName) ? in.nickName : null;
        if (nick != null && nickTaken(nick, id.uid)) {
            rsp.altNickName = freeNick(nick);
            rsp.message = "昵称已被占用";
            if (!registering) {
                return new Reply(NICK_TAKEN, rsp);
            }
            // A new user still gets a name: the free one offered.
            nick = rsp.altNickName;
            code = NICK_TAKEN;
        } else {
            rsp.message = "";
        }
        if (user == null) {
            user = newUser(id.uid);
        }
        if (nick != null) {
            user.nickName = nick;
        }
        if (given(in.iconUrl)) {
            user.iconUrl = in.iconUrl;
        }
        if (given(in.remark)) {
            user.remark = in.remark;
        }
        if (given(in.phoneNum)) {
            user.phoneNum = in.phoneNum;
        }
        if (in.type != -1) {
            user.type = in.type;
        }
        if (in.gender != -1) {
            user.gender = in.gender;
        }
        if (in.loginMethod != -1) {
            user.loginMethod = in.loginMethod;
        }
        if (in.channelId != -1) {
            user.channelId = in.channelId;
        }
        user.lastUpdateTime = now();
        return new Reply(code, rsp);
    }

    // ---- videos ----

    private Reply postVideo(PostVideoReq q) {
        PostVideoRsp rsp = new PostVideoRsp();
        if (!loggedIn(q.userId)) {
            rsp.message = "请先登录";
            return new Reply(NOT_LOGGED_IN, rsp);
        }
        if (empty(q.sourceUrl)) {
            rsp.message = "视频地址为空";
            return new Reply(FAILED, rsp);
        }
        VideoBase base = new VideoBase();
        base.oid = newId();
        base.uid = q.userId.uid;
        base.title = q.title;
        base.content = q.content;
        base.coverUrl = q.coverUrl;
        base.sourceUrl = q.sourceUrl;
        base.tag = q.tag;
        base.postTime = now();
        base.duration = q.duration;
        base.width = q.width;
        base.height = q.height;
        base.playPicUrl = q.playPicUrl;
        VideoProfile video = new VideoProfile();
        video.base = base;
        videos.add(video);
        if (!empty(q.tag) && !topics.containsValue(q.tag)) {
            topics.put(newId(), q.tag);
        }
        rsp.message = "";
        rsp.video = listed(video, base.uid, SRC_POSTED);
        return new Reply(OK, rsp);
    }

    private Reply removeVideo(RemoveVideoReq q) {
        RemoveVideoRsp rsp = new RemoveVideoRsp();
        VideoProfile video = video(q.oid);
        if (!loggedIn(q.userId)) {
            rsp.message = "请先登录";
            return new Reply(NOT_LOGGED_IN, rsp);
        }
        if (video == null) {
            rsp.message = "视频不存在";
            return new Reply(FAILED, rsp);
        }
        if (video.base.uid != q.userId.uid) {
            rsp.message = "只能删除自己的视频";
            return new Reply(NOT_ALLOWED, rsp);
        }
        videos.remove(video);
        sticked.remove(q.oid);
        content.removeAllOf(q.oid);
        rsp.message = "";
        return new Reply(OK, rsp);
    }

    private static String viewerKey(UserId id) {
        return id != null && id.uid > 0 ? "u" + id.uid : "g" + (id == null ? "" : id.guid);
    }

    /** refreshMethod 2 serves the next batch of the feed; anything else starts it again. */
    private Reply recommList(RecommVideoListReq q) {
        String viewer = viewerKey(q.userId);
        Integer served = feedPositions.get(viewer);
        int from = q.refreshMethod == 2 && served != null ? served : 0;
        List<VideoProfile> feed = newestFirst();
        List<VideoProfile> page = feed.subList(Math.min(from, feed.size()), Math.min(from + pageSize, feed.size()));
        feedPositions.put(viewer, from + page.size());
        RecommVideoListRsp rsp = new RecommVideoListRsp();
        rsp.videos = listed(page, uidOf(q.userId), SRC_RECOMM);
        return new Reply(OK, rsp);
    }

    private Reply stickedList(StickedVideoListReq q) {
        List<VideoProfile> list = new ArrayList<VideoProfile>();
        for (long oid : sticked) {
            VideoProfile video = video(oid);
            if (video != null) {
                list.add(video);
            }
        }
        StickedVideoListRsp rsp = new StickedVideoListRsp();
        rsp.stickedVideos = listed(list, uidOf(q.userId), SRC_STICKED);
        return new Reply(OK, rsp);
    }

    private Reply topicList(TopicVideoListReq q) {
        TopicVideoListRsp rsp = new TopicVideoListRsp();
        String title = topics.get(q.topicId);
        if (title == null) {
            rsp.title = "";
            return new Reply(FAILED, rsp);
        }
        List<VideoProfile> list = new ArrayList<VideoProfile>();
        for (VideoProfile video : newestFirst()) {
            if (title.equals(video.base.tag)) {
                list.add(video);
            }
        }
        rsp.title = title;
        rsp.videos = listed(list, uidOf(q.userId), SRC_TOPIC);
        return new Reply(OK, rsp);
    }

    /** The page of a newest-first list after the video with oid cursor (from the start for a cursor <= 0). */
    private List<VideoProfile> pageAfter(List<VideoProfile> list, long cursor) {
        int from = 0;
        while (cursor > 0 && from < list.size() && list.get(from).base.oid >= cursor) {
            from++;
        }
        return list.subList(from, Math.min(from + pageSize, list.size()));
    }

    /** Videos posted in the last day, newest first, paged by nextId. */
    private Reply dailyList(DailyRecommListReq q) {
        List<VideoProfile> list = new ArrayList<VideoProfile>();
        for (VideoProfile video : newestFirst()) {
            if (video.base.postTime > now() - 24 * 3600) {
                list.add(video);
            }
        }
        List<VideoProfile> page = pageAfter(list, q.nextId);
        DailyRecommListRsp rsp = new DailyRecommListRsp();
        rsp.message = "";
        rsp.videos = listed(page, uidOf(q.userId), SRC_DAILY);
        boolean last = page.isEmpty() || page.get(page.size() - 1) == list.get(list.size() - 1);
        rsp.nextId = last ? END : page.get(page.size() - 1).base.oid;
        return new Reply(OK, rsp);
    }

    /** Distinct videos of the oids, most recent (last) first. */
    private List<VideoProfile> recentVideos(List<Long> oids) {
        LinkedHashSet<Long> distinct = new LinkedHashSet<Long>();
        for (int i = oids.size() - 1; i >= 0; i--) {
            distinct.add(oids.get(i));
        }
        List<VideoProfile> list = new ArrayList<VideoProfile>();
        for (long oid : distinct) {
            VideoProfile video = video(oid);
            if (video != null) {
                list.add(video);
            }
        }
        return list;
    }

    List<Long> playedBy(long uid) {
        List<Long> oids = new ArrayList<Long>();
        for (UserVideoPlayInfo info : plays) {
            if (uidOf(info.userId) == uid && info.playInfos != null) {
                for (VideoPlayInfo play : info.playInfos) {
                    oids.add(play.oid);
                }
            }
        }
        return oids;
    }

    /** type 1 posted, 2 favoured, 3 shared, 4 played by targetUid; paged by nextOffset. */
    private Reply activityList(ActivityListReq q) {
        ActivityListRsp rsp = new ActivityListRsp();
        List<VideoProfile> list;
        List<Long> oids = new ArrayList<Long>();
        switch (q.type) {
            case 1:
                list = new ArrayList<VideoProfile>();
                for (VideoProfile video : newestFirst()) {
                    if (video.base.uid == q.targetUid) {
                        list.add(video);
                    }
                }
                break;
            case 2:
                String prefix = q.targetUid + "/v/";
                for (String favor : favors) {
                    if (favor.startsWith(prefix)) {
                        oids.add(Long.parseLong(favor.substring(prefix.length())));
                    }
                }
                list = recentVideos(oids);
                break;
            case 3:
                for (UserVideoShareInfo share : shares) {
                    if (uidOf(share.userId) == q.targetUid) {
                        oids.add(share.oid);
                    }
                }
                list = recentVideos(oids);
                break;
            case 4:
                list = recentVideos(playedBy(q.targetUid));
                break;
            default:
                rsp.msg = "未知的列表类型";
                return new Reply(FAILED, rsp);
        }
        int from = (int) Math.min(Math.max(q.nextOffset, 0), list.size());
        List<VideoProfile> page = list.subList(from, Math.min(from + pageSize, list.size()));
        rsp.msg = "";
        rsp.videos = listed(page, uidOf(q.userId), SRC_ACTIVITY);
        rsp.nextOffset = from + page.size();
        rsp.nextId = rsp.nextOffset >= list.size() ? END : page.get(page.size() - 1).base.oid;
        return new Reply(OK, rsp);
    }

    /**
     * Up to num (a page when 0) of the most played videos the user has not played yet. avgViewNum:
     * how many videos a user has played on average (a page when nobody has).
     */
    private Reply downloadList(DownLoadVideoListReq q) {
        long uid = uidOf(q.userId);
        List<Long> seen = playedBy(uid);
        List<VideoProfile> list = new ArrayList<VideoProfile>();
        for (VideoProfile video : newestFirst()) {
            if (!seen.contains(video.base.oid)) {
                list.add(video);
            }
        }
        Collections.sort(list, (a, b) -> b.base.viewNum - a.base.viewNum);
        int num = q.num > 0 ? q.num : pageSize;
        Map<Long, Set<Long>> perUser = new HashMap<Long, Set<Long>>();
        for (UserVideoPlayInfo info : plays) {
            perUser.put(uidOf(info.userId), new LinkedHashSet<Long>(playedBy(uidOf(info.userId))));
        }
        int total = 0;
        for (Set<Long> played : perUser.values()) {
            total += played.size();
        }
        DownLoadVideoListRsp rsp = new DownLoadVideoListRsp();
        rsp.avgViewNum = perUser.isEmpty() ? pageSize : (total + perUser.size() - 1) / perUser.size();
        rsp.videos = listed(list.subList(0, Math.min(num, list.size())), uid, SRC_DOWNLOAD);
        return new Reply(OK, rsp);
    }

    /**
     * The user's team in a PK video (the one their last danmaku on it was posted for, 0 before they
     * have chosen) and the team names (the video's own, or 蓝队/黄队).
     */
    private Reply teamInfo(PKVideoTeamInfoReq q) {
        PKVideoTeamInfoRsp rsp = new PKVideoTeamInfoRsp();
        VideoProfile video = video(q.oid);
        if (video == null) {
            return new Reply(FAILED, rsp);
        }
        if (!loggedIn(q.userId)) {
            return new Reply(NOT_LOGGED_IN, rsp);
        }
        Integer team = teams.get(q.oid + "/" + q.userId.uid);
        rsp.team = team == null ? 0 : team;
        rsp.blueTeamName = empty(video.blueTeamName) ? "蓝队" : video.blueTeamName;
        rsp.yellowTeamName = empty(video.yellowTeamName) ? "黄队" : video.yellowTeamName;
        rsp.blueTeamDanmuHint = "发弹幕为" + rsp.blueTeamName + "助威";
        rsp.yellowTeamDanmuHint = "发弹幕为" + rsp.yellowTeamName + "助威";
        return new Reply(OK, rsp);
    }

    // ---- reports and the rest ----

    private <T extends JceStruct> Reply record(List<T> list, T item) {
        list.add(item);
        return new Reply(OK, null);
    }

    private Reply played(UserVideoPlayInfo info) {
        plays.add(info);
        if (info.playInfos != null) {
            for (VideoPlayInfo play : info.playInfos) {
                VideoProfile video = video(play.oid);
                if (video != null) {
                    video.base.viewNum++;
                }
            }
        }
        return new Reply(OK, null);
    }

    private Reply shared(UserVideoShareInfo info) {
        shares.add(info);
        VideoProfile video = video(info.oid);
        if (video != null) {
            video.base.shareNum++;
        }
        return new Reply(OK, null);
    }

    private Reply reportEvil(ReportEvilReq q) {
        reports.add(q);
        ReportEvilRsp rsp = new ReportEvilRsp();
        rsp.message = "";
        return new Reply(OK, rsp);
    }

    private Reply launch(LaunchReq q) {
        launches.add(q);
        LaunchRsp rsp = new LaunchRsp();
        rsp.isAuditVersion = false;
        return new Reply(OK, rsp);
    }

    private Reply pushBind(PushBindReq q) {
        if (q.pushKey == null || q.pushKey.userId == null || q.deviceToken == null || q.deviceToken.platToken == null) {
            return new Reply(FAILED, null);
        }
        Map<Integer, String> tokens = pushTokens.get(q.pushKey.userId.uid);
        if (tokens == null) {
            tokens = new HashMap<Integer, String>();
            pushTokens.put(q.pushKey.userId.uid, tokens);
        }
        tokens.putAll(q.deviceToken.platToken);
        return new Reply(OK, null);
    }

    /** Exchanges the WeChat auth code with the sign-in stand-in (one use). */
    private Reply weixinToken(WeixinAccessTokenReq q) {
        WeixinAccessTokenRsp rsp = new WeixinAccessTokenRsp();
        SignInEndpoint.ThirdUser user = SignInEndpoint.exchangeWeixinCode(q.code);
        if (user == null) {
            rsp.openId = "";
            rsp.accessToken = "";
            return new Reply(FAILED, rsp);
        }
        rsp.openId = user.openId;
        rsp.accessToken = user.accessToken;
        return new Reply(OK, rsp);
    }

    private static final Pattern VIDEO_FILE = Pattern.compile("(?i)[^\"'\\s<>]+\\.(mp4|m3u8|flv|webm|mov)(\\?[^\"'\\s<>]*)?");
    private static final Pattern TITLE = Pattern.compile("(?is)<title[^>]*>(.*?)</title>");

    /**
     * A link to a video file, a posted video's source, or a page naming a video file (in a src,
     * href or content attribute) becomes a VideoBase with a playable sourceUrl.
     */
    private Reply crackResource(CrackResourceReq q) {
        CrackResourceRsp rsp = new CrackResourceRsp();
        String url = q.url == null ? "" : q.url.trim();
        if (!url.matches("(?i)https?://\\S+")) {
            rsp.msg = "链接无效";
            return new Reply(FAILED, rsp);
        }
        synchronized (this) {
            for (VideoProfile video : videos) {
                if (url.equals(video.base.sourceUrl)) {
                    rsp.msg = "";
                    rsp.videoBase = (VideoBase) video.base.clone();
                    return new Reply(OK, rsp);
                }
            }
        }
        String path = url.replaceAll("[?#].*", "");
        String title = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
        String source = url;
        if (!VIDEO_FILE.matcher(url).matches()) {
            String page;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    page = new String(readAll(in), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                rsp.msg = "无法打开链接";
                return new Reply(FAILED, rsp);
            }
            Matcher file = Pattern.compile("(?i)(?:src|href|content)\\s*=\\s*[\"'](" + VIDEO_FILE.pattern() + ")[\"']").matcher(page);
            if (!file.find()) {
                rsp.msg = "链接中没有视频";
                return new Reply(FAILED, rsp);
            }
            try {
                source = new URL(new URL(url), file.group(1)).toString();
            } catch (IOException e) {
                rsp.msg = "链接中没有视频";
                return new Reply(FAILED, rsp);
            }
            Matcher pageTitle = TITLE.matcher(page);
            if (pageTitle.find() && !pageTitle.group(1).trim().isEmpty()) {
                title = pageTitle.group(1).trim();
            }
        }
        VideoBase base = new VideoBase();
        base.title = title;
        base.sourceUrl = source;
        rsp.msg = "";
        rsp.videoBase = base;
        return new Reply(OK, rsp);
    }
}
