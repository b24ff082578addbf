/*
 * Carries a single text message through the JCE tagged format: writeTo puts it under tag 0,
 * readFrom reads tag 0 back as not required, and display prints it with the label "sMsg". equals
 * compares only this field, and clone makes a shallow field copy through Object.clone.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class ReportEvilRsp
 */
public final class ReportEvilRsp extends JceStruct implements Cloneable {
    public String message = "";

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        ReportEvilRsp t = (ReportEvilRsp) o;
        return JceUtil.equals(message, t.message);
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
     * A null message writes nothing, so the encoded struct is empty and tag 0 is absent on the
     * reading side.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != message)
            _os.write(message, 0);
    }

    public void readFrom(JceInputStream _is) {
        message = _is.readString(0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(message, "sMsg");
    }
}
