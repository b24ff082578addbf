/*
 * Drives a ListView of video feed rows: getView inflates or reuses a row, and bindItem fills its
 * recycled ViewHolder from a VideoItem2. Tags set during binding let one onClick dispatcher find
 * the row, holder or item from the clicked view and open profiles, comments, sharing, playback or
 * refresh. Favor taps send a PostFavorRequest, and the two event-bus subscribers update visible
 * rows afterwards. When background recording is enabled, the scroll listener feeds visible-item
 * snapshots to a HandlerThread that stores browse durations and uploads them periodically.
 * setListView, setCurtainCallback and setBackgroundEnabled need to be called before the features
 * that read them are used.
 */
package com.duowan.orz.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.bibaselib.util.Callbacks;
import com.duowan.biger.BiOnScrollListener;
import com.duowan.orz.Orz.VideoBrowseInfo;
import com.duowan.orz.R;
import com.duowan.orz.dao.DaoManager;
import com.duowan.orz.dao.entity.DbRecord;
import com.duowan.orz.danmaku.ParamComment;
import com.duowan.orz.event.LongValueEvent;
import com.duowan.orz.event.PostFavorEvent;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseListAdapter;
import com.duowan.orz.proto.InformVideoBrowsedRequest;
import com.duowan.orz.proto.PostFavorRequest;
import com.duowan.orz.proto.RemoveVideoRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.FrescoLoader;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.OrzNoTitleItemSelectDialog;
import com.duowan.orz.view.ToastHelper;
import com.duowan.orz.view.VideoItemCommentLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;
import com.duowan.orz.danmaku.TypeFaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rows are bound through a ViewHolder kept as the row view's tag. Click routing depends on the tag
 * types bindItem assigns to each child view. The cover's long-click goes to whatever listener
 * setLongClickListener supplied, so this class's own onLongClick runs only if the caller passes
 * the adapter there.
 */
public class VideoListAdapter extends BaseListAdapter<VideoItem2> implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = VideoListAdapter.class.getSimpleName();
    /**
     * Told to start danmaku when the user adds a favor, before the favor request finishes.
     */
    private DanmakuStartListener itemListener;
    private RetryListener refreshListener;
    private LayoutInflater inflater;
    /**
     * Read by both event subscribers, which walk its children, so it must be set before a share or
     * favor event arrives.
     */
    private AbsListView listView;
    /**
     * 是否显示用户信息（如用户昵称等）
     */
    private boolean showInfo = true;

    /**
     * 管理播放时网络中断处理等 UI 弹窗等
     */
    private PlayContinueDialog playContinueDialog;

    /**
     * Receives the curtain param from the play-continue dialog's onPlay and from replay. It is
     * also handed to hot-comment views that show a video.
     */
    private CurtainController curtainController;

    /**
     * Created only by setBackgroundEnabled(true). While it is null the scroll listener records
     * nothing.
     */
    private BrowseHistoryHandler backgroundHandler;
    private HandlerThread backgroundThread;
    private boolean backgroundEnabled;
    /**
     * Applied only in getView when a new row is inflated, so rows created before
     * setLongClickListener is called keep the earlier listener.
     */
    private View.OnLongClickListener longClickListener;
    private int longClickPosition;

    /**
     * Lookups for one row's views, stored as the row view's tag. position and itemId are
     * overwritten on every bind. Handlers therefore go from a clicked child to the row, then to
     * the holder, then to items.get(position), always reading the item the row shows now.
     */
    public static class ViewHolder {
        public int position;
        public long itemId;

        View authorLayout;
        public SimpleDraweeView authorAvatar;
        public TextView authorNick;
        public View topTag;
        public RelativeLayout mainContent;//用来设置宽高
        public SimpleDraweeView coverImage;
        public LinearLayout completedLayout;
        public TextView replayText;
        public TextView completedShareText;
        public LinearLayout infoLayout;
        public TextView playTimesText;
        public TextView durationText;

        public ImageView playIcon;

        public TextView titleText;
        public TextView favorText;
        public TextView shareCountText;

        public View refreshLayout;
        public View divider;

        public View pkTagIcon, pkHeaderBg, pkBlueLayout, pkYellowLayout;
        public TextView pkBlueText, pkYellowText;


        public RelativeLayout hotCommentPart;
        public TextView hotCommentText;
        public VideoItemCommentLayout hotCommentView;
        private View hotCommentsLayout;
        public TextView hotCommentText1;
        public VideoItemCommentLayout hotCommentView1;

        public FrameLayout danmakuLayout;
        public FrameLayout favorLayout;
        public FrameLayout shareLayout;

        public TextView danmakuText;

        public ImageView hotCornerIcon;


        /**
         * Finds every child view once per inflated row and applies the shared typeface to the two
         * PK count texts. It also fixes the media area size.
         */
        public ViewHolder(View parent) {
            authorLayout = parent.findViewById(R.id.author_layout);
            authorAvatar = (SimpleDraweeView) parent.findViewById(R.id.author_avatar_sdv);
            authorNick = (TextView) parent.findViewById(R.id.author_nick_tv);
            topTag = parent.findViewById(R.id.video_top_tag_tv);
            mainContent = (RelativeLayout) parent.findViewById(R.id.video_main_content_layout);
            coverImage = (SimpleDraweeView) parent.findViewById(R.id.video_cover_sdv);
            completedLayout = (LinearLayout) parent.findViewById(R.id.video_completed_layout);
            replayText = (TextView) parent.findViewById(R.id.video_replay_tv);
            completedShareText = (TextView) parent.findViewById(R.id.video_completed_share_tv);
            infoLayout = (LinearLayout) parent.findViewById(R.id.video_info_layout);
            playTimesText = (TextView) parent.findViewById(R.id.video_play_times_tv);
            durationText = (TextView) parent.findViewById(R.id.video_duration_tv);
            playIcon = (ImageView) parent.findViewById(R.id.video_play_iv);
            titleText = (TextView) parent.findViewById(R.id.video_title_tv);
            favorText = (TextView) parent.findViewById(R.id.video_favor_tv);
            shareCountText = (TextView) parent.findViewById(R.id.video_share_tv);
            refreshLayout = parent.findViewById(R.id.refresh_layout);
            pkTagIcon = parent.findViewById(R.id.video_pk_tag_icon_iv);
            pkHeaderBg = parent.findViewById(R.id.video_pk_header_bg_view);
            pkBlueLayout = parent.findViewById(R.id.video_item_pk_hot_comment_num_blue_layout);
            pkYellowLayout = parent.findViewById(R.id.video_item_pk_hot_comment_num_yellow_layout);
            pkBlueText = (TextView) parent.findViewById(R.id.video_item_pk_hot_comment_num_blue_tv);
            pkYellowText = (TextView) parent.findViewById(R.id.video_item_pk_hot_comment_num_yellow_tv);
            TypeFaceUtils.TYPEFACE.applyTo(pkBlueText);
            TypeFaceUtils.TYPEFACE.applyTo(pkYellowText);
            hotCommentPart = (RelativeLayout) parent.findViewById(R.id.video_item_hot_comment_part_rl);
            hotCommentText = (TextView) parent.findViewById(R.id.video_item_hot_comment_tv);
            hotCommentView = (VideoItemCommentLayout) parent.findViewById(R.id.video_item_comment_vicl);
            hotCommentsLayout = parent.findViewById(R.id.video_item_hot_comments_layout1);
            hotCommentText1 = (TextView) parent.findViewById(R.id.video_item_hot_comment_tv1);
            hotCommentView1 = (VideoItemCommentLayout) parent.findViewById(R.id.video_item_comment_vicl1);
            danmakuLayout = (FrameLayout) parent.findViewById(R.id.video_danmaku_fl);
            favorLayout = (FrameLayout) parent.findViewById(R.id.video_favor_fl);
            shareLayout = (FrameLayout) parent.findViewById(R.id.video_share_fl);
            danmakuText = (TextView) parent.findViewById(R.id.video_danmaku_tv);
            divider = parent.findViewById(R.id.item_divider_view);
            hotCornerIcon = (ImageView) parent.findViewById(R.id.video_item_hot_comment_right_corner_iv);
            // Every row gets the same media box from PlayerDisplayUtils, whatever the item's own
            // width and height.
            final ViewGroup.LayoutParams rLayoutParams = mainContent.getLayoutParams();

            rLayoutParams.width = PlayerDisplayUtils.getContentWidth();
            rLayoutParams.height = PlayerDisplayUtils.getContentHeight();
            mainContent.setLayoutParams(rLayoutParams);
        }

        /**
         * Called once per inflated row. All click targets route to the adapter's onClick, which
         * tells them apart by view id; only the cover gets the long-click listener.
         */
        public void bindListeners(VideoListAdapter adapter, View.OnLongClickListener listener) {
            authorAvatar.setOnClickListener(adapter);
            authorNick.setOnClickListener(adapter);
            coverImage.setOnClickListener(adapter);
            coverImage.setOnLongClickListener(listener);
            replayText.setOnClickListener(adapter);
            completedShareText.setOnClickListener(adapter);
            danmakuLayout.setOnClickListener(adapter);
            favorLayout.setOnClickListener(adapter);
            shareLayout.setOnClickListener(adapter);
            refreshLayout.setOnClickListener(adapter);
            hotCommentPart.setOnClickListener(adapter);
            hotCommentText.setOnClickListener(adapter);
            hotCommentText1.setOnClickListener(adapter);
        }
    }

    /**
     * Turns scrolling into browse snapshots. Each non-fling callback builds a map of the video ids
     * now visible and posts it to the background handler, which compares it with the previous set.
     */
    private BiOnScrollListener scrollListener = new BiOnScrollListener() {
        private int scrollState;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount) {
            // During a fling nothing is posted. Items that are only flung past never enter the
            // pending set, and durations are measured against the next non-fling snapshot.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING && items.size() > 0) {
                Map<Long, DbRecord> dbRecords = new HashMap<Long, DbRecord>();
                // last is exclusive. Positions at or beyond items.size() are skipped by the check
                // in the loop.
                int last = firstVisibleItem + visibleItemCount;
                // Whole seconds since the epoch, shared by every record in this snapshot.
                // syncRecords relies on that when it takes the time from any one entry.
                int time = (int) (System.currentTimeMillis() / 1000L);
                for (int i = firstVisibleItem; i < last; i++) {
                    if (i < items.size()) {
                        VideoItem2 item = items.get(i);
                        // A fresh record starts with the current time as its browse time and a
                        // duration of 0. The duration is filled in only when the video leaves the
                        // visible set.
                        DbRecord dbRecord = new DbRecord(item.getVideoId(), item.getDeliverTime(), time, 0, false, item.getDeliverSrc());
                        dbRecords.put(item.getVideoId(), dbRecord);
                    }
                }
                // Null until setBackgroundEnabled(true) starts the background thread; until then
                // nothing is recorded.
                if (backgroundHandler != null) {
                    backgroundHandler.postRecords(dbRecords);
                }
            }
        }
    };

    /**
     * Builds the play-continue dialog. Its onPlay passes the param straight to curtainController,
     * so setCurtainCallback has to be called before a cover click can reach onPlay.
     */
    public VideoListAdapter(Context context, List<VideoItem2> items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
        playContinueDialog = new PlayContinueDialog(context);
        playContinueDialog.setListener(new PlayContinueDialog.PlayDialogListener() {

            @Override
            public void onStop() {
            }

            @Override
            public void onPlay(VCurtainParam param) {
                curtainController.bindParam(param);
            }
        });
    }

    /**
     * HandlerThread.quit drops queued messages, including the pending report. Records still held
     * in the handler's pending map are never written to the database. backgroundHandler stays
     * non-null, so later scroll snapshots are sent to a looper that has stopped.
     */
    public void quitBackground() {
        if (backgroundThread != null) {
            backgroundThread.quit();
        }
    }


    public void setShowInfo(boolean showInfo) {
        this.showInfo = showInfo;
    }

    public void setItemListener(DanmakuStartListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * 视频浏览记录上报功能
     */
    public void setBackgroundEnabled(boolean backgroundEnabled) {
        // Each true call starts a new thread and replaces the handler. Passing false only stores
        // the flag and leaves a running thread alone; quitBackground stops the most recent one.
        this.backgroundEnabled = backgroundEnabled;
        if (backgroundEnabled) {
            backgroundThread = new HandlerThread("video_list_background_thread", Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler = new BrowseHistoryHandler(backgroundThread.getLooper());
            // The first upload runs 30 seconds after start. After that reportRecords reschedules
            // itself.
            backgroundHandler.scheduleReport();
        }
    }

    public BiOnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setCurtainCallback(CurtainController curtainController) {
        this.curtainController = curtainController;
    }

    public void setRefreshListener(RetryListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * The usual recycling pattern. Listeners are attached only when a row is inflated, while
     * bindItem runs on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItem2 item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.video_list_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            holder.bindListeners(this, longClickListener);
        } else {
            // Works because bindItem sets the holder as the row tag on every bind, including the
            // first one.
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(position, convertView, item, holder);
        return convertView;
    }

    /**
     * Recycled rows keep the visibility and tags of the item they showed before. Every optional
     * part is therefore set explicitly in both directions here, not only when it applies.
     */
    private void bindItem(int position, View convertView, VideoItem2 item, ViewHolder holder) {
        holder.position = position;
        holder.itemId = item.getVideoId();

        // With showInfo false the whole author block is gone, and avatar, nick and top tag are
        // left untouched.
        if (showInfo) {
            holder.authorLayout.setVisibility(View.VISIBLE);
            FrescoLoader.getInstance().displayRoundedImage(holder.authorAvatar, Uri.parse(item.getAuthorAvatarUrl()));
            holder.authorNick.setText(item.getAuthorName());
            holder.topTag.setVisibility(item.isSticked() ? View.VISIBLE : View.GONE);
        } else {
            holder.authorLayout.setVisibility(View.GONE);
        }

        // pk 视频时候显示前面的 PK 标识
        if (item.getVideoType() == 1) {
            holder.pkTagIcon.setVisibility(View.VISIBLE);
            holder.pkHeaderBg.setVisibility(View.VISIBLE);
        } else {
            holder.pkTagIcon.setVisibility(View.INVISIBLE);
            holder.pkHeaderBg.setVisibility(View.GONE);
        }
        holder.coverImage.setImageURI(Uri.parse(item.getCoverUrl()));
        // The completed overlay is reset on every bind so a reused row never shows the previous
        // video's end state.
        holder.completedLayout.setVisibility(View.GONE);

        holder.playTimesText.setText(item.playCountText);
        holder.durationText.setText(item.durationText);

        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleText.setText(item.getTitle());
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
        // onFavorClick casts the left compound drawable to AnimationDrawable, so both branches
        // must set an animation-list drawable in slot 0.
        if (item.isFavored()) {
            holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
        } else {
            holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
        }
        holder.danmakuText.setText(item.commentCountText);
        holder.favorText.setText(item.favorCountText);
        holder.shareCountText.setText(item.shareCountText);
        // selected marks the row that shows the refresh bar in place of the divider. The refresh
        // click clears it so later binds show the divider again.
        if (item.selected) {
            holder.refreshLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.refreshLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.playIcon.setVisibility(View.VISIBLE);
        // With no hot comments the slot views lose their curtain control and tags too. A recycled
        // row then cannot start the previous item's comment video.
        if (item.hotComments == null || item.hotComments.isEmpty()) {
            // 隐藏视频下方评论部分
            hideHotComments(holder);
            holder.hotCommentView.setVideoCurtainControl(null);
            holder.hotCommentView1.setVideoCurtainControl(null);

            holder.hotCommentView.setTag(null);
            holder.hotCommentView1.setTag(null);

        } else {
            holder.hotCommentPart.setVisibility(View.VISIBLE);
            // The corner icon shows only for type 0 and cycles by position % 3. Position 7 gives 1
            // and uses right_corner1, while positions 0, 3 and 6 use the first icon.
            if (item.getVideoType() == 0) {
                holder.hotCornerIcon.setVisibility(View.VISIBLE);
                int m = position % 3;

                if (m == 0) {
                    holder.hotCornerIcon.setImageResource(R.mipmap.video_item_hot_comment_right_corner);
                } else if (m == 1) {
                    holder.hotCornerIcon.setImageResource(R.mipmap.video_item_hot_comment_right_corner1);
                } else {
                    holder.hotCornerIcon.setImageResource(R.mipmap.video_item_hot_comment_right_corner2);
                }

            } else {
                holder.hotCornerIcon.setVisibility(View.GONE);
            }

            // The first comment always fills the blue PK slot and the second the yellow one.
            // Entries after the second are not shown.
            VideoItem2.CommentItem comment = item.hotComments.get(0);
            bindComment(holder.hotCommentText, holder.pkBlueLayout, holder.pkBlueText, holder.hotCommentView, comment);

            if (item.hotComments.size() > 1) {
                holder.hotCommentsLayout.setVisibility(View.VISIBLE);
                VideoItem2.CommentItem comment2 = item.hotComments.get(1);
                bindComment(holder.hotCommentText1, holder.pkYellowLayout, holder.pkYellowText, holder.hotCommentView1, comment2);
            } else {
                // 隐藏第二条评论
                holder.hotCommentsLayout.setVisibility(View.GONE);

                // The second slot's views are hidden one by one as well as through their
                // container, because bindComment may have made them visible for an earlier item.
                holder.hotCommentText1.setVisibility(View.GONE);
                holder.pkYellowLayout.setVisibility(View.GONE);
                holder.hotCommentView1.setVisibility(View.GONE);
            }
        }
        // The tag types are a contract with onClick. Avatar, nick, cover and replay carry the row
        // view. Favor and refresh carry the holder. Share, danmaku, completed-share and the
        // comment part carry the item. The comment texts use keyed tags because they also hold the
        // comment under a second key.
        convertView.setTag(holder);
        holder.authorAvatar.setTag(convertView);
        holder.authorNick.setTag(convertView);
        holder.coverImage.setTag(convertView);
        holder.replayText.setTag(convertView);
        holder.favorLayout.setTag(holder);
        holder.shareLayout.setTag(item);
        holder.danmakuLayout.setTag(item);
        holder.completedShareText.setTag(item);

        holder.refreshLayout.setTag(holder);
        holder.hotCommentPart.setTag(item);
        holder.hotCommentText.setTag(R.id.hot_comment_textview_tag_key_video_list_item, item);
        holder.hotCommentText1.setTag(R.id.hot_comment_textview_tag_key_video_list_item, item);
    }

    /**
     * Hides both comment texts, both media views and the outer part. The PK count layouts and the
     * second-comment container are left as they are.
     */
    private void hideHotComments(ViewHolder holder) {
        holder.hotCommentPart.setVisibility(View.GONE);
        holder.hotCommentText.setVisibility(View.GONE);
        holder.hotCommentText1.setVisibility(View.GONE);
        holder.hotCommentView.setVisibility(View.GONE);
        holder.hotCommentView1.setVisibility(View.GONE);
    }

    /**
     * Fills one comment slot. The curtain control is cleared first so only a video comment keeps
     * it. A null comment hides the text, PK count and media view and returns.
     */
    private void bindComment(TextView hotCommentText, View pkCountLayout, TextView pkCountText,
                             VideoItemCommentLayout hotCommentView, VideoItem2.CommentItem comment) {
        hotCommentView.setVideoCurtainControl(null);
        if (comment == null) {
            pkCountLayout.setVisibility(View.GONE);
            hotCommentText.setVisibility(View.GONE);
            hotCommentView.setVisibility(View.GONE);
            return;
        }
        // Stored under its own key so ClickableColorSpan.onClick can open the commenter's profile
        // from the tapped TextView.
        hotCommentText.setTag(R.id.hot_comment_textview_tag_key_comment, comment);
        // Team 0 gives the plain name span and no PK count; any other team shows the coloured span
        // and getTeamCommentAmount() as the PK count.
        if (comment.getTeam() == 0) {
            bindCommentSpan(hotCommentText, comment.getUserName(), comment.getContentText());
            pkCountLayout.setVisibility(View.GONE);
        } else {
            bindCommentSpanColored(hotCommentText, comment.getUserName(), comment.getContentText(), comment
                    .getTeam());
            pkCountText.setText(String.valueOf(comment.getTeamCommentAmount()));
            pkCountLayout.setVisibility(View.VISIBLE);
        }

        // Content type 2 shows images and tags the view with the comment. Type 3 shows a video
        // cover, tags it with a curtain param and gives it the controller. Any other type hides
        // the media view.
        if (comment.getContentType() == 2) {
            hotCommentView.setVisibility(View.VISIBLE);
            hotCommentView.setCommentImages(comment.getImages());
            hotCommentView.setTag(comment);
        } else if (comment.getContentType() == 3) {
            hotCommentView.setVisibility(View.VISIBLE);
            hotCommentView.setCommentVideoCover(comment.getCoverUrl());
            hotCommentView.setTag(comment.createCurtainParam());
            hotCommentView.setVideoCurtainControl(curtainController);

        } else {
            hotCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * The span is attached before the content is appended. Its exclusive end keeps the content
     * outside it: for name "Al" the text is "Al: ", the span covers 0 to 4, and the appended
     * content stays uncoloured. LinkMovementMethod is needed for the ClickableSpan to receive
     * taps.
     */
    private void bindCommentSpan(TextView commentText, String name, String content) {
        SpannableStringBuilder hotBuilder = new SpannableStringBuilder(name);
        hotBuilder.append(": ");
        hotBuilder.setSpan(new ClickableColorSpan(0xFF4E87FF), 0, hotBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hotBuilder.append(content);
        commentText.setText(hotBuilder);
        commentText.setVisibility(View.VISIBLE);
        commentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Team 1 is blue and team 2 orange. The name part is clickable, and the foreground span
     * colours the content as well. Any other team adds no spans, so the name is neither coloured
     * nor clickable.
     */
    private void bindCommentSpanColored(TextView textView, String name, String content, int team) {
        SpannableStringBuilder hotBuilder = new SpannableStringBuilder(name);
        hotBuilder.append(": ");
        // start marks where the content begins. For name "Al" it is 4, so the clickable part is
        // "Al: ".
        int start = hotBuilder.length();
        hotBuilder.append(content);
        // 0 means no colour was chosen, so no span is added.
        int hotNameColor = 0;
        if (team == 1) {
            hotNameColor = 0xFF4E87FF;
        } else if (team == 2) {
            hotNameColor = 0xFFF29400;
        }
        if (hotNameColor != 0) {
            hotBuilder.setSpan(new ClickableColorSpan(hotNameColor), 0, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Spans the whole text, giving the content the team colour too.
            hotBuilder.setSpan(new ForegroundColorSpan(hotNameColor), 0, hotBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(hotBuilder);
        textView.setVisibility(View.VISIBLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Dispatches on view id. Each branch casts the tag to the type bindItem stored for that view.
     * An id with no branch throws, so a new clickable view needs its own case here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.author_avatar_sdv || v.getId() == R.id.author_nick_tv) {
            // The avatar and nick tags hold the row view, and its tag holds the holder. The
            // position therefore reflects the row's current item.
            ViewHolder holder = (ViewHolder) ((View) v.getTag()).getTag();
            VideoItem2 item = items.get(holder.position);
            AppNavigator.openUserPosted(context, item.getAuthorName(), item.getAuthorUid());
        } else if (v.getId() == R.id.video_cover_sdv) {
            View parentView = (View) v.getTag();
            ViewHolder holder = (ViewHolder) parentView.getTag();
            VideoItem2 item = items.get(holder.position);

            // Cover clicks go through the play-continue dialog's network check before playing. Replay
            // below opens the curtain directly, and only when a curtain controller is set.
            VCurtainParam param = buildCurtainParam(parentView, item);
            playContinueDialog.setParam(param);
            // 封面开播
            playContinueDialog.checkNetwork();
        } else if (v.getId() == R.id.video_completed_layout) {
        } else if (v.getId() == R.id.video_replay_tv) {
            if (curtainController != null) {
                View parentView = (View) v.getTag();
                ViewHolder holder = (ViewHolder) parentView.getTag();
                VideoItem2 item = items.get(holder.position);

                VCurtainParam param = buildCurtainParam(parentView, item);
                curtainController.bindParam(param);
            }
        } else if (v.getId() == R.id.video_completed_share_tv) {
            VideoItem2 item = (VideoItem2) v.getTag();
            AppNavigator.shareVideoInfo((Activity) context, item);
        } else if (v.getId() == R.id.video_favor_fl) {
            onFavorClick(v);
        } else if (v.getId() == R.id.video_share_fl) {
            VideoItem2 item = (VideoItem2) v.getTag();
            AppNavigator.shareVideoInfo((Activity) context, item);
        } else if (v.getId() == R.id.refresh_layout) {
            if (refreshListener != null) {
                // Hides the bar at once and clears selected so the next bind does not show it
                // again. It restores the divider before asking the listener to retry.
                v.setVisibility(View.GONE);
                ViewHolder holder = (ViewHolder) v.getTag();
                items.get(holder.position).selected = false;
                holder.divider.setVisibility(View.VISIBLE);
                refreshListener.onRetry();
            }
        } else if (v.getId() == R.id.video_danmaku_fl || v.getId() == R.id.video_item_hot_comment_part_rl) {
            VideoItem2 item = (VideoItem2) v.getTag();
            AppNavigator.openVideoComment((Activity) context, ParamComment.fromVideo(item));
        } else if (v.getId() == R.id.video_item_hot_comment_tv || v.getId() == R.id.video_item_hot_comment_tv1) {
            VideoItem2 videoItem2 = (VideoItem2) v.getTag(R.id.hot_comment_textview_tag_key_video_list_item);
            AppNavigator.openVideoComment((Activity) context, ParamComment.fromVideo(videoItem2));
        } else {
            throw new RuntimeException(v + " hasn't been handled");
        }
    }

    /**
     * Not logged in goes to login. Otherwise the icon animates and a request is sent with flag 1
     * to add or 0 to remove. The item's favored state and count are not changed here; they change
     * only when postFavorSuccess handles a PostFavorEvent. A failed request or non-zero result
     * code puts back the drawable for the old state.
     */
    private void onFavorClick(View v) {
        if (!LoginClient.getInstance().isLoggedIn()) {
            AppNavigator.openLogin((Activity) context, "source", (Intent) null);
        } else {
            final ViewHolder holder = (ViewHolder) v.getTag();
            // Index 0 is the left drawable, which bindItem and postFavorSuccess always set to an
            // animation drawable.
            AnimationDrawable anim = (AnimationDrawable) holder.favorText.getCompoundDrawables()[0];
            anim.start();
            final VideoItem2 item = items.get(holder.position);
            final int flag = item.isFavored() ? 0 : 1;
            // startDanmaku fires only when adding, before the request completes.
            if (!item.isFavored() && itemListener != null) {
                itemListener.startDanmaku();
            }
            // Equals flag. flag 0 means the item was favored, so on failure the favored drawable
            // is restored. flag 1 restores the plain one.
            final int previousFlag = flag;
            WupClient.create(new WupRequest[]{new PostFavorRequest(item.getVideoId(), item.getDeliverTime(), flag, item.getDeliverSrc())}).execute(new WupCallback() {
                @Override
                public void onResponse(WupResponse response) {
                    ResponseCode code = response.getResponseCode();
                    int status = response.getResultCode(PostFavorRequest.class);
                    if (code != ResponseCode.SUCCESS || status != 0) {
                        ToastHelper.error("操作失败");
                        if (previousFlag == 0) {
                            holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
                        } else {
                            holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * setListItemTop records the row's current top within the list when the param is built.
     */
    private VCurtainParam buildCurtainParam(View parentView, VideoItem2 item) {
        // The param is always built in DEPENDENT_LIST mode and copies the item's playback, size,
        // comment-count and PK team fields.
        VCurtainParam.Builder builder = new VCurtainParam.Builder(VCurtainParam.Mode.DEPENDENT_LIST, item.getVideoId());
        builder.setDeliverTime(item.getDeliverTime()).setDeliverSrc(item.getDeliverSrc()).setVideoTitle(item.getTitle())
                .setCommentCount(item.commentCount).setFavored(item.isFavored()).setVideoUrl(item.getVideoUrl()).setCoverUrl(item.getCoverUrl()).setPlayPicUrl(item.getPlayPicUrl())
                .setWidth(item.getWidth()).setHeight(item.getHeight()).setDurationSec(item.getDuration()).setListItemTop(parentView.getTop()).setVideoType(item.getVideoType())
                .setBlueTeamName(item.getBlueTeamName()).setYellowTeamName(item.getYellowTeamName());
        return builder.build();
    }

    /**
     * Runs on the main thread and checks only rows now attached to listView. A shared video that
     * is scrolled off screen is not counted. The first matching row is updated and the loop stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoShareSuccess(LongValueEvent longValueEvent) {
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = listView.getChildAt(i);
            // Children whose tag is not a ViewHolder are skipped.
            if (!(child.getTag() instanceof ViewHolder)) continue;
            ViewHolder holder = (ViewHolder) child.getTag();
            VideoItem2 item = items.get(holder.position);
            if (item.getVideoId() == longValueEvent.value) {
                item.shareCount += 1;
                item.shareCountText = String.valueOf(item.shareCount);
                holder.shareCountText.setText(item.shareCountText);
                break;
            }
        }
    }

    /**
     * Only OID events change anything here. Op 0 decrements the count and clears favored, and any
     * other op increments and sets it. The drawable and text are updated together, and the loop
     * stops at the first visible match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postFavorSuccess(PostFavorEvent postFavorEvent) {
        if (postFavorEvent.type == PostFavorEvent.Type.OID) {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = listView.getChildAt(i);
                if (!(child.getTag() instanceof ViewHolder)) continue;
                ViewHolder holder = (ViewHolder) child.getTag();
                VideoItem2 item = items.get(holder.position);
                if (item.getVideoId() == postFavorEvent.oid) {
                    if (postFavorEvent.favorOp == 0) {
                        item.favorCount--;
                        item.setFavored(false);
                        holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
                    } else {
                        item.favorCount++;
                        item.setFavored(true);
                        holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
                    }
                    item.favorCountText = PlayerDisplayUtils.getInstance().formatCount(item.favorCount);
                    // When formatCount gives an empty string, the fixed label is shown instead of
                    // a number.
                    if (TextUtils.isEmpty(item.favorCountText)) {
                        item.favorCountText = "跪了";
                    }
                    holder.favorText.setText(item.favorCountText);
                    break;
                }
            }

        } else if (postFavorEvent.type == PostFavorEvent.Type.COMMENT_ID) {

        }
    }

    public static interface RetryListener {
        public void onRetry();
    }

    /**
     * Runs on the background looper. pending is read and written only in handleMessage, so it
     * needs no locking. Message 0 carries a visible-item snapshot and message 1 triggers an
     * upload.
     */
    private static class BrowseHistoryHandler extends Handler {
        private Map<Long, DbRecord> pending = new HashMap<Long, DbRecord>();

        public BrowseHistoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    syncRecords((Map<Long, DbRecord>) msg.obj);
                    break;
                case 1:
                    reportRecords();
                    break;
            }
        }

        /**
         * Only queues the map; the comparison runs later on the background thread.
         */
        public void postRecords(Map<Long, DbRecord> dbRecords) {
            Message msg = obtainMessage(0);
            msg.obj = dbRecords;
            sendMessage(msg);
        }

        public void scheduleReport() {
            sendEmptyMessageDelayed(1, 30 * 1000L);
        }

        /**
         * pending holds videos that are visible now, each keeping the record from when it was
         * first seen. New ids are added. Ids missing from this snapshot get duration = snapshot
         * time - first-seen time and are inserted into the database. For example, a video first
         * seen at 100 and absent at 110 is stored with 10. An empty or null snapshot leaves
         * pending unchanged.
         */
        private void syncRecords(Map<Long, DbRecord> dbRecords) {
            if (dbRecords == null || dbRecords.isEmpty()) {
                return;
            }
            int time = -1;
            for (Map.Entry<Long, DbRecord> entry : dbRecords.entrySet()) {
                // -1 marks that no time has been taken yet. Every entry in one snapshot shares a
                // timestamp, so the first is enough.
                if (time == -1) {
                    time = entry.getValue().browseTime;
                }
                // An existing entry is kept so its browseTime stays the first-seen time.
                if (!pending.containsKey(entry.getKey())) {
                    pending.put(entry.getKey(), entry.getValue());
                }
            }
            Iterator<Map.Entry<Long, DbRecord>> iter = pending.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, DbRecord> entry = iter.next();
                if (!dbRecords.containsKey(entry.getKey())) {
                    iter.remove();
                    DbRecord dbRecord = entry.getValue();
                    dbRecord.browseDuration = time - dbRecord.browseTime;
                    // persist in db
                    DaoManager.getInstance().getSchema().insert(dbRecord);
                }
            }
        }

        /**
         * Reschedules before doing any work, so the 180-second cycle continues when the table is
         * empty. Every stored record is sent in one request with no callback.
         */
        private void reportRecords() {
            // Removing queued report messages first keeps a single pending report.
            removeMessages(1);
            sendEmptyMessageDelayed(1, 180 * 1000L);
            List<DbRecord> dbRecords = DaoManager.getInstance().getSchema().queryAll();
            if (dbRecords == null || dbRecords.isEmpty()) {
                return;
            }
            ArrayList<VideoBrowseInfo> infos = new ArrayList<VideoBrowseInfo>();
            for (DbRecord dbRecord : dbRecords) {
                VideoBrowseInfo info = new VideoBrowseInfo();
                info.oid = dbRecord.oid;
                info.browseDuration = dbRecord.browseDuration;
                info.browseTime = dbRecord.browseTime;
                info.deliverTime = dbRecord.deliverTime;
                info.deliverSource = dbRecord.deliverSource;
                infos.add(info);
            }
            WupClient.create(new WupRequest[]{new InformVideoBrowsedRequest(infos)}).execute(null);
        }
    }

    /**
     * Affects only rows inflated after the call, because getView attaches the listener at
     * inflation.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener, int position) {
        this.longClickListener = longClickListener;
        this.longClickPosition = position;
    }

    /**
     * Handles cover long-presses only and always returns false. Another user's video opens the
     * report dialog. The user's own video opens a delete/cancel menu, and confirming sends
     * RemoveVideoRequest; removeItem runs only on success.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.video_cover_sdv) {//我们只关心这个拉
            View parentView = (View) v.getTag();
            if (parentView != null) {
                ViewHolder holder = (ViewHolder) parentView.getTag();
                if (holder != null) {
                    VideoItem2 item = items.get(holder.position);
                    //不合法
                    if (item == null) {
                        return false;
                    }
                    //不是自己，返回false，此时item的onClick事件就不会被取消
                    if (item.getAuthorUid() != LoginClient.getInstance().getUid()) {
                        AppNavigator.showReportDialog(context, item.getVideoId());
                    } else {
                        //自己长按
                        OrzNoTitleItemSelectDialog dialog = new OrzNoTitleItemSelectDialog<>(context);
                        dialog.showItems(buildDialogItems(), new Callbacks.Callback<OrzNoTitleItemSelectDialog.SelectItem, Void>() {
                            @Override
                            public Void callback(OrzNoTitleItemSelectDialog.SelectItem selectItem) {
                                // Value 0 is "删除" because buildDialogItems uses each label's index
                                // as its value.
                                if (selectItem.value == 0) {
                                    //删除
                                    AlertDialogHelper dialog = new AlertDialogHelper((Activity) context);
                                    dialog.setTitle("删除后不可恢复\n你想好了吗?");
                                    dialog.setTitleColor(Color.parseColor("#666666"));
                                    dialog.setDividerStyle(Color.parseColor("#f8f8f8"), 0);
                                    dialog.setOkBackground(R.drawable.orz_dialog_right_btn_bg_f8_selector);
                                    dialog.setOkText("删除");
                                    dialog.setButtonListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {//删除
                                                final VideoItem2 deleteItem;
                                                // The item is looked up again from the cover's tag
                                                // when delete is confirmed, using the holder's
                                                // position at that moment.
                                                ViewHolder holder = (ViewHolder) ((View) v.getTag()).getTag();
                                                deleteItem = items.get(holder.position);
                                                WupClient.create(new WupRequest[]{new RemoveVideoRequest(deleteItem.getVideoId())}).execute(new WupCallback() {
                                                    @Override
                                                    public void onResponse(WupResponse response) {
                                                        if (response.getResponseCode() == ResponseCode.SUCCESS) {
                                                            removeItem(deleteItem);
                                                        } else {
                                                            ToastHelper.error("删除失败");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    dialog.show();
                                }
                                return null;
                            }
                        });
                        dialog.show();
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * The delete entry gets the icon and NORMAL style. Cancel gets OPT. The values 0 and 1 follow
     * array order.
     */
    private OrzNoTitleItemSelectDialog.SelectItem[] buildDialogItems() {
        String[] items = new String[]{"删除", "取消"};
        OrzNoTitleItemSelectDialog.SelectItem[] results = new OrzNoTitleItemSelectDialog.SelectItem[items.length];
        for (int i = 0; i < items.length; i++) {
            OrzNoTitleItemSelectDialog.ViewType type;
            OrzNoTitleItemSelectDialog.SelectItem selectItem = new OrzNoTitleItemSelectDialog.SelectItem();
            selectItem.label = items[i];
            if ("删除".equalsIgnoreCase(selectItem.label)) {
                selectItem.iconRes = R.mipmap.orz_delete_video_ic;
                type = OrzNoTitleItemSelectDialog.ViewType.NORMAL;
            } else {
                type = OrzNoTitleItemSelectDialog.ViewType.OPT;
            }
            selectItem.type = type;
            selectItem.value = i;
            results[i] = selectItem;
        }
        return results;
    }

    /**
     * updateDrawState only sets the colour and does not call super, so the link keeps the given
     * colour and gets no default underline.
     */
    private class ClickableColorSpan extends ClickableSpan {
        private int color;

        public ClickableColorSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
            // Reads the comment that bindComment stored under its key. If a TextView has no such
            // tag, the tap does nothing.
            VideoItem2.CommentItem commentItem = (VideoItem2.CommentItem) widget.getTag(R.id.hot_comment_textview_tag_key_comment);
            if (commentItem != null) {
                AppNavigator.openUserPosted(context, commentItem.getUserName(), commentItem.getUserId());
            }
        }
    }
}
