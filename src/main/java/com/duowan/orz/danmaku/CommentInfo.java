/*
 * Public fields only, no behavior: ids of the video, reply target user and comments, timing and
 * delivery values, and the message content.
 */
package com.duowan.orz.danmaku;

import com.duowan.orz.Orz.CommentContent;

public class CommentInfo {

    public long videoId;
    public long replyToUid;
    public long parentCommentId;
    public long fireTime;
    public long replyToCommentId;
    public int deliverTime;
    public int deliverSrc;
    public CommentContent content;
}
