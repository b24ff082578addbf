/*
 * Holds a list of VideoProfile entries encoded under JCE tag 0. writeTo skips the list when it is
 * null, readFrom decodes it with the help of a shared prototype list, and display prints it as
 * "vStickedVideos". equals compares the whole list through JceUtil, while clone is shallow, so
 * copies share one list object.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * class StickedVideoListRsp
 */
public final class StickedVideoListRsp extends JceStruct implements Cloneable {
    public ArrayList<VideoProfile> stickedVideos = null;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        StickedVideoListRsp t = (StickedVideoListRsp) o;
        return JceUtil.equals(stickedVideos, t.stickedVideos);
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
        if (null != stickedVideos)
            _os.write(stickedVideos, 0);
    }

    /**
     * Sample list given to read. Its single VideoProfile element is the only element-type
     * information the decoder receives, because generic type arguments are erased at runtime. It
     * is created once per class on the first readFrom, and this class never changes it afterward.
     */
    static ArrayList<VideoProfile> __jce_stickedVideos = null;

    public void readFrom(JceInputStream _is) {
        if (null == __jce_stickedVideos) {
            __jce_stickedVideos = new ArrayList<VideoProfile>();
            VideoProfile _elem = new VideoProfile();
            __jce_stickedVideos.add(_elem);
        }
        stickedVideos = (ArrayList<VideoProfile>) _is.read(__jce_stickedVideos, 0, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(stickedVideos, "vStickedVideos");
    }
}
