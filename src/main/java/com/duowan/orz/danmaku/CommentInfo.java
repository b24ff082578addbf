package com.duowan.orz.danmaku;

import com.duowan.orz.Orz.CommentContent;

/**
 * Plain field holder with no behavior; fields default to zero or null.
 */
public class CommentInfo {

    public long commentId;
    public long roomId;
    public long userId;
    public long timeMs;
    public long duration;
    public int mode;
    public int fontSize;
    public CommentContent content;
}
