/*
 * Handles comment actions through one eagerly created instance: copying text to the clipboard,
 * deleting a comment on the server, and two list helpers. deleteComment sends a
 * RemoveCommentRequest through WupClient and reports true or false with the same Comment through
 * AsyncUtils.dispatch. bumpCounts adds one to each comment's child count, and addMissing merges
 * server comments that the local list lacks into a caller-owned result list.
 */
package com.duowan.orz.danmaku;

import android.content.Context;

import com.duowan.orz.Orz.Comment;
import com.duowan.orz.proto.RemoveCommentRequest;
import com.duowan.orz.utils.ClipboardHelper;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.AsyncUtils.Callback2;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import java.util.List;

public class CommentManager {

    /**
     * Created in the static block when the class loads, so getInstance never returns null and
     * needs no locking.
     */
    private static CommentManager instance;

    static {
        instance = new CommentManager();
    }

    public static CommentManager getInstance() {
        return instance;
    }

    private CommentManager() {

    }

    /**
     * Always reports success with the copied text, on the caller's thread, right after the
     * clipboard call returns; a null callback is simply skipped.
     */
    public void copyText(Context context, String content, Callback2<String, Boolean> callback) {
        ClipboardHelper.copyToClipboard(context, content);
        if (callback != null) {
            callback.onResult(content, Boolean.TRUE);
        }
    }

    /**
     * The request's last value is the child count plus one, e.g. a comment with 3 replies sends 4.
     * The callback gets true only when the transport code is SUCCESS and the result code for
     * RemoveCommentRequest is zero or above.
     */
    public void deleteComment(final Comment comment, final Callback2<Comment, Boolean> callback) {
        RemoveCommentRequest request = new RemoveCommentRequest(comment.oid, comment.parentCommentId, comment.commentId,
                comment.childCommentNum + 1);
        WupClient client = WupClient.create(new WupRequest[]{request});
        client.execute(new WupCallback() {
            @Override
            public void onResponse(WupResponse response) {
                if (response.getResponseCode() == ResponseCode.SUCCESS) {
                    if (response.getResultCode(RemoveCommentRequest.class) >= 0) {
                        AsyncUtils.dispatch(callback, comment, Boolean.TRUE);
                    } else {
                        AsyncUtils.dispatch(callback, comment, Boolean.FALSE);
                    }
                } else {
                    AsyncUtils.dispatch(callback, comment, Boolean.FALSE);
                }
            }
        });
    }

    /**
     * Mutates the comments in place, adding one to childCommentNum of every non-null entry; null
     * entries are skipped.
     */
    public void bumpCounts(final List<Comment> result) {
        for (Comment comment : result) {
            if (comment == null) {
                continue;
            }
            comment.childCommentNum += 1;
        }
    }

    /**
     * Appends to result, and returns that same list, each non-null server comment whose commentId
     * appears nowhere in localOldList. E.g. server ids [1, 2, 3] with local ids [2] append 1 and
     * 3. An empty local list appends every non-null server comment. Entries already in result are
     * not checked, so a server id listed twice is added twice. If any list is null or the server
     * list is empty, result comes back unchanged.
     */
    public static List<Comment> addMissing(final List<Comment> serverList, final List<Comment> result,
            final List<Comment> localOldList) {
        if (serverList == null || result == null || localOldList == null || serverList.isEmpty()) {
            return result;
        }
        boolean found = false;
        for (Comment serverComment : serverList) {
            if (serverComment == null) {
                continue;
            }
            // found is reset for each server comment and cleared as soon as a local comment with
            // the same commentId turns up.
            found = true;
            for (Comment oldComment : localOldList) {
                if (serverComment.commentId == oldComment.commentId) {
                    found = false;
                    break;
                }
            }
            if (found) {
                result.add(serverComment);
            }
        }
        return result;
    }

}
