package com.duowan.orz.event;

/**
 * Posted after a comment or danmaku was sent. oid holds the same video id as videoId (some
 * subscribers read it under that name).
 */
public class PostCommentEvent {
  public long videoId;
  public long oid;
  public long parentId;
  public long type;

  public PostCommentEvent(long videoId, long parentId, long type) {
    this.videoId = videoId;
    this.oid = videoId;
    this.parentId = parentId;
    this.type = type;
  }
}
