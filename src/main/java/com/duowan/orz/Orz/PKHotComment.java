/*
 * Carries one hot comment of a PK as a JCE struct: the Comment at tag 0, a team number at tag 1
 * and a comment count at tag 2. writeTo emits the tags in that order, and readFrom reads them back
 * by the same numbers, using a static Comment built on first use as the type template. equals
 * compares the three fields, and display prints them under the labels tComment, iTeam and
 * iCmtAmount.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * pk热门评论.
 */
public final class PKHotComment extends JceStruct implements Cloneable {

    /**
     * Created on the first readFrom call and shared by every instance afterwards; it only tells
     * the stream which struct type to decode at tag 0.
     */
    static Comment commentTemplate;
    public Comment comment = null;
    public int team = 0;
    public int commentAmount = 0;

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PKHotComment another = (PKHotComment) msg;

        return JceUtil.equals(comment, another.comment)
            && JceUtil.equals(team, another.team)
            && JceUtil.equals(commentAmount, another.commentAmount);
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
        // A null comment writes nothing for tag 0, while the two ints are always written, even
        // when they are zero.
        if (null != comment) {
            os.write(comment, 0);
        }

        os.write(team, 1);
        os.write(commentAmount, 2);
    }

    @Override public void readFrom(JceInputStream is) {
        if (null == commentTemplate) {
            commentTemplate = new Comment();
        }

        comment = (Comment) is.read(commentTemplate, 0, false);

        team = is.read(team, 1, false);

        commentAmount = is.read(commentAmount, 2, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(comment, "tComment");
        disp.display(team, "iTeam");
        disp.display(commentAmount, "iCmtAmount");
    }

}
