/*
 * Shows one root comment and its replies for a video, paged from the network into a
 * pull-to-refresh list with a reply input at the bottom. loadData reads the ParamComment extra,
 * sets the default reply target on the send layout, creates the adapter, registers it on EventBus,
 * and runs the first load. Every load goes through loadComments, which is shared by the first
 * load, pull-down, pull-up and taps on the empty view. The comments list and the cursor field are
 * the state shared by those paths, by item clicks that retarget the reply, and by the send
 * callback that appends a posted comment. The adapter is unregistered in onDestroy.
 */
package com.duowan.orz.danmaku;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.CommentDetailRsp;
import com.duowan.orz.Orz.PostCommentRsp;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.CommentDetailRequest;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.LoadType;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.view.LoadMoreFooterView;
import com.duowan.orz.view.ToastHelper;
import com.duowan.orz.view.ptr.OrzPtrFrameLayout;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrzVideoCommentDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final Object TAG = OrzVideoCommentDetailActivity.class
			.getSimpleName();

	/**
	 * The list handed to the adapter in loadData. loadComments and sendCallback change it in place
	 * and then call notifyDataSetChanged.
	 */
	private List<Comment> comments;
	private CommentAdapter adapter;
	private ParamComment param;
	private long videoId;
	/**
	 * Paging position sent with each request. Fresh loads set it to -1, and each successful page
	 * stores the response's nextId here for the next pull-up.
	 */
	private long cursor;
	private long rootCommentId;
	/**
	 * Taken from ParamComment.replyId. When it is positive, fresh loads scroll to this comment.
	 */
	private long focusCommentId;// 加载后需要定位的评论ID

	private OrzPtrFrameLayout refreshLayout;
	public BiBaseListView commentList;
	private LoadMoreFooterView loadMoreView;
	private View emptyView;
	private OrzCommentSendLayout sendLayout;

	/**
	 * The list is created here so that it already exists when loadData passes it to the adapter.
	 */
	public OrzVideoCommentDetailActivity() {
		super();
		comments = new ArrayList<Comment>();
	}

	@Override
	public boolean initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.orz_video_comment_detail_layout);
		actionBar.setTitle("嗨评详情");
		refreshLayout = (OrzPtrFrameLayout) findViewById(R.id.refresh_from_top_layout);
		commentList = (BiBaseListView) findViewById(R.id.refresh_from_bottom_lv);
		emptyView = findViewById(R.id.list_empty_view);
		sendLayout = (OrzCommentSendLayout) findViewById(R.id.input_rl);
		
		loadMoreView = new LoadMoreFooterView(this);
		
		// Kept hidden until a load finishes with no comments, so nothing flashes during the first
		// request.
		emptyView.setVisibility(View.GONE);
		commentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		commentList.setEmptyView(emptyView);
		commentList.addFooterView(loadMoreView);
		commentList.setDataLoadDisplayer(loadMoreView);
		commentList.setOnItemClickListener(itemClickListener);
		commentList.setBiOnScrollListener(scrollListener);
		
		sendLayout.setOnSendCallback3(sendCallback);
		ImageView tipsImageView = (ImageView) findViewById(R.id.type_tips_iv);
		ImageView tipsImageView2 = (ImageView) findViewById(R.id.type_tips_iv_bottom);
		// The controller gets both tip images, the action bar, the bg_overlay view and the send
		// layout, so panel and keyboard changes switch the tips and the overlay.
		sendLayout.bindPanel(this, findViewById(R.id.list_view_layout), new TipsOverlayController(tipsImageView, tipsImageView2,actionBar,findViewById(R.id.bg_overlay),
				sendLayout));
		return true;
	}

	@Override
	public void bindEvents() {
		emptyView.setOnClickListener(this);

		// Pull-down starts a fresh load from cursor -1, while the load-more listener asks for the
		// next page with the stored cursor.
		refreshLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadComments(LoadType.PULL_DOWN);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is only allowed when the list content can be pulled down, which means it
				// is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		commentList.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadComments(LoadType.PULL_UP);
			}
		});
	}

	@Override
	public void loadData() {
		// If the extra is missing, the ids stay 0, no reply target is set, and the adapter source
		// falls back to 0 and 0.
		param = (ParamComment) getIntent().getSerializableExtra("Extra_Param");
		if (param != null) {
			videoId = param.videoId;
			rootCommentId = param.rootCommentId;
			focusCommentId = param.replyId;
			// Default reply target: replies go under rootCommentId, answer comment parentId, and
			// address replyUserId. sendCallback restores these same values after each post.
			CommentInfo info = new CommentInfo();
			info.videoId = videoId;
			info.parentCommentId = param.rootCommentId;
			info.replyToCommentId = param.parentId;
			info.replyToUid = param.replyUserId;
			sendLayout.setParam(info);
			if(!TextFormats.isEmptyText(param.replyName)){
				sendLayout.setEditViewHint("回复 " + param.replyName);
			}
			if(param.autoFocus){//自动显示评论框
				AsyncUtils.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sendLayout.showKeyboard();
					}
				}, 500);
			}
		}
		adapter = new CommentAdapter(this, comments);
		adapter.setSource(param != null?param.deliverTime:0, param != null?param.deliverSrc:0);
		// Registered once per loadData call and balanced by the unregister in onDestroy.
		EventBus.getDefault().register(adapter);

		adapter.bindListView(commentList);
		commentList.setAdapter(adapter);
		loadComments(LoadType.FISRT_IN);
	}

	/**
	 * Builds a CommentDetailRequest from videoId, rootCommentId, focusCommentId and the cursor,
	 * then handles the reply on the callback. Fresh loads replace the list, while pull-up appends
	 * to it.
	 */
	private void loadComments(final LoadType loadType) {
		if (loadType == LoadType.PULL_UP) {
			commentList.showLoadingMore();
		}

		// Always fetched from the network, never from cache.
		CachePolicy policy = CachePolicy.ONLY_NET;

		if (loadType == LoadType.FISRT_IN || loadType == LoadType.PULL_DOWN) {
			// Must run before the request is built, because the request captures the cursor value
			// at construction.
			cursor = -1;
		}

		if (loadType == LoadType.FISRT_IN) {
			showLoadingDefault();
		}

		final CommentDetailRequest request = new CommentDetailRequest(videoId,
				rootCommentId, focusCommentId, cursor);
		requestDataWithPolicy(
				new WupCallback() {
					@Override
					public void onResponse(WupResponse response) {
						// The spinner or refresh header is closed before the result is checked, so
						// it also stops on errors.
						if (loadType == LoadType.FISRT_IN) {
							hideLoading();
						} else if (loadType == LoadType.PULL_DOWN) {
							refreshLayout.refreshComplete();
						}

						if (response.getResponseCode() == ResponseCode.SUCCESS) {
							CommentDetailRsp rsp = (CommentDetailRsp) response
									.getData(CommentDetailRequest.class);
							// Result code -601 with a body shows the server's msg, or a default
							// text when msg is empty. It returns before the list is cleared, so
							// the existing comments stay.
							if (rsp != null
									&& response
											.getResultCode(CommentDetailRequest.class) == -601) {
								ToastHelper
										.error(TextUtils.isEmpty(rsp.msg) ? "评论不存在"
												: rsp.msg);
								if (loadType == LoadType.PULL_UP) {
									commentList.showLoadMoreError("获取数据失败");
								}
								return;
							}
							// The list is cleared only after a successful reply, so a failed
							// refresh keeps the old comments.
							if (loadType == LoadType.PULL_DOWN
									|| loadType == LoadType.FISRT_IN) {
								comments.clear();
								adapter.notifyDataSetChanged();
							}
							// A reply counts as empty when there is no body, or when the parent is
							// missing or has id <= 0 and there are no children. On pull-up this
							// marks the end of the list, and an empty list shows the empty view.
							if (rsp == null
									|| ((rsp.parentComment == null || rsp.parentComment.commentId <= 0) && (rsp.childComments == null || rsp.childComments.isEmpty()))) {
								// 无数据返回
								if (loadType == LoadType.PULL_UP) {
									commentList.showNoMoreData();
								}
								if (comments.size() == 0) { // 没有评论的时候，显示空view
									emptyView.setVisibility(View.VISIBLE);
								}
								return;
							}
							commentList.finishLoadMore();
							// A nextId of -2 ends paging, and it is still stored as the cursor.
							if (rsp.nextId == -2) {
								commentList.showNoMoreData();
							}
							cursor = rsp.nextId;
							List<Comment> listToAdd = new ArrayList<>();
							// The parent is put first only on fresh loads, so it appears once, at
							// the top.
							if(rsp.parentComment!=null&&(loadType == LoadType.PULL_DOWN
											|| loadType == LoadType.FISRT_IN)){
								listToAdd.add(rsp.parentComment);
							}
							if(rsp.childComments!=null&&rsp.childComments.size()>0){
								// CommentManager.addMissing merges the children with listToAdd
								// against the current comments, and its result replaces listToAdd.
								listToAdd = CommentManager.addMissing(rsp.childComments, listToAdd, comments);
							}
							
							comments.addAll(listToAdd);

							adapter.notifyDataSetChanged();
							// On fresh loads, the list jumps to the focus comment, for example
							// commentId 55 found at index 3 gives setSelection(3). If the comment
							// is not found, indexOfComment returns 0 and the list shows the top.
							if (loadType != LoadType.PULL_UP) {
								if(focusCommentId>0){
									int index = indexOfComment(focusCommentId);
									if(index<comments.size()){
										commentList.setSelection(index);
									}
								}else{
									commentList.setSelection(0);
								}
							}
						} else {
							// A missing network always shows a toast. Other errors show a toast
							// only on fresh loads, while pull-up reports the error in the footer
							// instead.
							if (response.getResponseCode() == ResponseCode.ERR_NET_NULL) {
								ToastHelper.error("当前没有网络，检查网络后刷新");
								if (loadType == LoadType.PULL_UP) {
									commentList.showLoadMoreError("获取数据失败");
								}
							} else {
								if (loadType == LoadType.PULL_UP) {
									commentList.showLoadMoreError("获取数据失败");
								} else {
									ToastHelper.error("获取数据失败");
								}
							}
						}

						// 无评论的时候显示空View
						if (comments.size() == 0) { // 没有评论的时候，显示空view
							// Reached by the success and error paths, but not by the early
							// returns, so the empty view always matches the final list size.
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					}
				}, policy, request);
	}

	/**
	 * Clicking a comment makes it the reply target. Top-level comments and row 0 use their own
	 * commentId as parentCommentId and leave replyToUid unset. Replies use their own
	 * parentCommentId and the author's uid.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// After setting the target, it opens the input panel and keyboard. 500 ms later it scrolls
		// the clicked row so that its top sits one row-height above the list bottom: with a bottom
		// of 1200 and a height of 200, the row top lands at 1000.
		@Override
		public void onItemClick(AdapterView<?> parent, final View itemView,
				final int position, long id) {
			final Comment comment = (Comment) parent
					.getItemAtPosition(position);
			// With no comment at the position, the reply target stays unchanged but the panel
			// still opens.
			if (comment != null) {
				CommentInfo info = new CommentInfo();
				info.videoId = comment.oid;
				info.parentCommentId = comment.parentCommentId;
				if (comment.parentCommentId <= 0) {
					info.parentCommentId = comment.commentId;
				}
				info.replyToCommentId = comment.commentId;
				// Both branches set the same hint. Only the replyToUid value differs.
				if (position == 0 || comment.parentCommentId <= 0) {
					sendLayout.setEditViewHint("回复 " + comment.nickName);
				} else {
					info.replyToUid = comment.uid;
					sendLayout.setEditViewHint("回复 " + comment.nickName);
				}

				sendLayout.setParam(info);
			}
			if (sendLayout != null) {
				sendLayout.showInputPanel();
				sendLayout.showKeyboard();
				// 延迟滚动到点击的条目
				sendLayout.postDelayed(new Runnable() {

					@Override
					@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
					public void run() {
						BoxLog.debug(TAG, "lv bottom:" + commentList.getBottom()
								+ " itemHeight:" + itemView.getHeight());
						commentList.setSelectionFromTop(position,
								commentList.getBottom() - itemView.getHeight());
					}
				}, 500);
			}

		}
	};

	/**
	 * Runs after a post. It acts only when errCode >= 0 and the response is non-null.
	 */
	private AsyncUtils.Callback3<CommentInfo, PostCommentRsp, Integer> sendCallback = new AsyncUtils.Callback3<CommentInfo, PostCommentRsp, Integer>() {
		@Override
		public void onResult(CommentInfo param, PostCommentRsp value,
				Integer errCode) {
			if (errCode >= 0 && value != null) {
				if (comments.size() == 0) { // 没有评论的时候

					// With an empty list, it refreshes from the server instead of appending, so
					// the root comment is loaded as well.
					refreshLayout.autoRefresh();
				} else {
					Comment comment = value.comment;
					// The posted comment goes at the end, and the list scrolls to that last row.
					comments.add(comment);
					CommentManager.getInstance().bumpCounts(comments);
					adapter.notifyDataSetChanged();
					commentList.setSelection(comments.size() - 1);
					// The reply target and hint go back to the intent's defaults, which undoes any
					// retargeting from an item click.
					CommentInfo info = new CommentInfo();
					info.videoId = videoId;
					info.parentCommentId = OrzVideoCommentDetailActivity.this.param.rootCommentId;
					info.replyToCommentId = OrzVideoCommentDetailActivity.this.param.parentId;
					info.replyToUid = OrzVideoCommentDetailActivity.this.param.replyUserId;
					sendLayout.setParam(info);
					sendLayout.setEditViewHint(getString(R.string.orz_send_comment_input_hint));
				}
			}
		}
	};
	private BiOnScrollListener scrollListener = new BiOnScrollListener() {		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Hides the keyboard as soon as the user starts dragging the list.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					&& sendLayout != null) {
				sendLayout.hideKeyboard();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	@Override
	protected void onDestroy() {
		if (adapter != null) {
			EventBus.getDefault().unregister(adapter);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if (view == emptyView) {
			loadComments(LoadType.FISRT_IN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1002:
				try {
					List<String> result = data.getStringArrayListExtra("select_result");
					if (!CollectionUtils.isEmpty(result)) {
						List<Uri> toSet = new ArrayList<Uri>(result.size());
						for(String path: result) {
							toSet.add(Uri.fromFile(new File(path)));
						}
						int mode = data.getIntExtra("select_type", 1);
						if(mode == 1) {
							sendLayout.setImagesDelayed(toSet);
						} else if(mode == 2){
							sendLayout.setVideosDelayed(toSet);
						}
					}
				} catch (Exception e) {
					BoxLog.error(TAG, "onActivityResult", e);
				}
				break;
		}
	}
	
	/**
	 * A linear scan that returns 0 when the id is absent, which cannot be told apart from a match
	 * at index 0.
	 */
	private int indexOfComment(long commentId){
		for(int i=0;i<comments.size();i++){
			if(comments.get(i).commentId==commentId){
				return i;
			}
		}
		return 0;
	}
}
