/*
 * Response of two strings: a message under JCE tag 0 and altNickName under tag 1. Both default to
 * "", so a fresh instance writes both tags, and writeTo drops a tag only when its field is null.
 * readFrom reads them back in tag order and display labels them "sMsg" and "sAltNickName". Because
 * both fields are immutable Strings, clone gives an independent copy.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class UserInfoSetRsp
 */
public final class UserInfoSetRsp extends JceStruct implements Cloneable {
    public String message = "";
    public String altNickName = "";

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        UserInfoSetRsp t = (UserInfoSetRsp) o;
        return JceUtil.equals(message, t.message)
                && JceUtil.equals(altNickName, t.altNickName);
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
        if (null != message)
            _os.write(message, 0);
        if (null != altNickName)
            _os.write(altNickName, 1);
    }

    /**
     * Tags here must match writeTo; a tag renumbered on only one side would make a field read from
     * the wrong slot.
     */
    public void readFrom(JceInputStream _is) {
        message = _is.readString(0, false);
        altNickName = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(message, "sMsg");
        _ds.display(altNickName, "sAltNickName");
    }
}
