/*
 * Drives the app's WUP request classes through WupClient against the WupBackend served by
 * StandInServer, with no screens involved. setUp rebuilds the address and client wiring for each
 * test on a plain Application. logIn creates a phone account over the sign-in HTTP endpoints, then
 * logs in through LoginRequest. Tests send requests either synchronously with execute() or through
 * callbacks, which runs a batch the way the screens do and drains the main looper until the
 * replies arrive. Each test checks the decoded response structs as well as the backend's own
 * state.
 */
package com.duowan.orz.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.duowan.orz.Orz.CommentContent;
import com.duowan.orz.Orz.DailyRecommListRsp;
import com.duowan.orz.Orz.LoginType;
import com.duowan.orz.Orz.PostCommentRsp;
import com.duowan.orz.Orz.PostVideoRsp;
import com.duowan.orz.Orz.RemoveCommentRsp;
import com.duowan.orz.Orz.StickedVideoListRsp;
import com.duowan.orz.Orz.VideoCommentRsp;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.TestOrzApplication;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.net.WupAddressProvider;
import com.funbox.lang.AppContext;
import com.funbox.lang.net.Address.AddressManager;
import com.funbox.lang.net.Address.AddressType;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import standin.SignInEndpoint;
import standin.StandInServer;
import standin.WupBackend;

/** The request classes through the WUP client against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WupRequestsTest {

    /**
     * The base URL returned by StandInServer.start(), used both for the sign-in endpoints and for
     * the video file URLs.
     */
    private String base;
    /**
     * Filled by the address provider's onError; each test instance gets a new list.
     */
    private final List<String> failedAddresses = new ArrayList<String>();

    @Before
    public void setUp() {
        // The application here is a plain one: wait as TestOrzApplication does for an earlier test's requests.
        TestOrzApplication.awaitBackgroundWork();
        base = StandInServer.start();
        WupBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        // AppContext and AppPrefs are set up before any request, since logIn saves the access
        // token through AppPrefs.
        AppContext.setContext(app);
        AppPrefs.init(app);
        // As OrzApplication.initWup does.
        AddressManager.register(new WupAddressProvider(), AddressType.WUP);
        // getAddress resolves through AddressManager each time it is called, so re-registering a
        // WUP provider, as the unreachable-server test does, changes where later requests go.
        WupClient.setAddressProvider(new WupClient.AddressProvider() {
            @Override
            public String getAddress() {
                return AddressManager.getAddress(AddressType.WUP).toString();
            }

            @Override
            public void onError(String errorUrl, Throwable e) {
                failedAddresses.add(errorUrl);
            }
        });
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(base + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = WupClient.getHttpClient().newCall(request).execute()) {
            // Try-with-resources closes the response once its body has been read into a
            // JSONObject.
            return new JSONObject(response.body().string());
        }
    }

    /** A new phone account of the sign-in stand-in, logged in to the backend through LoginRequest. */
    private long logIn() throws Exception {
        // nextInt(89999999) yields 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
        // the number always has eleven digits; for example, 0 gives 13910000000.
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        JSONObject check = post("/login/regmobile/check", new JSONObject().put("mobile", mobile));
        // The register call needs the callback value from the check step and the SMS code the
        // sign-in endpoint last issued for this number, so the two calls must come in this order.
        JSONObject account = post("/login/regmobile/register", new JSONObject().put("mobile", mobile)
                .put("password", "pw").put("sms_code", SignInEndpoint.lastSmsCode(mobile))
                .put("callback", check.getString("callback")));
        long uid = account.getLong("uid");
        AppPrefs.saveAccessToken(uid, account.getString("access_token"));
        WupResponse login = WupClient.create(new LoginRequest(LoginClient.getInstance().buildUserId(uid),
                LoginType.PHONE, false)).execute();
        // A result code of 0 is required before any test posts videos or comments as this user.
        assertEquals(0, login.getResultCode(LoginRequest.class));
        return uid;
    }

    private long postVideo(String title) {
        WupResponse posted = WupClient.create(new PostVideoRequest(title, "", base + "/files/" + title + ".mp4",
                10, 640, 360, "")).execute();
        // Returns the oid the backend assigned, read from the PostVideoRsp.
        return ((PostVideoRsp) posted.getData(PostVideoRequest.class)).video.base.oid;
    }

    private static CommentContent text(String msg) {
        CommentContent content = new CommentContent();
        content.msg = msg;
        return content;
    }

    /** Runs the batch the way the screens do and waits for n callbacks on the main looper. */
    private static List<WupResponse> callbacks(int n, CachePolicy policy, WupRequest... requests) throws Exception {
        final List<WupResponse> got = new ArrayList<WupResponse>();
        // Replies are collected into got in the order they arrive.
        WupClient.create(1, requests).execute(policy, got::add);
        // Polls at most 500 times, 10 ms apart, or about five seconds, idling the main looper each
        // round so the callbacks posted to it run. The assertion then demands exactly n callbacks.
        for (int i = 0; i < 500 && got.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, got.size());
        return got;
    }

    @Test
    public void postedCommentIsListedWithItsRepliesAndRemovedWithThem() throws Exception {
        logIn();
        long oid = postVideo("first");
        PostCommentRsp posted = (PostCommentRsp) WupClient.create(new PostCommentRequest(oid, 0, 0, 0, text("好看"),
                0, 0, 0)).execute().getData(PostCommentRequest.class);
        long commentId = posted.comment.commentId;
        // Passes the first comment's id and its author's uid, which makes this a reply to that
        // comment, as the list below confirms.
        WupClient.create(new PostCommentRequest(oid, 0, 0, 0, text("同意"), commentId, posted.comment.uid, commentId)).execute();

        VideoCommentRsp list = (VideoCommentRsp) WupClient.create(new VideoCommentRequest(oid, -1)).execute()
                .getData(VideoCommentRequest.class);
        assertEquals(1, list.comments.size());
        assertEquals("好看", list.comments.get(0).content.msg);
        assertEquals(1, list.comments.get(0).childCommentNum);
        assertEquals("同意", list.comments.get(0).childComments.get(0).content.msg);
        // -1 asks for the first page and a nextId of -2 marks that no page follows. The video's
        // comment count includes the reply, hence 2.
        assertEquals(-2, list.nextId);
        assertEquals(2, WupBackend.get().video(oid).base.commentNum);

        // As CommentManager sends it: (oid, parentCommentId, commentId, childCommentNum + 1).
        WupResponse removed = WupClient.create(new RemoveCommentRequest(oid, 0, commentId, 2)).execute();
        // Removing the top comment takes its reply with it: the list is empty and the video's
        // comment count falls from 2 to 0.
        assertEquals(0, removed.getResultCode(RemoveCommentRequest.class));
        list = (VideoCommentRsp) WupClient.create(new VideoCommentRequest(oid, -1)).execute().getData(VideoCommentRequest.class);
        assertTrue(list.comments.isEmpty());
        assertEquals(0, WupBackend.get().video(oid).base.commentNum);
    }

    @Test
    public void pagedListEndsWithNextIdMinusTwo() throws Exception {
        logIn();
        // With a page size of 2, three videos split into pages of 2 and 1.
        WupBackend.get().pageSize = 2;
        long oldest = postVideo("a");
        postVideo("b");
        long newest = postVideo("c");

        DailyRecommListRsp first = (DailyRecommListRsp) WupClient.create(new DailyRecommListRequest(-1)).execute()
                .getData(DailyRecommListRequest.class);
        assertEquals(2, first.videos.size());
        // Lists come newest first, so the first page opens with the last video posted.
        assertEquals(newest, first.videos.get(0).base.oid);
        // The first page's nextId is passed back to fetch the rest.
        DailyRecommListRsp last = (DailyRecommListRsp) WupClient.create(new DailyRecommListRequest(first.nextId)).execute()
                .getData(DailyRecommListRequest.class);
        assertEquals(1, last.videos.size());
        assertEquals(oldest, last.videos.get(0).base.oid);
        assertEquals(-2, last.nextId);
    }

    @Test
    public void errorCodeAndMessageReachTheCallback() throws Exception {
        logIn();
        long oid = postVideo("v");
        // Comment id 404 was never posted on this video, so the backend refuses the removal.
        WupResponse response = callbacks(1, CachePolicy.ONLY_NET, new RemoveCommentRequest(oid, 0, 404, 1)).get(0);
        // The transport-level response code stays SUCCESS; the failure shows only in the request's
        // result code and in the message of its response struct.
        assertEquals(ResponseCode.SUCCESS, response.getResponseCode());
        assertEquals(-601, response.getResultCode(RemoveCommentRequest.class));
        assertEquals("评论不存在", ((RemoveCommentRsp) response.getData(RemoveCommentRequest.class)).message);
    }

    @Test
    public void unreachableServerReachesTheCallbackAndTheProvider() throws Exception {
        // Replaces the provider registered in setUp with port 1 on the loopback address, a target
        // nothing is expected to listen on.
        AddressManager.register(() -> "http://127.0.0.1:1/wup", AddressType.WUP);
        WupResponse response = callbacks(1, CachePolicy.ONLY_NET, new DailyRecommListRequest(-1)).get(0);
        assertEquals(ResponseCode.ERR_NET_NULL, response.getResponseCode());
        assertNull(response.getData(DailyRecommListRequest.class));
        // The client reports the failed URL to the address provider's onError, which setUp's
        // provider records.
        assertEquals("http://127.0.0.1:1/wup", failedAddresses.get(0));
    }

    @Test
    public void cacheNetServesTheLastGoodReplyFirst() throws Exception {
        logIn();
        long oid = postVideo("pinned");
        WupBackend.get().sticked.add(oid);
        // With CACHE_NET two callbacks arrive: the cached reply first, then the network one.
        List<WupResponse> first = callbacks(2, CachePolicy.CACHE_NET, new StickedVideoListRequest("ProGetStickedVideoList"));
        assertEquals(DataFrom.Cache, first.get(0).getDataFrom());
        // Nothing has been cached yet on the first run, so the cache callback carries no data.
        assertNull(first.get(0).getData(StickedVideoListRequest.class));
        assertEquals(DataFrom.Net, first.get(1).getDataFrom());

        // Emptying the pinned list on the backend makes the second run's cache and network replies
        // differ.
        WupBackend.get().sticked.clear();
        List<WupResponse> second = callbacks(2, CachePolicy.CACHE_NET, new StickedVideoListRequest("ProGetStickedVideoList"));
        // The cached reply still holds the video from the first run's network answer, while the
        // fresh one is empty.
        assertEquals(oid, ((StickedVideoListRsp) second.get(0).getData(StickedVideoListRequest.class)).stickedVideos.get(0).base.oid);
        assertTrue(((StickedVideoListRsp) second.get(1).getData(StickedVideoListRequest.class)).stickedVideos.isEmpty());
    }
}
