/*
 * Wrapper that nests a single UserBase record under JCE tag 0. writeTo writes it only when it is
 * set, readFrom decodes it through a UserBase prototype created on first use and shared by the
 * whole class, and display prints it as "tUserBase". UserInfoRsp and UserInfoSetReq in turn nest
 * it under their tag 1.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class UserProfile
 */
public final class UserProfile extends JceStruct implements Cloneable {
    /**
     * Left null by default, so a fresh UserProfile encodes to no tags at all. clone copies this
     * reference, which leaves both instances pointing at one UserBase.
     */
    public UserBase userBase = null;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        UserProfile t = (UserProfile) o;
        return JceUtil.equals(userBase, t.userBase);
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
        if (null != userBase)
            _os.write(userBase, 0);
    }

    static UserBase __jce_userBase = null;

    public void readFrom(JceInputStream _is) {
        if (null == __jce_userBase) {
            __jce_userBase = new UserBase();
        }
        userBase = (UserBase) _is.read(__jce_userBase, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userBase, "tUserBase");
    }
}
