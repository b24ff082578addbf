/*
 * Identity struct with a numeric uid, three strings and an integer tokenType, carried under JCE
 * tags 0 through 4. writeTo writes the two primitives unconditionally and each string only when it
 * is non-null, readFrom reads the same tags in the same order, and equals compares all five
 * fields. The request structs here nest it as their tag-0 member.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class UserId
 */
public final class UserId extends JceStruct implements Cloneable {
    public long uid = 0l;
    public String guid = "";
    public String boxUa = "";
    public int tokenType = 0;
    public String token = "";

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        UserId t = (UserId) o;
        return JceUtil.equals(uid, t.uid)
                && JceUtil.equals(guid, t.guid)
                && JceUtil.equals(boxUa, t.boxUa)
                && JceUtil.equals(tokenType, t.tokenType)
                && JceUtil.equals(token, t.token);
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
     * The strings default to "", so a fresh instance writes all five tags. Only an explicit null
     * on guid, boxUa or token removes that tag.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(uid, 0);
        if (null != guid)
            _os.write(guid, 1);
        if (null != boxUa)
            _os.write(boxUa, 2);
        _os.write(tokenType, 3);
        if (null != token)
            _os.write(token, 4);
    }

    public void readFrom(JceInputStream _is) {
        uid = _is.read(uid, 0, false);
        guid = _is.readString(1, false);
        boxUa = _is.readString(2, false);
        tokenType = _is.read(tokenType, 3, false);
        token = _is.readString(4, false);
    }

    /**
     * Display labels differ from the field names; for example boxUa is shown as "sBoxUA" and
     * tokenType as "iTokenType".
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uid, "uid");
        _ds.display(guid, "sGuid");
        _ds.display(boxUa, "sBoxUA");
        _ds.display(tokenType, "iTokenType");
        _ds.display(token, "sToken");
    }
}
