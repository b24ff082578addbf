/*
 * Binds a list of VideoItem rows for a scrolling video feed and handles the play, replay, share,
 * favor and refresh clicks on them. While the list is not flinging, each scroll sends a snapshot
 * of the visible videos to BackgroundHandler on its own thread. That handler turns videos that
 * leave the screen into browse records with a stay time, stores them in BrowseDatabase, and
 * uploads every stored record on a timer. Cover clicks go through PlayRequestHandler before
 * reaching the VideoPlayListener. The two EventBus subscribers update share and favor counts on
 * visible rows in place.
 */
package com.duowan.orz.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.biger.BiOnScrollListener;
import com.duowan.orz.LLog;
import com.duowan.orz.Orz.VideoBrowseInfo;
import com.duowan.orz.R;
import com.duowan.orz.database.BrowseDatabase;
import com.duowan.orz.database.BrowseDatabase.BrowseRecord;
import com.duowan.orz.event.PostFavorEvent;
import com.duowan.orz.event.VideoShareEvent;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.request.PostFavorRequest;
import com.duowan.orz.request.UploadBrowseInfoRequest;
import com.duowan.orz.utils.NavigationUtils;
import com.duowan.orz.view.Toaster;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter is the click listener for every wired view in each row, and onClick dispatches on
 * the view id.
 */
public class VideoAdapter extends BaseAdapter implements View.OnClickListener {
    public static final String TAG = VideoAdapter.class.getSimpleName();

    private Context context;
    private AbsListView listView;
    private List<VideoItem> videoList;
    private LayoutInflater inflater;
    private RefreshListener refreshListener;

    /**
     * Keeps the last scroll state so onScrolled can skip flings; every state change also notifies
     * the play listener, if one is set.
     */
    private BiOnScrollListener scrollListener = new BiOnScrollListener() {
        private int scrollState;

        @Override
        public void onStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
            if (listener != null) {
                listener.onListScrolled();
            }
        }

        @Override
        public void onScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // No snapshot is taken during a fling, so rows passed over quickly never get a browse
            // record; the next idle or touch scroll snapshots whatever is then visible.
            if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                if (videoList.size() > 0) {
                    // A fresh map is built for each call and handed to the background thread, so
                    // the UI thread never touches it again; a video that appears twice in range
                    // keeps only its last record.
                    Map<Long, BrowseRecord> videos = new HashMap<Long, BrowseRecord>();
                    int endPos = firstVisibleItem + visibleItemCount;
                    // All records in one snapshot share this timestamp in seconds, which
                    // syncVideos relies on when it reads the time from a single entry.
                    int currentTime = (int) (System.currentTimeMillis() / 1000);
                    BrowseRecord info = null;
                    VideoItem m = null;
                    for (int i = firstVisibleItem; i < endPos; i++) {
                        // Guards against a visible range that runs past the end of the list:
                        // firstVisibleItem 8 with 4 visible rows and only 10 items takes indexes 8
                        // and 9 only.
                        if (i < videoList.size()) {
                            m = videoList.get(i);
                            info = new BrowseRecord(m.videoId, m.sourceId, currentTime, 0, false, m.videoType);
                            videos.put(m.videoId, info);
                        }
                    }
                    backgroundHandler.enqueueVideos(videos);
                }
            }
        }
    };

    public BiOnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Started in the constructor and stopped only by quitBackground; every BackgroundHandler
     * message runs on its looper, so pendingVideos is only ever touched on this thread.
     */
    private HandlerThread backgroundThread = new HandlerThread("video_list_background_thread", Process.THREAD_PRIORITY_BACKGROUND);
    private BackgroundHandler backgroundHandler;
    /**
     * Handles cover play requests; the callback set in the constructor forwards the ready values
     * to the play listener.
     */
    private PlayRequestHandler requestSender;

    private VideoPlayListener listener;

    public void setListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public VideoAdapter(Context context, List<VideoItem> videoList) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.videoList = videoList;

        // The thread must be started before getLooper is called, because HandlerThread returns a
        // null looper for a thread that is not alive.
        backgroundThread.start();
        backgroundHandler = new BackgroundHandler(backgroundThread.getLooper());
        requestSender = new PlayRequestHandler(this.context);
        // onReady unpacks the values in the order onClick passes them to setParams: video URL,
        // cover URL, row top, width, height, list view, holder and item. Changing one side means
        // changing the other.
        requestSender.setCallback(new PlayRequestHandler.Callback() {

            @Override
            public void onReady(Object[] params) {
                if (listener == null) {
                    return;
                }
                listener.playVideo((String) params[0], (String) params[1], (Integer) params[2], (Integer) params[3],
                        (Integer) params[4], (AbsListView) params[5], (ViewHolder) params[6], (VideoItem) params[7]);
            }

            @Override
            public void onCancel() {
            }

        });

        // Queues the first upload 30 seconds out; each upload then schedules the next one itself.
        backgroundHandler.scheduleUpload();
    }

    /**
     * Stops the background thread that the constructor starts; the owner calls it when it is
     * destroyed. Queued snapshots and the next upload are dropped.
     */
    public void quitBackground() {
        backgroundThread.quit();
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        LLog.debug(TAG, "position:[" + position + "]");
        View view = null;
        ViewHolder holder = null;
        VideoItem video = videoList.get(position);
        // A new row wires every clickable child to this adapter and sizes the content area to the
        // VideoDimens cover size; a recycled row reuses its holder, its listeners and that size.
        if (convertView == null) {
            view = inflater.inflate(R.layout.video_list_item_layout, container, false);
            holder = new ViewHolder();
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.video_main_content_layout);
            holder.coverView = (SimpleDraweeView) view.findViewById(R.id.video_cover_sdv);

            holder.completedLayout = (LinearLayout) view.findViewById(R.id.video_completed_layout);
            holder.replayText = (TextView) view.findViewById(R.id.video_replay_tv);
            holder.completedShareText = (TextView) view.findViewById(R.id.video_completed_share_tv);

            holder.infoLayout = (LinearLayout) view.findViewById(R.id.video_info_layout);
            holder.playTimesText = (TextView) view.findViewById(R.id.video_play_times_tv);
            holder.durationText = (TextView) view.findViewById(R.id.video_duration_tv);
            holder.playIcon = (ImageView) view.findViewById(R.id.video_play_iv);

            holder.titleText = (TextView) view.findViewById(R.id.video_title_tv);

            holder.favorText = (TextView) view.findViewById(R.id.video_favor_tv);
            holder.shareText = (TextView) view.findViewById(R.id.video_share_tv);

            holder.refreshLayout = (RelativeLayout) view.findViewById(R.id.refresh_layout);


            holder.coverView.setOnClickListener(this);
            holder.replayText.setOnClickListener(this);
            holder.completedShareText.setOnClickListener(this);
            holder.shareText.setOnClickListener(this);
            holder.favorText.setOnClickListener(this);
            holder.refreshLayout.setOnClickListener(this);

            ViewGroup.LayoutParams params = holder.contentLayout.getLayoutParams();
            params.width = VideoDimens.coverWidth;
            params.height = VideoDimens.coverHeight;
            holder.contentLayout.setLayoutParams(params);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Position and video id are rewritten on every bind, because a recycled holder still
        // carries the previous item's values and onClick looks the item up through
        // holder.position.
        holder.position = position;
        holder.videoId = video.videoId;
        holder.coverView.setImageURI(Uri.parse(video.coverUrl));
        holder.completedLayout.setVisibility(View.GONE);

        holder.playTimesText.setText(video.playTimes);
        holder.durationText.setText(video.duration);
        // With a topic, the text reads topic, separator, title. For example, topic "Cats" and
        // title "Jump" give "Cats | Jump", with "Cats" in bold and the three-character separator
        // in light gray. Without a topic only the title is shown, and with neither the text view
        // is hidden.
        if (!TextUtils.isEmpty(video.topic)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(video.topic);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int color = 0xFFEDEDED;
            int len = builder.length();
            builder.append(" | ");
            builder.setSpan(new ForegroundColorSpan(color), len, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(video.title);
            holder.titleText.setText(builder);
            holder.titleText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(video.title)) {
            holder.titleText.setText(video.title);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }
        // The drawable is chosen from the item's own favored flag, which postFavorSuccess keeps
        // current; the favor click handler later starts it as an AnimationDrawable.
        if (video.favored) {
            holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
        } else {
            holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
        }
        holder.favorText.setText(video.favorCountText);
        holder.shareText.setText(video.shareCountText);

        if (video.needRefresh) {
            holder.refreshLayout.setVisibility(View.VISIBLE);
        } else {
            holder.refreshLayout.setVisibility(View.GONE);
        }
        // initialize
        holder.completedLayout.setVisibility(View.GONE);
        // Resets the completed overlay and the play icon, since a recycled row may carry the
        // overlay state of another item.
        holder.playIcon.setVisibility(View.VISIBLE);

        // Tags link the click handlers back to the data. The cover and replay views carry the row
        // view, whose tag is the holder, while the favor, share and refresh views carry the
        // VideoItem itself. The holder tag is set here, after binding, for newly inflated rows as
        // well.
        view.setTag(holder);
        holder.coverView.setTag(view);
        holder.replayText.setTag(view);
        holder.favorText.setTag(video);
        holder.shareText.setTag(video);
        holder.completedShareText.setTag(video);
        holder.refreshLayout.setTag(video);
        return view;
    }

    public static class ViewHolder {
        public int position;
        public long videoId;
        public SimpleDraweeView coverView;
        public TextView durationText;
        public ImageView playIcon;
        public TextView playTimesText;
        public TextView titleText;
        public TextView favorText;
        public TextView shareText;

        public LinearLayout infoLayout;
        public LinearLayout completedLayout;
        public TextView replayText;
        public TextView completedShareText;
        public RelativeLayout refreshLayout;
        public RelativeLayout contentLayout;
    }

    @Override
    public void onClick(View v) {
        // Cover clicks go through PlayRequestHandler, which returns the values through the onReady
        // callback set in the constructor; the replay branch below calls the listener directly.
        if (v.getId() == R.id.video_cover_sdv) {
            View videoView = (View) v.getTag();
            ViewHolder holder = (ViewHolder) videoView.getTag();
            VideoItem video = videoList.get(holder.position);
            requestSender.setParams(video.videoUrl, video.coverUrl, videoView.getTop(), video.videoWidth, video.videoHeight,
                    listView, holder, video);
            requestSender.start();
        } else if (v.getId() == R.id.video_completed_layout) {
            // clicks on the completed layout itself are ignored
        } else if (v.getId() == R.id.video_replay_tv) {
            if (listener != null) {
                View videoView = (View) v.getTag();
                ViewHolder holder = (ViewHolder) videoView.getTag();
                VideoItem video = videoList.get(holder.position);
                listener.playVideo(video.videoUrl, video.coverUrl,
                        videoView.getTop(), video.videoWidth, video.videoHeight, listView, holder, video);
            }
        } else if (v.getId() == R.id.video_completed_share_tv) {
            VideoItem video = (VideoItem) v.getTag();
            NavigationUtils.shareVideo((Activity) context, video);
        } else if (v.getId() == R.id.video_favor_tv) {
            // A logged-out user is sent to login and nothing else happens, so no animation or
            // request starts.
            if (!LoginClient.getInstance().isLoggedIn()) {
                NavigationUtils.startLogin((Activity) context, "source", null);
                return;
            }
            int state;
            // Animates the left drawable set in getView; the cast relies on both favor drawables
            // being animation drawables.
            Drawable d = ((TextView) v).getCompoundDrawables()[0];
            AnimationDrawable sourceDrawable = (AnimationDrawable) d;
            sourceDrawable.start();

            VideoItem video = (VideoItem) v.getTag();
            // State 0 removes a favor and 1 adds one; in this file the item's favored flag and
            // count change only in postFavorSuccess, not here.
            if (video.favored) {
                state = 0;
            } else {
                state = 1;
                ((MainActivity)context).onVideoFavored();
            }

            // Copied into a final local so the anonymous callback can read it.
            final int previousState = state;

            WupClient.newCall(new WupRequest[]{new PostFavorRequest(video.videoId, video.sourceId, state, video.videoType)})
                    .enqueue(new WupCallback() {
                        @Override
                        public void onResponse(WupResponse response) {
                            ResponseCode code = response.getCode();
                            int nRet = (int) response.getResult(PostFavorRequest.class);
                            // On a transport error or a nonzero result, the drawable goes back to
                            // the one for the state before the click. A previousState of 0 means
                            // the item was favored, so the favored drawable is restored.
                            if (code != ResponseCode.SUCCESS || nRet != 0) {
                                Toaster.showError("操作失败");
                                if (previousState == 0) {
                                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
                                } else {
                                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
                                }
                            }
                        }
                    });


        } else if (v.getId() == R.id.video_share_tv) {
            VideoItem video = (VideoItem) v.getTag();
            NavigationUtils.shareVideo((Activity) context, video);
        } else if (v.getId() == R.id.refresh_layout) {
            // Without a refresh listener the click does nothing; otherwise the banner is hidden
            // and needRefresh is cleared, so a later rebind of this item keeps it hidden.
            if (refreshListener != null) {
                v.setVisibility(View.GONE);
                VideoItem video = (VideoItem) v.getTag();
                video.needRefresh = false;
                refreshListener.onRefresh();
            }
        } else {
            // Any other view that has this adapter as its listener reaches here and fails with an
            // exception.
            throw new RuntimeException(v + " hasn't been handled");
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Runs on the adapter's background looper; message 0 carries a visible-video snapshot and
     * message 1 triggers an upload.
     */
    public static class BackgroundHandler extends Handler {
        /**
         * Videos on screen in the latest snapshots, keyed by video id, each holding the record
         * from the first snapshot it appeared in, so browseTime is the time it was first seen.
         */
        private Map<Long, BrowseRecord> pendingVideos = new HashMap<Long, BrowseRecord>();

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    syncVideos((Map<Long, BrowseRecord>) msg.obj);
                    break;
                }
                case 1: {
                    uploadHistory();
                    break;
                }
                default: {
                    break;
                }
            }
        }

        public void enqueueVideos(Map<Long, BrowseRecord> videos) {
            Message msg = obtainMessage(0);
            msg.obj = videos;
            sendMessage(msg);
        }

        public void scheduleUpload() {
            sendEmptyMessageDelayed(1, 30 * 1000);
        }

        // Stores records of videos that are no longer visible, with the time they stayed on screen
        private void syncVideos(Map<Long, BrowseRecord> videos) {
            // An empty or null snapshot returns early and leaves every pending video in place,
            // rather than treating them all as gone.
            if (videos == null || videos.isEmpty()) {
                return;
            }
            int currentTime = -1;
            BrowseRecord info = null;
            for (Map.Entry<Long, BrowseRecord> entry : videos.entrySet()) {
                // Takes the time from the first entry, since onScrolled builds every record in one
                // snapshot with the same time.
                if (currentTime == -1) {
                    currentTime = entry.getValue().browseTime;
                }
                // A video that is already pending keeps its older record, so repeated snapshots do
                // not move its start time.
                if (!pendingVideos.containsKey(entry.getKey())) {
                    pendingVideos.put(entry.getKey(), entry.getValue());
                }
            }
            Iterator<Map.Entry<Long, BrowseRecord>> iterator = pendingVideos.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, BrowseRecord> entry = iterator.next();
                // A pending video missing from this snapshot has left the screen, and its record
                // is stored for upload. Its stay is the snapshot time minus the first-seen time:
                // first seen at 1000 and gone at 1045 gives 45 seconds.
                if (!videos.containsKey(entry.getKey())) {
                    iterator.remove();
                    info = entry.getValue();
                    info.stayDuration = currentTime - info.browseTime;
                    LLog.debug(TAG, "insert:[" + info.videoId + ", " + info.sourceId + ", "
                            + info.browseTime + ", " + info.stayDuration + ", " + info.uploaded + ", " + info.videoType + "]");
                    BrowseDatabase.getInstance().getBrowseDao().insert(info);
                }
            }
        }

        private void uploadHistory() {
            // Every stored record is sent, and the callback is null, so the result is not checked.
            // An empty table only reschedules the next upload and returns.
            List<BrowseRecord> infos = BrowseDatabase.getInstance().getBrowseDao().queryAll();
            if (infos == null || infos.isEmpty()) {
                sendEmptyMessageDelayed(1, 3 * 60 * 1000);
                return;
            }
            ArrayList<VideoBrowseInfo> infolist = new ArrayList<VideoBrowseInfo>();
            VideoBrowseInfo browseInfo = null;
            for (BrowseRecord info : infos) {
                browseInfo = new VideoBrowseInfo();
                browseInfo.videoId = info.videoId;
                browseInfo.stayDuration = info.stayDuration;
                browseInfo.browseTime = info.browseTime;
                browseInfo.sourceId = info.sourceId;
                browseInfo.videoType = info.videoType;
                infolist.add(browseInfo);
            }
            WupClient.newCall(new WupRequest[]{new UploadBrowseInfoRequest(infolist)}).enqueue(null);

            // Schedules the next upload three minutes after sending, so uploads keep repeating
            // until the thread quits.
            sendEmptyMessageDelayed(1, 3 * 60 * 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoShareSuccess(VideoShareEvent shareSuccess) {
        // Checks only the rows attached to the list view, so a shared video that has scrolled off
        // screen keeps its old count; the first matching row is updated and the loop stops.
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View videoView = listView.getChildAt(i);
            ViewHolder holder = (ViewHolder) videoView.getTag();
            VideoItem video = videoList.get(holder.position);
            if (video.videoId == shareSuccess.videoId) {
                video.shareCount++;
                video.shareCountText = String.valueOf(video.shareCount);
                holder.shareText.setText(video.shareCountText);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postFavorSuccess(PostFavorEvent event) {
        // Only OID events change favor state. For a matching visible row, state 0 decrements the
        // count and clears favored, and any other state increments the count and sets favored.
        if (event.type == PostFavorEvent.Type.OID) {
            int childCount = listView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View videoView = listView.getChildAt(i);
                ViewHolder holder = (ViewHolder) videoView.getTag();
                VideoItem video = videoList.get(holder.position);
                if (video.videoId == event.id) {
                    if (event.state == 0) {
                        video.favorCount--;
                        video.favored = false;
                        holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
                    } else {
                        video.favorCount++;
                        video.favored = true;
                        holder.favorText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
                    }
                    // A count at or below zero shows a fixed text instead of a number; for
                    // example, a count of 1 that is unfavored becomes 0 and shows that text.
                    if (video.favorCount <= 0) {
                        video.favorCountText = "跪了";
                    } else {
                        video.favorCountText = String.valueOf(video.favorCount);
                    }
                    holder.favorText.setText(video.favorCountText);
                    break;
                }
            }
        } else if (event.type == PostFavorEvent.Type.COMMENT_ID) {
            // Comment favor events need no change here, and any other type also leaves the rows
            // untouched.
            return;
        }
    }
}
