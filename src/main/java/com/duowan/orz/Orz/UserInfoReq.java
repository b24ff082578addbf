/*
 * Pairs the caller's UserId, sent under JCE tag 0, with a targetUid under tag 1. writeTo omits tag
 * 0 when userId is null but always writes targetUid, readFrom decodes both in tag order using a
 * shared UserId prototype, and display prints them as "tId" and "lTargUid".
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class UserInfoReq
 */
public final class UserInfoReq extends JceStruct implements Cloneable {
    public UserId userId = null;
    public long targetUid = 0l;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        UserInfoReq t = (UserInfoReq) o;
        return JceUtil.equals(userId, t.userId)
                && JceUtil.equals(targetUid, t.targetUid);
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
        _os.write(targetUid, 1);
    }

    /**
     * Lazily created UserId template passed to read for tag 0. One instance is kept per class and
     * reused by every readFrom call on any UserInfoReq.
     */
    static UserId __jce_userId = null;

    public void readFrom(JceInputStream _is) {
        if (null == __jce_userId) {
            __jce_userId = new UserId();
        }
        userId = (UserId) _is.read(__jce_userId, 0, false);
        targetUid = _is.read(targetUid, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tId");
        _ds.display(targetUid, "lTargUid");
    }
}
