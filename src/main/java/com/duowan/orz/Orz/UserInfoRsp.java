/*
 * Response that pairs a text message (tag 0) with a nested UserProfile (tag 1) in JCE form.
 * writeTo emits each field only when it is non-null, readFrom decodes the string first and then
 * the profile through a class-wide prototype, and display prints them as "sMsg" and
 * "tUserProfile". equals compares both fields, and clone shares the same UserProfile object with
 * its copy.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class UserInfoRsp
 */
public final class UserInfoRsp extends JceStruct implements Cloneable {
    public String message = "";
    public UserProfile userProfile = null;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        UserInfoRsp t = (UserInfoRsp) o;
        return JceUtil.equals(message, t.message)
                && JceUtil.equals(userProfile, t.userProfile);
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
        if (null != userProfile)
            _os.write(userProfile, 1);
    }

    /**
     * Template object for decoding tag 1. It is created on the first readFrom and shared by all
     * instances, and readFrom assigns the value returned by read to userProfile.
     */
    static UserProfile __jce_userProfile = null;

    public void readFrom(JceInputStream _is) {
        message = _is.readString(0, false);
        if (null == __jce_userProfile) {
            __jce_userProfile = new UserProfile();
        }
        userProfile = (UserProfile) _is.read(__jce_userProfile, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(message, "sMsg");
        _ds.display(userProfile, "tUserProfile");
    }
}
