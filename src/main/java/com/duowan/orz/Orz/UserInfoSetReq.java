/*
 * Request that sends a caller UserId (tag 0) together with a UserProfile (tag 1); the UserProfile
 * in turn nests a UserBase. writeTo skips any null member, readFrom decodes both through two
 * separate class-wide prototypes, and display labels them "tId" and "tUserProfile". clone copies
 * only the two references, so edits to the nested profile show up in both copies.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class UserInfoSetReq
 */
public final class UserInfoSetReq extends JceStruct implements Cloneable {
    public UserId userId = null;
    public UserProfile userProfile = null;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        UserInfoSetReq t = (UserInfoSetReq) o;
        return JceUtil.equals(userId, t.userId)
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

    /**
     * A request built with only userId set encodes just tag 0, and tag 1 is then absent for the
     * reader.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != userId)
            _os.write(userId, 0);
        if (null != userProfile)
            _os.write(userProfile, 1);
    }

    /**
     * Each nested type has its own template, and each is built lazily inside readFrom just before
     * its own tag is read, which keeps decoding in tag order 0 then 1.
     */
    static UserId __jce_userId = null;
    static UserProfile __jce_userProfile = null;

    public void readFrom(JceInputStream _is) {
        if (null == __jce_userId) {
            __jce_userId = new UserId();
        }
        userId = (UserId) _is.read(__jce_userId, 0, false);
        if (null == __jce_userProfile) {
            __jce_userProfile = new UserProfile();
        }
        userProfile = (UserProfile) _is.read(__jce_userProfile, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tId");
        _ds.display(userProfile, "tUserProfile");
    }
}
