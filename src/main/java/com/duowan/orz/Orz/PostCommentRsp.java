/*
 * Carries the reply to a comment post as a JCE struct: a message string at tag 0 and the resulting
 * Comment at tag 1. writeTo skips whichever of the two is null, and readFrom reads both tags back,
 * decoding the Comment through a static template created on its first call.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 投稿评论回包.
 */
public final class PostCommentRsp extends JceStruct implements Cloneable {

    /**
     * Shared decode template for tag 1, built on demand by readFrom and reused by every later
     * call.
     */
    static Comment commentTemplate;

    public String msg = "";
    public Comment comment = null;

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PostCommentRsp another = (PostCommentRsp) msg;

        // The parameter named msg hides the msg field, so the field has to be reached as this.msg
        // here; without the prefix the argument object itself would be compared with another.msg.
        return JceUtil.equals(this.msg, another.msg)
            && JceUtil.equals(comment, another.comment);
    }

    @Override public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates to super.clone; if that throws CloneNotSupportedException, null is returned, and
     * the assert only trips when assertions are enabled.
     */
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
        if (null != msg) {
            os.write(msg, 0);
        }

        if (null != comment) {
            os.write(comment, 1);
        }
    }

    @Override public void readFrom(JceInputStream is) {
        msg = is.readString(0, false);

        if (null == commentTemplate) {
            commentTemplate = new Comment();
        }

        comment = (Comment) is.read(commentTemplate, 1, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(msg, "sMsg");
        disp.display(comment, "tComment");
    }

}
