/*
 * Routes one id into oid or commentId according to type and leaves the other at -1, so readers can
 * tell which id applies.
 */
package com.duowan.orz.event;

public class PostFavorEvent {
  public int favorOp;
  public long oid = -1;
  public long commentId = -1;
  public Type type;

  public PostFavorEvent(long id, int favorOp, Type type) {
    // A null type matches neither branch, so both ids stay -1.
    if (type == Type.OID) {
      this.oid = id;
    } else if (type == Type.COMMENT_ID) {
      this.commentId = id;
    }
    this.favorOp = favorOp;
    this.type = type;
  }

  public static enum Type {
    OID, COMMENT_ID
  }
}
