package com.duowan.orz.event;

/**
 * Posted after a comment was removed; count is how many comments went with it (the comment and its
 * replies). oid holds the same video id as videoId (some subscribers read it under that name).
 */
public class RemoveCommentEvent {
  public long videoId;
  public long oid;
  public long parentId;
  public long commentId;
  public int count;

  public RemoveCommentEvent(long videoId, long parentId, long commentId, int count) {
    this.videoId = videoId;
    this.oid = videoId;
    this.parentId = parentId;
    this.commentId = commentId;
    this.count = count;
  }
}
