/*
 * Shows the home tab's video feed and ties it to the host MainActivity's curtain video player, its
 * full-screen mode and a prompt for offline videos. loadData is the single path into the list: it
 * builds a recommended-list request, plus a sticked-list request on first entry and on pull-down,
 * then merges the answer into videoItems. videoItems is the list the adapter displays, so every
 * change to it is followed by notifyDataSetChanged. Curtain and player callbacks store the current
 * VCurtainParam and turn the list, header, tabs and pull-to-refresh on or off. EventBus events
 * keep the free-video icon and the visible comment counts up to date.
 */
package com.duowan.orz.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.biger.BiBaseListView;
import com.duowan.orz.Orz.RecommVideoListRsp;
import com.duowan.orz.Orz.StickedVideoListRsp;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.danmaku.ParamComment;
import com.duowan.orz.event.FlagCountEvent;
import com.duowan.orz.event.PostCommentEvent;
import com.duowan.orz.event.RemoveCommentEvent;
import com.duowan.orz.event.VideoProfileEvent;
import com.duowan.orz.freedown.FreeVideoChecker;
import com.duowan.orz.proto.RecommVideoListRequest;
import com.duowan.orz.proto.StickedVideoListRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.LoadType;
import com.duowan.orz.video.CurtainStateListener;
import com.duowan.orz.video.DanmakuStartListener;
import com.duowan.orz.video.IInformVideoPlayInfo;
import com.duowan.orz.video.PlayerDisplayUtils;
import com.duowan.orz.video.CurtainController;
import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.video.VideoListAdapter;
import com.duowan.orz.video.VideoPlayReporter;
import com.duowan.orz.video.YYMediaController;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.duowan.orz.view.DownloadProgressDialog;
import com.duowan.orz.view.LoadMoreFooterView;
import com.duowan.orz.view.ToastHelper;
import com.duowan.orz.view.VideoTipPopup;
import com.duowan.orz.view.ptr.OrzPtrFrameLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.utils.NetUtils;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.DataFrom;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabHomeFragment extends BaseFragment
        implements View.OnClickListener, YYMediaController.PlaybackCallback, CurtainStateListener,
        CurtainController.CurtainListener<VCurtainParam>, VideoListAdapter.RetryListener {

    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = MainTabHomeFragment.class.getSimpleName();
    /**
     * Backing list handed to VideoListAdapter in onInitData; the adapter reads this same instance,
     * so list changes only show after notifyDataSetChanged.
     */
    private List<VideoItem2> videoItems = new ArrayList<VideoItem2>();
    /**
     * Public so other code can reach the feed list; used here for scrolling, enabling and reading
     * visible item views.
     */
    public BiBaseListView listView;

    // View
    public LinearLayout headerLayout;
    private OrzPtrFrameLayout refreshLayout;
    private LoadMoreFooterView footerView;
    private LinearLayout emptyView;
    private TextView newVideoCountText;
    private ImageView freeVideoButton;

    // Adapter and data
    private VideoListAdapter adapter;
    /**
     * Slides the new-video count banner down from above, then back up after a pause.
     */
    private ObjectAnimator tipAnimator;
    /**
     * Parameters of the video now shown in the curtain; set in onCurtainShow, cleared in
     * onCurtainHide, and null-checked before comment navigation and play-position reports.
     */
    private VCurtainParam curtainParam;

    /**
     * Last download prompt and tip popup shown; kept so dismissPopups and onClick can close them
     * later.
     */
    private DownloadProgressDialog downloadDialog;
    private VideoTipPopup tipPopup;

    @Override
    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent, so the root takes no layout params from a container.
        View view = inflater.inflate(R.layout.orz_main_tab_home_fragment, null);

        headerLayout = (LinearLayout) view.findViewById(R.id.header_ll);
        newVideoCountText = (TextView) view.findViewById(R.id.new_video_number_tv);
        refreshLayout = (OrzPtrFrameLayout) view.findViewById(R.id.refresh_from_top_layout);
        listView = (BiBaseListView) view.findViewById(R.id.refresh_from_bottom_lv);
        emptyView = (LinearLayout) view.findViewById(R.id.list_empty_view);
        freeVideoButton = (ImageView) view.findViewById(R.id.header_free_video_iv);

        // The footer is both a list footer and the list's data-load displayer, so the onLoadStart,
        // onLoadError and onNoMoreData calls in loadData show up in it.
        footerView = new LoadMoreFooterView(getActivity());

        // 动画
        int newVideoHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getActivity().getResources().getDisplayMetrics()) + 0.5);
        // The banner starts one banner height above its place, hidden, and the animator moves it
        // from that offset to 0. For 50dp at density 3 the height is (int)(150 + 0.5) = 150 px.
        newVideoCountText.setTranslationY(-newVideoHeight);
        PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("translationY", -newVideoHeight,
                0);
        tipAnimator = ObjectAnimator.ofPropertyValuesHolder(newVideoCountText, pvh2);
        tipAnimator.setDuration(1000);
        tipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end value tells the direction: 0 means the banner has just slid in, so a
                // reverse is posted 3 seconds later. The reverse ends at the negative offset, so
                // it does not trigger another reverse.
                float value = (Float) tipAnimator.getAnimatedValue();
                BoxLog.log(TAG, "onAnimationEnd " + value);

                if (value == 0) {
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipAnimator.reverse();
                        }
                    }, 3000);
                }
            }
        });

        // Over-scroll glow is turned off on the feed list.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setEmptyView(emptyView);
        listView.addFooterView(footerView);
        listView.setDataLoadDisplayer(footerView);

        return view;
    }

    @Override
    protected void onInitViews() {
        emptyView.setOnClickListener(this);
        freeVideoButton.setOnClickListener(this);

        // Pulling the list down reloads in PULL_DOWN mode, and may also show the offline-video
        // prompt while that guide has not yet been shown.
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                loadData(LoadType.PULL_DOWN);

                if (!AppPrefs.isLocalVideoEnterGuideShown()) {
                    checkNetworkPrompt();
                }
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // A pull is only accepted when the content cannot scroll further up.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the list appends the next page.
                loadData(LoadType.PULL_UP);
            }
        });

        // 加入YMC回调
        if (getMainActivity() != null) {
            // Registers for curtain state changes on the host's media controller; skipped when the
            // host is not a MainActivity.
            getMainActivity().curtainLayout.getMediaController().addCurtainStateListener(this);
        }
    }

    @Override
    protected void onInitData() {
        // listView
        adapter = new VideoListAdapter(getActivity(), videoItems);
        // The adapter is its own long-click listener and also an EventBus subscriber; it is
        // unregistered in onDestroy.
        adapter.setBackgroundEnabled(true);
        adapter.setLongClickListener(adapter, 0);
        EventBus.getDefault().register(adapter);

        // onInitData calls getMainActivity() with no null check, so it expects a MainActivity
        // host.
        adapter.setCurtainCallback(getMainActivity().curtainLayout);
        if (getActivity() instanceof DanmakuStartListener) {
            adapter.setItemListener((DanmakuStartListener)getActivity());
        }

        // curtain
        getMainActivity().curtainLayout.setOnVideoCurtainChange(this);
        // This fragment receives both curtain show and hide changes and player callbacks (full
        // screen, seek, play position).
        getMainActivity().curtainLayout.setYMCCallback(this);

        adapter.setRefreshListener(this);
        adapter.setListView(listView);

        listView.setAdapter(adapter);
        listView.setBiOnScrollListener(adapter.getScrollListener());

        // The first load may be answered from cache; checkNetworkPrompt then runs in the
        // background.
        loadData(LoadType.FISRT_IN);

        checkNetworkPrompt();
    }

    /**
     * Reads the completed offline download count off the UI thread and sets the icon on the UI
     * thread. With 10 or more the ready icon is shown; with exactly 0 the normal icon is set; with
     * 1 to 9 the icon is left unchanged.
     */
    private void refreshFreeVideoIcon() {
        AsyncUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                final int completed = FreeVideoChecker.getInstance().getCompletedDownloadCount();
                if (completed < 10) {
                    if (completed == 0) {
                        AsyncUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                freeVideoButton.setImageResource(R.drawable.orz_main_free_video_btn_selector);
                            }
                        });
                    }
                } else {
                    AsyncUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            freeVideoButton.setImageResource(R.drawable.orz_main_free_video_ready_btn_selector);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the download prompt at most once, and only when 10 or more videos are downloaded, no
     * curtain is showing, the network is not Wi-Fi and the guide flag is unset. The count is read
     * in the background; the network and flag checks run on the UI thread.
     */
    private void checkNetworkPrompt() {
        AsyncUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                int completed = FreeVideoChecker.getInstance().getCompletedDownloadCount();
                if (completed >= 10) {
                    MainActivity main = getMainActivity();
                    if (main == null || !main.curtainLayout.isCurtainShown()) {
                        AsyncUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (NetUtils.getNetType() != NetUtils.NetType.WIFI && !AppPrefs.isLocalVideoEnterGuideShown()) {
                                    showDownloadDialog();
                                    // The flag is set right after the dialog is shown, so later
                                    // pull-downs skip this check.
                                    AppPrefs.setLocalVideoEnterGuideShown(true);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Picks request parameters from the load type. FISRT_IN and PULL_DOWN use refresh method 1, the
     * "pull_down" tag and a sticked-list request. PULL_UP uses method 2, no tag and no sticked
     * request. Only FISRT_IN may be answered from cache.
     */
    private void loadData(final LoadType type) {
        // Method 1 is used for first entry and pull-down; PULL_UP switches to 2 below.
        int refreshMethod = 1;

        // 追加数据
        if (type == LoadType.PULL_UP) {
            refreshMethod = 2;
            // Puts the footer in its loading state; only done for page appends.
            listView.onLoadStart();
        }

        // 指定pull down请求标记
        String requestTag = type == LoadType.PULL_UP ? null : "pull_down";

        // 数据加载策略
        CachePolicy policy = CachePolicy.ONLY_NET;
        if (type == LoadType.FISRT_IN) {
            policy = CachePolicy.CACHE_NET;
        }

        // 请求对象
        RecommVideoListRequest request = new RecommVideoListRequest(refreshMethod, requestTag);
        StickedVideoListRequest stickedRequest = null;
        if (type == LoadType.FISRT_IN || type == LoadType.PULL_DOWN) {
            stickedRequest = new StickedVideoListRequest("ProGetStickedVideoList");
        }

        // One callback handles the combined response; stickedRequest is null for PULL_UP.
        requestDataWithPolicy(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {

                // The loading view or the refresh header is closed before the result is checked,
                // so it also stops on failure.
                if (type == LoadType.FISRT_IN) {
                    hideLoading();
                } else if (type == LoadType.PULL_DOWN) {
                    refreshLayout.refreshComplete();
                }

                // On failure a page append shows the error in the list footer, and the other load
                // types show a toast.
                if (response.getResponseCode() != ResponseCode.SUCCESS) {
                    if (type == LoadType.PULL_UP) {
                        listView.onLoadError("获取数据失败");
                    } else {
                        ToastHelper.error("获取数据失败");
                    }

                } else {
                    ArrayList<VideoProfile> stickedList = null;
                    // The sticked part is only used when its own result code is 0; otherwise
                    // stickedList stays null and stickedResultCode also stops the merge below.
                    int stickedResultCode = response.getResultCode(StickedVideoListRequest.class);
                    if (stickedResultCode == 0) {
                        StickedVideoListRsp stickedRsp = (StickedVideoListRsp) response
                                .getData(StickedVideoListRequest.class);
                        stickedList = stickedRsp.stickedVideos;
                    }

                    final RecommVideoListRsp bodyRsp =
                            (RecommVideoListRsp) response.getData(RecommVideoListRequest.class);
                    // When there is no body, or both lists are empty, the feed is left as it is;
                    // only a page append marks the end of the data.
                    if (bodyRsp == null
                            || (CollectionUtils.isEmpty(bodyRsp.videos) && CollectionUtils.isEmpty(stickedList))) {
                        if (type == LoadType.PULL_UP) {
                            listView.onNoMoreData();
                        }

                    } else {
                        listView.onLoadComplete();

                        // 刷新首页需要清除已有数据
                        if (type == LoadType.FISRT_IN) {
                            // On first entry everything already shown is dropped, so every
                            // returned video counts as new in collectNewVideos.
                            videoItems.clear();
                        }

                        // 加载更多需要去除已有记录
                        if (type == LoadType.PULL_UP) {
                            // A page append keeps only videos not already in the feed and adds
                            // them at the end, with no change to selection or sticked rows.
                            List<VideoItem2> pullUpItems = new ArrayList<VideoItem2>();
                            Iterator<VideoProfile> iterator = bodyRsp.videos.iterator();

                            collectNewVideos(pullUpItems, iterator);

                            if (!CollectionUtils.isEmpty(pullUpItems)) {
                                videoItems.addAll(pullUpItems);

                                // 刷新视图
                                adapter.notifyDataSetChanged();
                            }
                        } else { // 下拉刷新
                            // First entry and pull-down path: new videos go in front of the
                            // current feed, headed by the sticked videos.
                            List<VideoItem2> pullDownItems = new ArrayList<VideoItem2>();
                            Iterator<VideoProfile> iterator = bodyRsp.videos.iterator();
                            // 新数据集
                            collectNewVideos(pullDownItems, iterator);

                            // 去除置顶数据在原有内容中的出现
                            if (!CollectionUtils.isEmpty(stickedList)) {
                                // Sticked videos are removed from both the old feed and the new
                                // batch, so each appears only once, in the sticked block at the
                                // top.
                                removeDuplicateVideos(videoItems, stickedList.iterator());

                                if (!CollectionUtils.isEmpty(pullDownItems)) {
                                    removeDuplicateVideos(pullDownItems, stickedList.iterator());
                                }
                            }

                            // 更新选中状态
                            if (!CollectionUtils.isEmpty(pullDownItems)) {
                                // Runs before the merge, so the selected row is the last fresh
                                // batch video and never a sticked row.
                                updateSelectionState(pullDownItems, type);
                            }

                            // 合并置顶和刷新
                            if (stickedResultCode == 0) {
                                // Example: feed [S1 (sticked), X, Y], sticked [S1, S2], new batch
                                // [Z]. S1 is removed as a duplicate, the merge makes the batch
                                // [S1, S2, Z], and the feed becomes [S1, S2, Z, X, Y].
                                mergeVideoList(videoItems, pullDownItems, stickedList);
                            }

                            // After the merge the batch also holds the sticked rows, so they are
                            // prepended, and counted, even when no new recommended video arrived.
                            if (!CollectionUtils.isEmpty(pullDownItems)) {
                                // 必须放前面
                                videoItems.addAll(0, pullDownItems);

                                // 顶部气泡提示
                                if (response.getDataFrom() == DataFrom.Net) {
                                    // The banner is animated only for network answers, not cache
                                    // answers. The number shown is the batch size including
                                    // sticked rows, e.g. 3 in the example above.
                                    newVideoCountText.setText("已为你刷新" + pullDownItems.size() + "条视频");
                                    tipAnimator.start();
                                }

                                // 刷新视图
                                adapter.notifyDataSetChanged();
                                // The list jumps back to the top so the prepended rows are
                                // visible.
                                listView.setSelection(0);
                            }
                        }
                    }
                }
            }
        }, policy, request, stickedRequest);
    }

    /**
     * Old sticked rows are the ones where isSticked() is true, and they are removed from container.
     * The sticked profiles are inserted at index 0 from last to first, so their order is kept. For
     * example, [A, B] inserts B and then A, giving [A, B, ...batch].
     */
    private void mergeVideoList(List<VideoItem2> container, List<VideoItem2> newItems, List<VideoProfile> stickedList) {
        // 去除旧置顶数据
        Iterator<VideoItem2> containerIter = container.iterator();
        while (containerIter.hasNext()) {
            VideoItem2 videoItem = containerIter.next();
            if (videoItem.isSticked()) {
                containerIter.remove();
            }
        }

        // With a null or empty sticked list the old sticked rows are still removed and nothing is
        // inserted.
        if (!CollectionUtils.isEmpty(stickedList)) {
            for (int idx = stickedList.size() - 1; idx >= 0; idx--) {
                VideoProfile video = stickedList.get(idx);
                newItems.add(0, new VideoItem2(video, true));
            }
        }
    }

    /**
     * Drops every item in container whose video id equals the oid of any sticked profile. Profiles
     * without a base are skipped, and all matches are removed, not just the first.
     */
    private void removeDuplicateVideos(List<VideoItem2> container, Iterator<VideoProfile> stickedIterator) {
        while (stickedIterator.hasNext()) {
            VideoProfile profile = stickedIterator.next();
            if (profile.base == null) continue;
            Iterator<VideoItem2> iterator = container.iterator();
            while (iterator.hasNext()) {
                VideoItem2 item = iterator.next();
                if (item.getVideoId() == profile.base.oid) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Wraps each profile as a non-sticked VideoItem2 when its oid is not yet in videoItems. It
     * checks the current feed only, not items already collected, so a repeat inside the same
     * response is added twice. Profiles without a base are skipped.
     */
    private void collectNewVideos(List<VideoItem2> newItems, Iterator<VideoProfile> iterator) {
        while (iterator.hasNext()) {
            VideoProfile profile = iterator.next();
            if (profile.base == null) continue;
            boolean isNew = true;

            for (int i = 0; i < videoItems.size(); i++) {
                VideoItem2 videoItem = videoItems.get(i);
                if (profile.base.oid != videoItem.getVideoId()) continue;
                isNew = false;
                break;
            }

            if (isNew) {
                newItems.add(new VideoItem2(profile, false));
            }
        }
    }

    /**
     * Clears selection on every existing row. Only PULL_DOWN then selects the last new item; first
     * entry leaves nothing selected.
     */
    private void updateSelectionState(List<VideoItem2> newItems, LoadType type) {
        for (int i = 0; i < videoItems.size(); i++) {
            videoItems.get(i).setSelected(false);
        }

        if (newItems.size() > 0) {
            VideoItem2 selectedItem = null;
            if (type == LoadType.PULL_DOWN) {
                selectedItem = newItems.get(newItems.size() - 1);
            }

            // 只需最后一条数据处于选中状态
            if (selectedItem != null) {
                selectedItem.setSelected(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // The icon is reread on each resume because downloads may have finished while the fragment
        // was paused.
        refreshFreeVideoIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the @Subscribe handlers below get
        // events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The adapter was registered in onInitData and is unregistered here, together with this
        // fragment.
        EventBus.getDefault().unregister(adapter);

        adapter.quitBackground();

        MainActivity activity = getMainActivity();
        if (activity != null) {
            // The host's curtain player is released together with this fragment.
            activity.curtainLayout.release();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        MainActivity activity = getMainActivity();
        if (activity != null) {
            // Portrait: the player leaves full-screen size and the list is enabled again. Its
            // items are shown again after 100 ms, but only when no curtain covers them. Any other
            // orientation makes the player full size and disables the list.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!activity.curtainLayout.isCurtainShown()) {
                    activity.contentLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlayerDisplayUtils.setChildrenVisibility(listView, View.VISIBLE, true);
                        }
                    }, 100);
                }
                activity.curtainLayout.getMediaController().applyFullScreenSize(false);
                listView.setEnabled(true);
            } else {
                activity.curtainLayout.getMediaController().applyFullScreenSize(true);
                listView.setEnabled(false);
            }
        }

    }

    @Override
    public void onDestroyView() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (imagePipeline != null) {
            // Decoded images in Fresco's memory caches are dropped when the view is torn down.
            imagePipeline.clearMemoryCaches();
        }

        super.onDestroyView();
    }

    @Override
    public void onRetry() {
        // Retry triggers the refresh header, which runs the pull-down handler and so
        // loadData(PULL_DOWN).
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the host is a MainActivity.
        if (getMainActivity() != null) {
            if (v == emptyView) {
                refreshLayout.autoRefresh();

            } else if (v == freeVideoButton) {
                // 统计离线视频
                AsyncUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The analytics event name depends on whether 10 or more downloads are
                        // complete; the count is read in the background.
                        if (FreeVideoChecker.getInstance().getCompletedDownloadCount() < 10) {
                            MobclickAgent.onEvent(getActivity(), "local_video_icon_downloading_click");
                        } else {
                            MobclickAgent.onEvent(getActivity(), "local_video_icon_downloaded_click");
                        }
                    }
                });
                AppPrefs.setLocalVideoByPassTime(System.currentTimeMillis());
                // Opening local videos while the tip popup is showing counts as finishing the
                // guide, so the flag is set and the popup and dialog are closed first.
                if (tipPopup != null && tipPopup.isShowing()) {
                    AppPrefs.setLocalVideoEnterGuideShown(true);
                    dismissPopups();
                }
                AppNavigator.openLocalVideoPlay(getActivity());

            } else if (v.getId() == R.id.danmaku_number_view || v.getId() == R.id.media_controller_danmaku_number_view) {
                // The comment count views only lead to the comment screen while a curtain video is
                // showing, since curtainParam is null otherwise.
                if (curtainParam != null) {
                    ParamComment param = ParamComment.fromCurtain(curtainParam);
                    AppNavigator.openVideoComment(getActivity(), param);
                }
            }
        }
    }

    private void showDownloadDialog() {
        // A new dialog is made each time, showing progress from 0 of 5. Confirm moves on to the
        // tip popup; cancel closes everything and marks the guide as shown.
        downloadDialog = new DownloadProgressDialog();
        downloadDialog.setInitialProgress(0);
        downloadDialog.setMaxProgress(5);
        downloadDialog.setListener(new DownloadProgressDialog.DownloadDialogListener() {
            @Override
            public void onConfirm() {
                showVideoTip();
            }

            @Override
            public void onCancel() {
                dismissPopups();
                AppPrefs.setLocalVideoEnterGuideShown(true);
            }
        });
        downloadDialog.show();
    }

    /**
     * Dims the window, then after 200 ms anchors the tip popup to the free-video button. The popup
     * is only shown when the activity is not finishing and no curtain is up; if a curtain is up,
     * full brightness is restored right away. Dismissing the popup also restores brightness.
     */
    private void showVideoTip() {
        setWindowAlpha(0.3f);
        if (!getActivity().isFinishing()) {
            freeVideoButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity main = getMainActivity();
                    if (main != null && !getActivity().isFinishing() && !main.curtainLayout.isCurtainShown()) {
                        tipPopup = new VideoTipPopup(getActivity());
                        tipPopup.show(freeVideoButton);
                        tipPopup.setListener(new VideoTipPopup.TipPopupListener() {
                            @Override
                            public void onDismiss() {
                                setWindowAlpha(1.0f);
                            }
                        });
                    } else if (main != null) {
                        setWindowAlpha(1.0f);
                    }
                }
            }, 200);
        }
    }

    /**
     * Brightness is restored first, even when the activity is finishing and the popups are left
     * alone.
     */
    private void dismissPopups() {
        setWindowAlpha(1.0f);
        if (!getActivity().isFinishing()) {
            if (tipPopup != null) {
                tipPopup.dismiss();
            }
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }
    }

    /**
     * Changes the alpha of the whole activity window through its layout params.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompleteEvent(FlagCountEvent event) {
        Log.i(TAG, "onCompleteEvent Num : " + event.count);
        // The ready icon needs both the enabled flag and at least 10 downloads; anything else
        // brings back the normal icon, unlike refreshFreeVideoIcon, which leaves counts 1 to 9
        // unchanged.
        if (event.enabled && event.count >= 10) {
            freeVideoButton.setImageResource(R.drawable.orz_main_free_video_ready_btn_selector);
        } else {
            freeVideoButton.setImageResource(R.drawable.orz_main_free_video_btn_selector);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Prints a marker to standard output, then keeps the normal behaviour.
        System.out.println("--setUserVisibleHint--");
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity type, which is why
     * most callers null-check the result.
     */
    public MainActivity getMainActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return (MainActivity) activity;
        }
        return null;
    }

    @Override
    public void onFullScreenEnter() {
        // While the player is full screen, the list and pull-to-refresh take no input and the main
        // layout is told to go full screen; exit reverses all three.
        listView.setEnabled(false);
        refreshLayout.setEnabled(false);
        getMainActivity().mainLayout.setFullScreen(true);
    }

    @Override
    public void onFullScreenExit() {
        listView.setEnabled(true);
        refreshLayout.setEnabled(true);
        getMainActivity().mainLayout.setFullScreen(false);

    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // Do Nothing
    }

    @Override
    public void onSeekPosition(long playInMilSeconds, boolean updatePlayCount) {
        if (curtainParam != null) {
            if (updatePlayCount) {
                // updatePlayCount picks ADD, which reports a new play, and otherwise UPDATE for
                // the same video id.
                VideoPlayReporter.getInstance().sendPosition(curtainParam.videoId,
                        playInMilSeconds, IInformVideoPlayInfo.PositionType.ADD);
            } else {
                VideoPlayReporter.getInstance().sendPosition(curtainParam.videoId,
                        playInMilSeconds, IInformVideoPlayInfo.PositionType.UPDATE);
            }
        }
    }

    @Override
    public void onSeekStateChanged(boolean visible) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            // The list is disabled while the seek UI is visible. It is only enabled again when the
            // player is not full screen, which keeps it disabled in full screen.
            if (visible) {
                if (listView != null) {
                    listView.setEnabled(false);
                }
            } else {
                if (listView != null && !activity.curtainLayout.getMediaController().isFullScreen()) {
                    listView.setEnabled(true);
                }
            }
        }
    }

    /**
     * Brings only the item views now on screen back to their idle look: completion overlay hidden,
     * play icon and cover visible. Off-screen rows are rebound by the adapter.
     */
    public void resetItemViews() {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof VideoListAdapter.ViewHolder) {
                VideoListAdapter.ViewHolder holder = (VideoListAdapter.ViewHolder) tag;
                holder.completedLayout.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCurtainShow(VCurtainParam param) {
        // Stored first so onClick and onSeekPosition can use it while the curtain is up.
        curtainParam = param;

        // Activity
        BoxLog.log("CurtainControl", "onTurnOff:" + MainActivity.class.getSimpleName());
        MainActivity activity = getMainActivity();
        if (activity != null) {
            // The curtain becomes the main layout's view and the tab bar is hidden; onCurtainHide
            // undoes both.
            activity.mainLayout.setView(activity.curtainLayout);
            activity.tabLayout.setVisibility(View.INVISIBLE);
        }

        // Fragment
        BoxLog.log("CurtainControl", "onTurnOff:" + MainTabHomeFragment.class.getSimpleName());
        resetItemViews();
        headerLayout.setVisibility(View.INVISIBLE);
        PlayerDisplayUtils.setChildrenVisibility(listView, View.INVISIBLE, false);
        // Any refresh in progress is ended and pull-to-refresh is disabled, so the feed cannot
        // reload under the player.
        refreshLayout.refreshComplete();
        refreshLayout.setEnabled(false);
        refreshLayout.setPullToRefresh(false);
    }

    @Override
    public void onCurtainHide() {
        curtainParam = null;

        // Activity
        BoxLog.log("CurtainControl", "onTurnOn:" + MainActivity.class.getSimpleName());
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.mainLayout.setView(null);
            activity.tabLayout.setVisibility(View.VISIBLE);
        }

        // Fragment
        BoxLog.log("CurtainControl", "onTurnOn:" + MainTabHomeFragment.class.getSimpleName());
        headerLayout.setVisibility(View.VISIBLE);
        // onCurtainHide reverses onCurtainShow, but item views are not reset again here.
        PlayerDisplayUtils.setChildrenVisibility(listView, View.VISIBLE, true);
        refreshLayout.setEnabled(true);
        refreshLayout.setPullToRefresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostCommentEvent(PostCommentEvent event) {
        // 轻量级方式更新数据
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (!(child.getTag() instanceof VideoListAdapter.ViewHolder)) continue;
            VideoListAdapter.ViewHolder holder = (VideoListAdapter.ViewHolder) child.getTag();
            VideoItem2 item = videoItems.get(holder.position);
            if (item.getVideoId() != event.videoId) continue;
            item.commentCount++;
            item.commentCountText = PlayerDisplayUtils.getInstance().formatCount(item.getCommentCount());
            if (TextUtils.isEmpty(item.commentCountText)) {
                holder.danmakuText.setText("嗨评");
            } else {
                holder.danmakuText.setText(item.commentCountText);
            }
            break;
        }
    }

    /**
     * A null event is ignored. The posted video is added at the top without a duplicate check, and
     * the list scrolls to it.
     */
    public void addPostedVideo(VideoProfileEvent profileEvent) {
        if (null == profileEvent)
        {
            return;
        }

        VideoItem2 videoItem = new VideoItem2(profileEvent.profile, false);

        videoItems.add(0, videoItem);
        adapter.notifyDataSetChanged();
        this.listView.setSelection(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCommentEvent(RemoveCommentEvent event) {
        // Same scan as onPostCommentEvent, but event.count is subtracted from the first visible
        // row matching the video id.
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listView.getChildAt(i);
            if (!(child.getTag() instanceof VideoListAdapter.ViewHolder)) continue;
            VideoListAdapter.ViewHolder holder = (VideoListAdapter.ViewHolder) child.getTag();
            VideoItem2 item = videoItems.get(holder.position);
            if (item.getVideoId() != event.videoId) continue;
            item.commentCount -= event.count;
            item.commentCountText = PlayerDisplayUtils.getInstance().formatCount(item.commentCount);
            if (TextUtils.isEmpty(item.commentCountText)) {
                holder.danmakuText.setText("嗨评");
            } else {
                holder.danmakuText.setText(item.commentCountText);
            }
            break;
        }
    }
}
