/*
 * Wraps one nested UserId struct under JCE tag 0. writeTo serializes it only when it is set,
 * readFrom decodes it using a class-wide UserId prototype created on the first read, and display
 * labels it "tId". clone copies the reference, so the original and the copy share the same UserId
 * object.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class StickedVideoListReq
 */
public final class StickedVideoListReq extends JceStruct implements Cloneable {
    public UserId userId = null;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        StickedVideoListReq t = (StickedVideoListReq) o;
        return JceUtil.equals(userId, t.userId);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != userId)
            _os.write(userId, 0);
    }

    /**
     * Prototype handed to the stream's read call for tag 0. It is built lazily once and shared by
     * every instance of this class, and readFrom stores whatever object read returns in userId.
     */
    static UserId __jce_userId = null;

    public void readFrom(JceInputStream _is) {
        if (null == __jce_userId) {
            __jce_userId = new UserId();
        }
        userId = (UserId) _is.read(__jce_userId, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tId");
    }
}
