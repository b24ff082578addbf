/*
 * Shows a list of video items fetched from a pluggable VideoSource, with pull-down refresh,
 * pull-up paging, an inline video curtain player and a danmaku overlay. Callers build it through
 * newInstance and must call setDataSource and setInteractive before onInitData runs, because
 * onInitData reads the interactive flag and immediately starts the first load. Every load goes
 * through loadData: it reports back via ResultCallback, which chooses between replacing items,
 * appending items, a footer error and the empty view. Curtain callbacks keep curtainParam, which
 * onSeekPosition reads to report playback positions, and they switch the header, list and refresh
 * gesture off and back on.
 */
package com.duowan.orz.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.biger.BiBaseListView;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseFragment;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.LoadType;
import com.duowan.orz.video.CurtainController;
import com.duowan.orz.video.CurtainStateListener;
import com.duowan.orz.video.DanmakuStartListener;
import com.duowan.orz.video.DebugRelativeLayout;
import com.duowan.orz.video.FavorDanmakuSurfaceView;
import com.duowan.orz.video.IInformVideoPlayInfo;
import com.duowan.orz.video.PlayerDisplayUtils;
import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.video.VideoListAdapter;
import com.duowan.orz.video.VideoPlayReporter;
import com.duowan.orz.video.YYMediaController;
import com.duowan.orz.video.curtain.OrzVideoCurtainLayout;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.duowan.orz.view.LoadMoreFooterView;
import com.duowan.orz.view.ptr.OrzPtrFrameLayout;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.ResponseCode;

import java.util.ArrayList;
import java.util.List;

public class OrzVideoProfileListFragment extends BaseFragment implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, YYMediaController.PlaybackCallback, CurtainStateListener,
		DanmakuStartListener, CurtainController.CurtainListener<VCurtainParam> {

	/**
	 * Argument keys written by newInstance and read back in readArguments, onInitData and the
	 * refresh check.
	 */
	private static final String KEY_TITLE = "videoprofile_key_title";
	private static final String KEY_EMPTY_TEXT = "videoprofile_key_list_empty_text";
	private static final String KEY_REFRESH_ENABLE = "videoprofile_key_list_refresh_enable";
	private static final String KEY_SHOW_AVATAR_LAYOUT = "videoprofile_key_list_show_avatar_layout";

	private RelativeLayout headerLayout;
	private TextView titleText;
	private ImageView returnView;
	private DebugRelativeLayout dispatchLayout;

	private OrzVideoCurtainLayout curtainLayout;

	private OrzPtrFrameLayout refreshLayout;
	private BiBaseListView listView;
	private LinearLayout emptyView;
	private ImageView emptyBgImage;
	private TextView emptyBgText;
	private String emptyText;

	private VideoListAdapter adapter;
	private VideoSource dataSource;
	private VCurtainParam curtainParam;

	/**
	 * Only these four values travel in the arguments bundle; the data source, interactive flag and
	 * back action are plain fields and must be set again on every new instance.
	 */
	public static OrzVideoProfileListFragment newInstance(String title, String emptyText, boolean showRefresh,
			boolean showAvatarLayout) {
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		args.putString(KEY_EMPTY_TEXT, emptyText);
		args.putBoolean(KEY_REFRESH_ENABLE, showRefresh);
		args.putBoolean(KEY_SHOW_AVATAR_LAYOUT, showAvatarLayout);
		OrzVideoProfileListFragment fragment = new OrzVideoProfileListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Read once in onInitData and passed to the adapter, so changing it afterwards does not affect
	 * an adapter that already exists.
	 */
	private boolean interactive;

	/**
	 * When this is null, the return button finishes the hosting activity instead.
	 */
	private Runnable backAction;

	/**
	 * Writes to titleText directly, so this is only valid after createView has bound the views.
	 */
	public void setTitle2(String title) {
		setTitleText(title);
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setDataSource(VideoSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setBackAction(Runnable backAction) {
		this.backAction = backAction;
	}

	/**
	 * The footer view is also registered as the list's data-load displayer, so load-more progress,
	 * no-more and error states appear in it.
	 */
	@Override
	protected View createView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.orz_videoprofile_list_fragment, null);
		headerLayout = (RelativeLayout) root.findViewById(R.id.header_ll);
		titleText = (TextView) root.findViewById(R.id.title_tv);
		returnView = (ImageView) root.findViewById(R.id.return_iv);
		dispatchLayout = (DebugRelativeLayout) root.findViewById(R.id.dispatch_event_layout);
		curtainLayout = (OrzVideoCurtainLayout) root.findViewById(R.id.video_curtain_layout);
		refreshLayout = (OrzPtrFrameLayout) root.findViewById(R.id.refresh_from_top_layout);
		danmakuView = (FavorDanmakuSurfaceView) root.findViewById(R.id.favor_danmaku_surface_view);
		listView = (BiBaseListView) root.findViewById(R.id.refresh_from_bottom_lv);
		emptyView = (LinearLayout) root.findViewById(R.id.list_empty_view);
		emptyBgImage = (ImageView) root.findViewById(R.id.list_empty_bg_iv);
		emptyBgText = (TextView) root.findViewById(R.id.list_empty_bg_tv);

		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setEmptyView(emptyView);
		LoadMoreFooterView footerView = new LoadMoreFooterView(getContext());
		listView.addFooterView(footerView);
		listView.setDataLoadDisplayer(footerView);
		// Registered so that onGlobalLayout resizes the curtain on every layout pass of the root.
		root.getViewTreeObserver().addOnGlobalLayoutListener(this);
		readArguments(getArguments());

		return root;
	}

	private void setTitleText(String text) {
		titleText.setText(text);
	}

	/**
	 * Only the title is read here; the other arguments are read later in onInitData. A missing key
	 * leaves the layout's own text in place.
	 */
	private void readArguments(Bundle args) {
		if (args != null && args.containsKey(KEY_TITLE)) {
			setTitleText(args.getString(KEY_TITLE, ""));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		curtainLayout.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		curtainLayout.onPause();
	}

	@Override
	public void onDestroy() {
		// The adapter was registered in onInitData, so it is unregistered here before its
		// background work is stopped and the players are released.
		org.greenrobot.eventbus.EventBus.getDefault().unregister(adapter);
		adapter.quitBackground();
		danmakuView.release();
		curtainLayout.release();
		super.onDestroy();
	}

	@Override
	public void onInitViews() {
		returnView.setOnClickListener(this);
		refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
				loadData(LoadType.PULL_DOWN);
			}

			@Override
			public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
				// Pull-down works only when the creator enabled it and the content can be pulled,
				// so a list that is scrolled down never starts a refresh.
				return getArguments().getBoolean(KEY_REFRESH_ENABLE) && checkContentCanBePulledDown(frame, content, header);
			}
		});
		listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(LoadType.PULL_UP);
			}
		});
		curtainLayout.getMediaController().addCurtainStateListener(this);
		setupBackKey();
	}

	/**
	 * The root takes focus so its key listener receives back presses. On key-up, back first leaves
	 * full screen, otherwise closes an open curtain; returning false in any other case lets the
	 * host handle back normally.
	 */
	private void setupBackKey() {
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (curtainLayout.getMediaController().exitFullScreen()) {
							return true;
						} else if (curtainLayout.isCurtainShown()) {
							curtainLayout.closeCurtain();
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * The adapter wraps the profiles list field, which is initialised at construction. The list's
	 * scroll events go to the adapter's own scroll listener.
	 */
	@Override
	public void onInitData() {
		emptyText = getArguments().getString(KEY_EMPTY_TEXT);
		boolean showAvatarLayout = getArguments().getBoolean(KEY_SHOW_AVATAR_LAYOUT);

		adapter = new VideoListAdapter(getContext(), profiles);
		adapter.setBackgroundEnabled(interactive);
		adapter.setLongClickListener(adapter, 1);
		adapter.setItemListener(this);
		adapter.setShowInfo(showAvatarLayout);
		org.greenrobot.eventbus.EventBus.getDefault().register(adapter);
		adapter.setCurtainCallback(curtainLayout);
		curtainLayout.setOnVideoCurtainChange(this);
		curtainLayout.setYMCCallback(this);
		adapter.setListView(listView);
		listView.setAdapter(adapter);
		listView.setBiOnScrollListener(adapter.getScrollListener());

		loadData(LoadType.FISRT_IN);
	}

	/**
	 * A pull-up shows progress in the footer, while a first load shows the full loading state. If
	 * no data source is set, nothing is requested.
	 */
	private void loadData(final LoadType loadType) {
		if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}

		if (loadType == LoadType.FISRT_IN) {
			showLoading();
		}

		if (loadType == LoadType.PULL_UP) {
			listView.onLoadMoreStart();
		}

		// Only fresh loads call prepareRefresh before load; a pull-up calls load alone so the
		// source continues from where it is.
		if (loadType == LoadType.FISRT_IN || loadType == LoadType.PULL_DOWN) {
			if (dataSource != null) {
				dataSource.prepareRefresh();
			}
		}

		if (dataSource != null) {
			dataSource.load(new ResultCallback() {
				@Override
				public void onResult(ResponseCode code, int resultCode, boolean noMore, String errorMessage,
						List<VideoProfile> items) {
					// The indicator matching the load type is cleared before the result is
					// examined, so it goes away on success and on failure alike.
					if (loadType == LoadType.FISRT_IN) {
						hideLoading();
					} else if (loadType == LoadType.PULL_DOWN) {
						refreshLayout.refreshComplete();
					}
					// There are four outcomes: SUCCESS with resultCode >= 0 carries data; SUCCESS
					// with a negative resultCode, ERR_NET_NULL and any other code are failures.
					// For a pull-up, failures go to the footer; otherwise they fill the empty view
					// with a failure picture and text.
					if (code == ResponseCode.SUCCESS) {
						// Resets the empty view to the normal picture and the creator's empty
						// text, so an earlier failure message does not stay after a success.
						showEmptyState(false, null);
						if (resultCode >= 0) {
							// An empty page ends here. A pull-up also marks the end of data; a
							// first load or a pull-down clears the list.
							if (CollectionUtils.isEmpty(items)) {
								if (loadType == LoadType.PULL_UP) {
									listView.onNoMoreData();
								} else {
									adapter.setItems(new ArrayList<VideoItem2>(), true);
								}
								updateEmptyView();
								return;
							}

							listView.onLoadMoreComplete();
							// A page that has items can still be the last one; noMore marks the
							// end without waiting for an empty page.
							if (noMore) {
								listView.onNoMoreData();
							}
							// Fresh loads replace the list and pull-ups append to it. For example,
							// 20 items plus a pull-up page of 10 gives 30.
							if (loadType == LoadType.PULL_DOWN || loadType == LoadType.FISRT_IN) {
								adapter.setItems(VideoItem2.fromProfiles(items), true);
							} else {
								adapter.addItems(VideoItem2.fromProfiles(items));
							}
						} else {
							listView.onLoadMoreComplete();
							if (loadType == LoadType.PULL_UP) {
								listView.onLoadMoreError("获取数据失败");
							} else {
								showEmptyState(true, getString(R.string.orz_list_load_failed_click_retry));
							}
						}
					} else if (code == ResponseCode.ERR_NET_NULL) {
						if (loadType == LoadType.PULL_UP) {
							listView.onLoadMoreError("当前没有网络，检查网络后刷新");
						} else {
							showEmptyState(true, "当前没有网络，检查网络后刷新");
						}
					} else {
						if (loadType == LoadType.PULL_UP) {
							listView.onLoadMoreError("获取数据失败");
						} else {
							showEmptyState(true, getString(R.string.orz_list_load_failed_click_retry));
						}
					}
					// Failures keep the existing items, so the failure text becomes visible only
					// when the adapter is empty. For example, a failed pull-down over 20 items
					// leaves the list showing.
					updateEmptyView();
				}
			});
		}
	}

	/**
	 * While the player is full screen, list scrolling and the refresh gesture are disabled, and
	 * onFullScreenExit turns them back on.
	 */
	@Override
	public void onFullScreenEnter() {
		listView.setEnabled(false);
		refreshLayout.setEnabled(false);
	}

	@Override
	public void onFullScreenExit() {
		listView.setEnabled(true);
		refreshLayout.setEnabled(true);
	}

	/**
	 * Reports seek positions for the video in the open curtain: ADD when the seek finishes, UPDATE
	 * while it moves. Nothing is sent when no curtain is shown.
	 */
	@Override
	public void onSeekPosition(long position, boolean finish) {
		if (curtainParam != null) {
			if (finish) {
				VideoPlayReporter.getInstance().sendPosition(curtainParam.videoId, position,
						IInformVideoPlayInfo.PositionType.ADD);
			} else {
				VideoPlayReporter.getInstance().sendPosition(curtainParam.videoId, position,
						IInformVideoPlayInfo.PositionType.UPDATE);
			}
		}
	}

	/**
	 * The list stays disabled after a seek if the player is still full screen, because full screen
	 * keeps it disabled until exit.
	 */
	@Override
	public void onSeekStateChanged(boolean toggle) {
		if (toggle) {
			if (listView != null) {
				listView.setEnabled(false);
			}
		} else {
			if (listView != null && !curtainLayout.getMediaController().isFullScreen()) {
				listView.setEnabled(true);
			}
		}
	}

	@Override
	public void onPlayStateChanged(boolean userAction) {
	}

	@Override
	public void onCurtainShow(VCurtainParam curtainParam) {
		// Kept so onSeekPosition knows which video is playing; it is cleared in onCurtainHide.
		this.curtainParam = curtainParam;

		// The header is hidden and the curtain is handed to dispatchLayout while the curtain is
		// up; onCurtainHide undoes both.
		headerLayout.setVisibility(View.INVISIBLE);
		dispatchLayout.setView(curtainLayout);

		// Item controls are reset before the rows are hidden, so that rows look like fresh covers
		// when they reappear.
		hideItemControls();
		PlayerDisplayUtils.setChildrenVisibility(listView, View.INVISIBLE, false);

		// An ongoing refresh is ended and pull-to-refresh is disabled, so the list cannot reload
		// under the open curtain.
		refreshLayout.refreshComplete();
		refreshLayout.setEnabled(false);
		refreshLayout.setPullToRefresh(false);
	}

	@Override
	public void onCurtainHide() {
		curtainParam = null;

		headerLayout.setVisibility(View.VISIBLE);
		dispatchLayout.setView(null);
		PlayerDisplayUtils.setChildrenVisibility(listView, View.VISIBLE, true);

		refreshLayout.setEnabled(true);
		refreshLayout.setPullToRefresh(true);
	}

	/**
	 * Only rows attached to the list are touched; children without a ViewHolder tag are skipped.
	 * Each row goes back to cover plus play icon, with its completed panel hidden.
	 */
	public void hideItemControls() {
		int visibleCount = listView.getChildCount();
		for (int i = 0; i < visibleCount; i++) {
			View itemView = listView.getChildAt(i);
			VideoListAdapter.ViewHolder holder = (VideoListAdapter.ViewHolder) itemView.getTag();
			if (holder != null) {
				holder.completedLayout.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.coverImage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == returnView) {
			if (backAction != null) {
				backAction.run();
			} else {
				getActivity().finish();
			}
		}
	}

	/**
	 * Sets the curtain height to the visible window frame on each layout. For example, a frame
	 * from top 50 to bottom 1920 gives a height of 1870.
	 */
	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		curtainLayout.getWindowVisibleDisplayFrame(r);
		BoxLog.log("pianyi", r.toString() + "|" + curtainLayout + "|" + curtainLayout.getMeasuredHeight() + "|"
				+ curtainLayout.getHeight());
		curtainLayout.setCurtainHeight(r.height());
	}

	/**
	 * Assigned in createView and released in onDestroy.
	 */
	private FavorDanmakuSurfaceView danmakuView;

	@Override
	public void startDanmaku() {
		danmakuView.start(30, 200L);
	}

	/**
	 * Sets only the picture and text; whether the empty view is shown is decided separately by
	 * updateEmptyView from the adapter count.
	 */
	private void showEmptyState(boolean showFailState, String failMessage) {
		if (showFailState) {
			emptyBgImage.setImageResource(R.mipmap.orz_video_profile_list_failed_bg);
			emptyBgText.setText(failMessage);
		} else {
			emptyBgImage.setImageResource(R.mipmap.orz_user_activity_empty_viewed);
			emptyBgText.setText(emptyText);
		}
	}

	private void updateEmptyView() {
		if (adapter.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * The backing list handed to the adapter in onInitData.
	 */
	private List<VideoItem2> profiles = new ArrayList<VideoItem2>();

	/**
	 * The first load, pull-down and pull-up all share this callback. A negative resultCode under
	 * SUCCESS is treated as a failure, and noMore marks the last page.
	 */
	public static interface ResultCallback {

		public void onResult(ResponseCode code, int resultCode, boolean noMore, String errorMessage, List<VideoProfile> items);
	}

	/**
	 * prepareRefresh is called before load only for a first load or a pull-down; load must answer
	 * through the callback it is given.
	 */
	public static interface VideoSource {

		public void load(ResultCallback callback);

		public void prepareRefresh();
	}
}
