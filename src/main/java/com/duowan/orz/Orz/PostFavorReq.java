/*
 * Carries a request to favor a comment or a post as a JCE struct: the UserId at tag 0, then oid,
 * deliver time, comment id, op and deliver source at tags 1 to 5. writeTo skips only a null userId
 * and writes every number. readFrom reads the same tags in the same order, decoding the user
 * through a static UserId template made on first use.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 喜欢一个评论/投稿.
 */
public final class PostFavorReq extends JceStruct implements Cloneable {

    static UserId userIdTemplate;

    public UserId userId = null;
    /** 投稿号. */
    public long oid = 0;
    /** 用户提交时间. */
    public int deliverTime = 0;
    /** 评论id. */
    public long commentId = -1;
    /** 操作. */
    public int op = 0;
    /** 消息来源. */
    public int deliverSrc = 0;

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PostFavorReq another = (PostFavorReq) msg;

        // All six fields take part in equality, so two requests differing only in op compare
        // unequal.
        return JceUtil.equals(userId, another.userId)
            && JceUtil.equals(oid, another.oid)
            && JceUtil.equals(deliverTime, another.deliverTime)
            && JceUtil.equals(commentId, another.commentId)
            && JceUtil.equals(op, another.op)
            && JceUtil.equals(deliverSrc, another.deliverSrc);
    }

    @Override public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }

    @Override public void writeTo(JceOutputStream os) {
        if (null != userId) {
            os.write(userId, 0);
        }

        os.write(oid, 1);

        os.write(deliverTime, 2);

        // commentId starts at -1 rather than 0 and is always written, so a request whose comment
        // id is never set carries -1 at tag 3.
        os.write(commentId, 3);

        os.write(op, 4);

        os.write(deliverSrc, 5);
    }

    @Override public void readFrom(JceInputStream is) {
        if (null == userIdTemplate) {
            userIdTemplate = new UserId();
        }

        userId = (UserId) is.read(userIdTemplate, 0, false);

        oid = is.read(oid, 1, false);

        deliverTime = is.read(deliverTime, 2, false);

        // The current commentId, which is -1 on a new object, is passed in as the default for tag
        // 3.
        commentId = is.read(commentId, 3, false);

        op = is.read(op, 4, false);

        deliverSrc = is.read(deliverSrc, 5, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(userId, "tId");
        disp.display(oid, "lOid");
        disp.display(deliverTime, "iDeliverTime");
        disp.display(commentId, "lCommentId");
        disp.display(op, "iOp");
        disp.display(deliverSrc, "iDeliverSrc");
    }

}
