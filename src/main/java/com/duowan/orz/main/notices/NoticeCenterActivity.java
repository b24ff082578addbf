/*
 * Lists the user's notifications a page at a time. loadNotices fetches the first page from
 * loadData and each later page from the footer's load-more callback, sending nextId as the cursor,
 * appending the result to the adapter, storing the returned cursor and setting the footer state.
 * After each listed page NoticesManager refreshes the unread count. The listener routes taps: a
 * comment notice opens its thread, its video or its sender's profile; a video notice opens the
 * player or the thread of its comment.
 */
package com.duowan.orz.main.notices;

import android.os.Bundle;

import com.duowan.biger.BiBaseListView;
import com.duowan.orz.Orz.NoticeComment;
import com.duowan.orz.Orz.NoticeVideo;
import com.duowan.orz.Orz.NotificationListRsp;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.danmaku.ParamComment;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.NotificationListRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.view.LoadMoreFooterView;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;

/**
 * The notice center: the logged-in user's notifications, a page at a time as the list scrolls to
 * its end. A comment row opens its comment thread, a video row its video.
 */
public class NoticeCenterActivity extends BaseActivity {

    public BiBaseListView listView;
    private NoticeCommentAdapter adapter;
    /** The cursor of the next page: -1 for the first, -2 once the last page has come. */
    private long nextId = -1;

    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.orz_notice_center_activity);
        actionBar.setTitle("消息");
        listView = findView(R.id.notice_list_lv);
        // The footer is both the last list row and the displayer that shows loading, error and
        // no-more states.
        LoadMoreFooterView footer = new LoadMoreFooterView(this);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        adapter = new NoticeCommentAdapter(this);
        adapter.setListener(noticeListener);
        listView.setAdapter(adapter);
        return true;
    }

    @Override
    public void bindEvents() {
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNotices();
            }
        });
    }

    @Override
    public void loadData() {
        loadNotices();
    }

    private void loadNotices() {
        // The loading state shown here is replaced on every response path: by an error, by no more
        // data, or by the finished state.
        listView.showLoadingMore();
        requestData(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                NotificationListRsp rsp = (NotificationListRsp) response.getData(NotificationListRequest.class);
                // A failed page leaves nextId unchanged, so the next load-more asks for the same
                // page again.
                if (rsp == null) {
                    listView.showLoadMoreError("加载失败");
                    return;
                }
                // A page without a notification list still moves the cursor and footer on.
                if (rsp.notifications != null) {
                    adapter.addAll(rsp.notifications);
                }
                // For example, the first request sends -1; if the server answers 37 the next sends
                // 37, and an answer of -2 switches the footer to no more data.
                nextId = rsp.nextId;
                if (nextId == -2) {
                    listView.showNoMoreData();
                } else {
                    listView.finishLoadMore();
                }
                // The server counts what it listed as read.
                NoticesManager.getInstance().refresh();
            }
        }, new NotificationListRequest(0, nextId));
    }

    /**
     * Opens the thread of the comment a notice is about, with the input set to answer its sender
     * (and shown when reply is true).
     */
    private void openCommentThread(VideoProfile video, long parentCommentId, long commentId, long uid,
                                   String nickName, boolean reply) {
        ParamComment param = new ParamComment();
        param.videoId = video.base.oid;
        // A reply's thread starts at its parent: parent 12 with comment 34 gives root 12, while
        // parent 0 gives root 34.
        param.rootCommentId = parentCommentId > 0 ? parentCommentId : commentId;
        // Reply and parent both point at the notice's comment, so the answer goes to its sender.
        param.replyId = commentId;
        param.parentId = commentId;
        param.replyUserId = uid;
        param.replyName = nickName;
        // Only the reply button opens the thread with the input focused.
        param.autoFocus = reply;
        AppNavigator.openVideoCommentDetail(this, param);
    }

    private final NoticeCommentAdapter.NoticeListener noticeListener = new NoticeCommentAdapter.NoticeListener() {
        @Override
        public void onItemClick(NoticeCommentAdapter.ViewHolder holder) {
            // Each item carries a comment notice or a video notice; the comment is checked first,
            // and an item with neither does nothing.
            NoticeComment comment = holder.item.getComment();
            NoticeVideo video = holder.item.getVideo();
            if (comment != null) {
                openCommentThread(comment.video, comment.parentCommentId, comment.commentId, comment.uid,
                        comment.nickName, false);
            } else if (video != null) {
                // Tapping a video notice row plays the video instead of opening a thread.
                AppNavigator.openPlayer(NoticeCenterActivity.this, video.video);
            }
        }

        @Override
        public void onAvatarClick(NoticeComment comment) {
            // Only comment notices have a sender whose posts can be opened; null is ignored.
            if (comment != null) {
                AppNavigator.openUserPosted(NoticeCenterActivity.this, comment.nickName, comment.uid);
            }
        }

        @Override
        public void onReplyClick(NoticeCommentAdapter.ViewHolder holder) {
            NoticeComment comment = holder.item.getComment();
            NoticeVideo video = holder.item.getVideo();
            if (comment != null) {
                openCommentThread(comment.video, comment.parentCommentId, comment.commentId, comment.uid,
                        comment.nickName, true);
            } else if (video != null) {
                // A video notice has no parent comment, so 0 makes its commentId the root of the
                // thread.
                openCommentThread(video.video, 0, video.commentId, video.uid, video.nickName, true);
            }
        }

        @Override
        public void onPlayClick(NoticeCommentAdapter.ViewHolder holder) {
            NoticeComment comment = holder.item.getComment();
            NoticeVideo video = holder.item.getVideo();
            // For a comment notice, play opens the video the comment was posted on.
            if (comment != null) {
                AppNavigator.openPlayer(NoticeCenterActivity.this, comment.video);
            } else if (video != null) {
                AppNavigator.openPlayer(NoticeCenterActivity.this, video.video);
            }
        }
    };
}
