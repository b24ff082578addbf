/*
 * Reply carrying a single boolean under JCE tag 0, which is always written, read back as optional,
 * and labelled "bIsAuditVersion" by display.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LaunchRsp extends JceStruct implements Cloneable {

    /**
     * False by default. Because readFrom passes in the current value, the field stays false when
     * tag 0 is absent.
     */
    public boolean isAuditVersion = false;

    public LaunchRsp() {
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LaunchRsp t = (LaunchRsp) o;
        return ((JceUtil.equals(this.isAuditVersion, t.isAuditVersion)));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");

        } catch (Exception ex) {
            ex.printStackTrace();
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
        _os.write(isAuditVersion, 0);
    }

    /**
     * No template cache is needed here, because a primitive read takes its type from the value
     * passed in.
     */
    public void readFrom(JceInputStream _is) {
        this.isAuditVersion = _is.read(this.isAuditVersion, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(isAuditVersion, "bIsAuditVersion");
    }

}
