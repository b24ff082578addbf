/*
 * Carries a post-comment request as a JCE struct with ten fields at tags 0 to 9. These are the
 * UserId, oid, deliver time and source, CommentContent, parent comment and reply targets, fire
 * time and external URL. writeTo emits them in tag order, skipping only null object fields, and
 * readFrom reads the same tags in the same order. Two static templates, one for UserId and one for
 * CommentContent, are created on first decode and shared by all instances so the stream knows
 * which struct types to build.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 发表评论请求.
 */
public final class PostCommentReq extends JceStruct implements Cloneable {

    /**
     * Both templates start null and are filled in only by readFrom, each just before the tag it is
     * used to decode.
     */
    static UserId userIdTemplate;
    static CommentContent commentContentTemplate;
    public UserId userId = null;
    /** 投稿号. */
    public long oid = 0;
    /** 投递时间. */
    public int deliverTime = 0;
    /** 投递来源. */
    public int deliverSrc = 0;
    /** 评论内容. */
    public CommentContent content = null;
    /** 父评论id. */
    public long parentCommentId = 0;
    /** 回复给哪个人. */
    public long replyToUid = 0;
    /** 回复给哪个评论. */
    public long replyToCommentId = 0;
    /** 弹幕发射时间. */
    public long fireTime = 0;
    /** 外链. */
    public String externalUrl = "";

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PostCommentReq another = (PostCommentReq) msg;

        // Equality requires every one of the ten fields to match, including the nested UserId and
        // CommentContent, which JceUtil.equals compares.
        return JceUtil.equals(userId, another.userId)
            && JceUtil.equals(oid, another.oid)
            && JceUtil.equals(deliverTime, another.deliverTime)
            && JceUtil.equals(deliverSrc, another.deliverSrc)
            && JceUtil.equals(content, another.content)
            && JceUtil.equals(parentCommentId, another.parentCommentId)
            && JceUtil.equals(replyToUid, another.replyToUid)
            && JceUtil.equals(replyToCommentId, another.replyToCommentId)
            && JceUtil.equals(fireTime, another.fireTime)
            && JceUtil.equals(externalUrl, another.externalUrl);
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
        // userId, content and externalUrl are the only fields that can be null, so they are the
        // only ones guarded; every numeric field is written even at its default of 0.
        if (null != userId) {
            os.write(userId, 0);
        }

        os.write(oid, 1);

        os.write(deliverTime, 2);

        os.write(deliverSrc, 3);

        if (null != content) {
            os.write(content, 4);
        }

        os.write(parentCommentId, 5);

        os.write(replyToUid, 6);

        os.write(replyToCommentId, 7);

        os.write(fireTime, 8);

        if (null != externalUrl) {
            os.write(externalUrl, 9);
        }
    }

    @Override public void readFrom(JceInputStream is) {
        if (null == userIdTemplate) {
            userIdTemplate = new UserId();
        }

        userId = (UserId) is.read(userIdTemplate, 0, false);

        oid = is.read(oid, 1, false);

        deliverTime = is.read(deliverTime, 2, false);

        deliverSrc = is.read(deliverSrc, 3, false);

        if (null == commentContentTemplate) {
            commentContentTemplate = new CommentContent();
        }

        // Tag 4 is decoded into a CommentContent because of the template's type, and the cast
        // depends on that.
        content = (CommentContent) is.read(commentContentTemplate, 4, false);

        parentCommentId = is.read(parentCommentId, 5, false);

        replyToUid = is.read(replyToUid, 6, false);

        replyToCommentId = is.read(replyToCommentId, 7, false);

        fireTime = is.read(fireTime, 8, false);

        // externalUrl is read last at tag 9, matching where writeTo places it.
        externalUrl = is.readString(9, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(userId, "tId");
        disp.display(oid, "lOid");
        disp.display(deliverTime, "iDeliverTime");
        disp.display(deliverSrc, "iDeliverSrc");
        disp.display(content, "tContent");
        disp.display(parentCommentId, "lParentCommId");
        disp.display(replyToUid, "lReplyToUid");
        disp.display(replyToCommentId, "lReplyToCommId");
        disp.display(fireTime, "lFireTime");
        disp.display(externalUrl, "sExternalUrl");
    }

}
