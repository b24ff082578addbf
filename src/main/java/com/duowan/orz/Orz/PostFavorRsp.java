/*
 * Carries the reply to a favor request as a JCE struct holding a single message string at tag 0,
 * which writeTo emits only when it is non-null and readFrom reads back with readString.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 喜欢一个评论/投稿回包.
 */
public final class PostFavorRsp extends JceStruct implements Cloneable {

    public String msg = "";

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PostFavorRsp another = (PostFavorRsp) msg;

        // The field is reached as this.msg because the parameter named msg hides it.
        return JceUtil.equals(this.msg, another.msg);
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
     * Delegates to super.clone; if that throws CloneNotSupportedException, null is returned
     * instead.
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
    }

    @Override public void readFrom(JceInputStream is) {
        // Tag 0 is read as not required, matching writeTo, which leaves it out when msg is null.
        msg = is.readString(0, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(msg, "sMsg");
    }

}
