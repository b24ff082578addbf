/*
 * Flat user record of thirteen scalar fields, each bound to a fixed JCE tag from 0 to 12. writeTo
 * and readFrom walk the fields in the same tag order, equals compares all thirteen, and display
 * prints each with its own label. Numeric fields default to -1 or 0 and string fields to a fixed
 * literal text, so a fresh instance already encodes every tag. clone yields an independent copy,
 * because every field is a primitive or an immutable String.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class UserBase
 */
public final class UserBase extends JceStruct implements Cloneable {
    public long uid = 0l;
    public int type = -1;
    /**
     * The four string fields start as the literal "${SKIP_FIELD}" rather than as empty strings.
     * Unless a caller sets them to null, writeTo sends that text under tags 2, 3, 4 and 6.
     */
    public String nickName = "${SKIP_FIELD}";
    public String iconUrl = "${SKIP_FIELD}";
    public String remark = "${SKIP_FIELD}";
    public int gender = -1;
    public String phoneNum = "${SKIP_FIELD}";
    public int loginMethod = -1;
    public int channelId = -1;
    public int fansNum = -1;
    public int followNum = -1;
    public int lastUpdateTime = 0;
    public int firstLoginTime = 0;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        UserBase t = (UserBase) o;
        return JceUtil.equals(uid, t.uid)
                && JceUtil.equals(type, t.type)
                && JceUtil.equals(nickName, t.nickName)
                && JceUtil.equals(iconUrl, t.iconUrl)
                && JceUtil.equals(remark, t.remark)
                && JceUtil.equals(gender, t.gender)
                && JceUtil.equals(phoneNum, t.phoneNum)
                && JceUtil.equals(loginMethod, t.loginMethod)
                && JceUtil.equals(channelId, t.channelId)
                && JceUtil.equals(fansNum, t.fansNum)
                && JceUtil.equals(followNum, t.followNum)
                && JceUtil.equals(lastUpdateTime, t.lastUpdateTime)
                && JceUtil.equals(firstLoginTime, t.firstLoginTime);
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
     * Primitive fields are always written and only the four strings are guarded. Setting one of
     * those strings to null is therefore the only way to drop a tag from the output.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(uid, 0);
        _os.write(type, 1);
        if (null != nickName)
            _os.write(nickName, 2);
        if (null != iconUrl)
            _os.write(iconUrl, 3);
        if (null != remark)
            _os.write(remark, 4);
        _os.write(gender, 5);
        if (null != phoneNum)
            _os.write(phoneNum, 6);
        _os.write(loginMethod, 7);
        _os.write(channelId, 8);
        _os.write(fansNum, 9);
        _os.write(followNum, 10);
        _os.write(lastUpdateTime, 11);
        _os.write(firstLoginTime, 12);
    }

    /**
     * Reads tags 0 to 12 in the same ascending order that writeTo used, with each one marked not
     * required by the false argument.
     */
    public void readFrom(JceInputStream _is) {
        uid = _is.read(uid, 0, false);
        type = _is.read(type, 1, false);
        nickName = _is.readString(2, false);
        iconUrl = _is.readString(3, false);
        remark = _is.readString(4, false);
        gender = _is.read(gender, 5, false);
        phoneNum = _is.readString(6, false);
        loginMethod = _is.read(loginMethod, 7, false);
        channelId = _is.read(channelId, 8, false);
        fansNum = _is.read(fansNum, 9, false);
        followNum = _is.read(followNum, 10, false);
        lastUpdateTime = _is.read(lastUpdateTime, 11, false);
        firstLoginTime = _is.read(firstLoginTime, 12, false);
    }

    /**
     * These labels only affect display output and are independent of the tag numbers; for example
     * uid prints as "uid" while type prints as "iType".
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uid, "uid");
        _ds.display(type, "iType");
        _ds.display(nickName, "sNickName");
        _ds.display(iconUrl, "sIconUrl");
        _ds.display(remark, "sRemark");
        _ds.display(gender, "iGender");
        _ds.display(phoneNum, "sPhoneNum");
        _ds.display(loginMethod, "iLoginMethod");
        _ds.display(channelId, "iChannelId");
        _ds.display(fansNum, "iFansNum");
        _ds.display(followNum, "iFollowNum");
        _ds.display(lastUpdateTime, "iLastUpdateTime");
        _ds.display(firstLoginTime, "iFirstLoginTime");
    }
}
