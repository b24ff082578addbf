/*
 * Screen listing the comments for one item id, with pull-down refresh, load-more paging by cursor
 * and a send bar. loadData() reads the intent extras into param and oid, builds a
 * CommentListAdapter over the shared comments list and starts the first request.
 * loadData(LoadType) fetches a page with VideoCommentRequest(oid, cursor) and merges hot and
 * regular comments into that list. Row and sub-comment taps open the detail page with a
 * ParamComment copied from param. A sent comment is inserted at the adapter's newest position, and
 * files picked under request 1002 go to the send bar.
 */
package com.duowan.orz.danmaku;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.duowan.biger.BiBaseListView;
import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.PostCommentRsp;
import com.duowan.orz.Orz.VideoCommentRsp;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.VideoCommentRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.LoadType;
import com.duowan.orz.view.LoadMoreFooterView;
import com.duowan.orz.view.ToastHelper;
import com.duowan.orz.view.ptr.OrzPtrFrameLayout;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.BoxLog;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrzVideoCommentActivity extends BaseActivity implements View.OnClickListener {

    private OrzPtrFrameLayout ptrLayout;
    public BiBaseListView listView;
    private LoadMoreFooterView loadingFooter;
    private View emptyView;
    private OrzCommentSendLayout sendLayout;
    /**
     * -1 asks for the first page; after each non-empty successful page it takes rsp.nextId, where
     * -2 marks the end.
     */
    private long cursor;
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private CommentListAdapter adapter;
    private long oid;
    private ParamComment param;

    /**
     * Tapping a row opens the detail page for that comment. rootCommentId and parentId both get the
     * tapped comment's id, and the input is not focused.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions with no Comment item are ignored, so nothing opens for them.
            Comment comment = (Comment) parent.getItemAtPosition(position);
            if (comment != null) {
                ParamComment paramComment = new ParamComment();
                paramComment.videoId = param.videoId;
                paramComment.deliverTime = param.deliverTime;
                paramComment.deliverSrc = param.deliverSrc;
                paramComment.flags = param.flags;
                paramComment.rootCommentId = comment.commentId;//当前评论的id
                paramComment.replyName = comment.nickName;
                paramComment.parentId = paramComment.rootCommentId;//当前的楼层id，也是当前回复的id
                paramComment.autoFocus = false;
                AppNavigator.openVideoCommentDetail(OrzVideoCommentActivity.this, paramComment);
            }
        }
    };

    /**
     * type 3 is the view-all button and opens the thread of the tagged comment. Any other type
     * replies to that single sub-comment, rooted at its parent, with the input focused. A view
     * with no Comment tag still opens the detail page, with only the video fields set.
     */
    private CommentListAdapter.SubCommentClickListener replyListener = new CommentListAdapter.SubCommentClickListener() {
        @Override
        public void onClick(View view, int type) {
            Comment tagComment = (Comment) view.getTag();
            ParamComment paramComment = new ParamComment();
            paramComment.autoFocus = false;
            paramComment.videoId = param.videoId;
            paramComment.deliverTime = param.deliverTime;
            paramComment.deliverSrc = param.deliverSrc;
            paramComment.flags = param.flags;
            if (tagComment == null) {
            } else if (type != 3) {
                //点击二级评论中的单个评论
                paramComment.rootCommentId = tagComment.parentCommentId;
                paramComment.replyName = tagComment.nickName;//回复人的昵称
                paramComment.parentId = tagComment.commentId;//当前评论的ID，作为回复的ID
                paramComment.replyUserId = tagComment.uid;//回复的用户id
                paramComment.autoFocus = true;
            } else {
                //点击查看全部按钮，进入评论查看
                paramComment.replyName = tagComment.nickName;
                paramComment.rootCommentId = tagComment.commentId;
            }
            AppNavigator.openVideoCommentDetail(OrzVideoCommentActivity.this, paramComment);
        }
    };


    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.orz_video_comment_layout);

        actionBar.setTitle("全部嗨评");
        ptrLayout = (OrzPtrFrameLayout) findViewById(R.id.refresh_from_top_layout);
        listView = (BiBaseListView) findViewById(R.id.refresh_from_bottom_lv);
        emptyView = findViewById(R.id.list_empty_view);
        sendLayout = (OrzCommentSendLayout) findViewById(R.id.input_rl);
        emptyView.setVisibility(View.GONE);

        loadingFooter = new LoadMoreFooterView(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The empty view doubles as a retry button; its click handler is set in bindEvents.
        listView.setEmptyView(emptyView);
        listView.addFooterView(loadingFooter);
        listView.setDataLoadDisplayer(loadingFooter);
        listView.setOnItemClickListener(itemClickListener);

        sendLayout.setOnSendCallback3(sendCallback);

        // The send bar needs the list container and the tips overlay views, so all of them must
        // exist in the layout set above.
        sendLayout.bindPanel(this, findViewById(R.id.list_view_layout),
                new TipsOverlayController((ImageView) findViewById(R.id.type_tips_iv),
                        (ImageView) findViewById(R.id.type_tips_iv_bottom),
                        this.actionBar, findViewById(R.id.bg_overlay), sendLayout));
        return true;
    }

    @Override
    public void bindEvents() {
        emptyView.setOnClickListener(this);
        // Pull-down always restarts from the first page; checkContentCanBePulledDown lets it start
        // only when the list is scrolled to the top.
        ptrLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                loadData(LoadType.PULL_DOWN);
            }

            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Load-more continues from the cursor left by the previous page.
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(LoadType.PULL_UP);
            }
        });
    }

    @Override
    public void loadData() {
        // When Extra_Param is present, its videoId replaces Extra_Oid; without it, a param is
        // made from Extra_Oid. -1 remains only when neither extra supplies an id.
        param = (ParamComment) getIntent().getSerializableExtra("Extra_Param");
        // sendLayout and listView must already be set by initActivity, since setupParam and the
        // adapter use them below.
        oid = getIntent().getLongExtra("Extra_Oid", -1);
        if (param != null) {
            oid = param.videoId;
        } else {
            param = new ParamComment();
            param.videoId = oid;
        }

        setupParam();

        adapter = new CommentListAdapter(this, comments);
        adapter.setChannel(param != null ? param.deliverTime : 0, param != null ? param.deliverSrc : 0);
        // The adapter is registered for events here and unregistered in onDestroy; the null check
        // there covers the case where this method never ran.
        EventBus.getDefault().register(adapter);

        adapter.setListView(listView);
        adapter.setSubCommentListener(replyListener);
        listView.setAdapter(adapter);

        loadData(LoadType.FISRT_IN);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            EventBus.getDefault().unregister(adapter);
        }
        super.onDestroy();
    }

    /**
     * Copies the item id and the ParamComment fields into the send bar's CommentInfo. The names
     * differ: flags goes into fireTime.
     */
    private void setupParam() {
        CommentInfo param2 = new CommentInfo();
        param2.videoId = oid;
        param2.deliverTime = param.deliverTime;
        param2.deliverSrc = param.deliverSrc;
        param2.fireTime = param.flags;
        sendLayout.setParam(param2);
    }

    /**
     * FISRT_IN and PULL_DOWN reset the cursor to -1 and replace the list on success; PULL_UP
     * appends the page after the current cursor. The cache policy is always ONLY_NET.
     */
    private void loadData(final LoadType loadType) {

        if (loadType == LoadType.PULL_UP) {
            listView.showLoadingMore();
        }
        CachePolicy policy = CachePolicy.ONLY_NET;
        if (loadType == LoadType.FISRT_IN || loadType == LoadType.PULL_DOWN) {
            cursor = -1;
        }
        if (loadType == LoadType.FISRT_IN) {
            showLoadingDefault();
        }

        VideoCommentRequest request = new VideoCommentRequest(oid, cursor);
        requestDataWithPolicy(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                // Spinner and refresh header are stopped before the result is checked, so they
                // also end on failure.
                if (loadType == LoadType.FISRT_IN) {
                    hideLoading();
                } else if (loadType == LoadType.PULL_DOWN) {
                    ptrLayout.refreshComplete();
                }
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    VideoCommentRsp rsp = (VideoCommentRsp) response.getData(VideoCommentRequest.class);
                    // The old list is cleared only after a successful reply, so a failed refresh
                    // keeps what was shown.
                    if (loadType == LoadType.PULL_DOWN || loadType == LoadType.FISRT_IN) {
                        comments.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // A reply with neither hot nor regular comments returns early. After a refresh
                    // the list was just cleared, so the empty view appears; a load-more instead
                    // shows the end-of-list footer.
                    if (rsp == null || ((rsp.hotComments == null || rsp.hotComments.isEmpty()) && (rsp.comments == null || rsp.comments.isEmpty()))) {
                        if (loadType == LoadType.PULL_UP) {
                            listView.showNoMore();
                        }
                        if (comments.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    listView.onLoadMoreComplete();
                    // The cursor still takes -2, so a later load-more would send -2.
                    if (rsp.nextId == -2) {
                        listView.showNoMore();
                    }
                    cursor = rsp.nextId;
                    List<Comment> tempList = new ArrayList<Comment>();
                    // Hot comments are merged only on the first load or a refresh and are ignored
                    // on PULL_UP. The newest position is the number of hot comments kept, e.g. 3
                    // hot comments make regular comments start at index 3.
                    if (rsp.hotComments != null && rsp.hotComments.size() > 0) {
                        if (loadType == LoadType.PULL_DOWN || loadType == LoadType.FISRT_IN) {
                            // comments was cleared above on these load types, so here it is passed
                            // empty.
                            tempList = CommentManager.addMissing(rsp.hotComments, tempList, comments);
                            adapter.setNewestPosition(tempList.size());
                        }

                    } else {
                        if (loadType == LoadType.PULL_DOWN || loadType == LoadType.FISRT_IN) {
                            adapter.setNewestPosition(0);
                        }
                    }

                    if (rsp.comments != null && rsp.comments.size() > 0) {
                        tempList = CommentManager.addMissing(rsp.comments, tempList, comments);
                    }
                    comments.addAll(tempList);
                    adapter.notifyDataSetChanged();
                    // Only the first load and a refresh jump back to the top; load-more keeps the
                    // scroll position.
                    if (loadType != LoadType.PULL_UP) {
                        listView.setSelection(0);
                    }
                } else if (response.getResponseCode() == ResponseCode.ERR_NET_NULL) {
                    ToastHelper.error("当前没有网络，检查网络后刷新");
                    if (loadType == LoadType.PULL_UP) {
                        listView.showLoadMoreError("获取数据失败");
                    }
                } else {
                    if (loadType == LoadType.PULL_UP) {
                        listView.showLoadMoreError("获取数据失败");
                    } else {
                        ToastHelper.error("获取数据失败");
                    }
                }
                // Runs for every outcome except the early return above.
                if (comments.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, policy, request);
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view retries as a first load, including the loading indicator and
        // cursor reset.
        if (v == emptyView) {
            loadData(LoadType.FISRT_IN);
        }
    }

    /**
     * Failed sends are ignored. With an empty list, nothing is inserted and ptrLayout.autoRefresh() runs
     * instead. Otherwise the comment goes in at the newest position and the list scrolls to it.
     */
    private AsyncUtils.Callback3<CommentInfo, PostCommentRsp, Integer> sendCallback = new AsyncUtils.Callback3<CommentInfo, PostCommentRsp, Integer>() {
        @Override
        public void onResult(CommentInfo param2, PostCommentRsp rsp, Integer errCode) {
            // A negative errCode or a null reply means the send failed.
            if (errCode < 0 || rsp == null) {
                return;
            }
            if (comments.size() == 0) {
                // With nothing loaded, a full refresh fetches the list instead of inserting into
                // an empty one.
                ptrLayout.autoRefresh();
            } else {
                Comment comment = rsp.comment;
                // The newest position follows the hot comments of the last refresh, e.g. with 2
                // hot comments the new one goes in at index 2, above older regular comments.
                int position = adapter.getNewestPosition();
                comments.add(position, comment);
                adapter.notifyDataSetChanged();
                listView.setSelection(position);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002: result of picking images or videos
        if (resultCode == RESULT_OK && requestCode == 1002) {
            try {
                // Each path becomes a file Uri; the list is built only when paths is non-empty.
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (!CollectionUtils.isEmpty(paths)) {
                    List<Uri> result = new ArrayList<>(paths.size());
                    for (String path : paths) {
                        result.add(Uri.fromFile(new File(path)));
                    }
                    // 1: images, 2: videos
                    int type = data.getIntExtra("select_type", 1);
                    if (type == 1) {
                        sendLayout.setImagesDelayed(result);
                    } else if (type == 2) {
                        sendLayout.setVideosDelayed(result);
                    }
                }

            } catch (Exception e) {
                // Any exception while reading the result or handing the URIs to the send bar is
                // logged and the pick is dropped.
                BoxLog.error("OrzVideoCommentActivity", "onActivityResult", e);
            }
        }
    }
}
