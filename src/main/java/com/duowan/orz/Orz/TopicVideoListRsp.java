/*
 * Response carrying a title string (tag 0) and a list of VideoProfile entries (tag 1) in JCE form.
 * writeTo emits each field only when it is non-null, readFrom decodes the title first and then the
 * list through a shared prototype, and display labels them "sTitle" and "vVideos". clone is
 * shallow, so the videos list is shared with the copy.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * class TopicVideoListRsp
 */
public final class TopicVideoListRsp extends JceStruct implements Cloneable {
    public String title = "";
    public ArrayList<VideoProfile> videos = null;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        TopicVideoListRsp t = (TopicVideoListRsp) o;
        return JceUtil.equals(title, t.title)
                && JceUtil.equals(videos, t.videos);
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
     * These tag numbers must stay in step with readFrom, with title under 0 and videos under 1.
     * Renumbering on one side only would make readFrom look for each field under the wrong tag.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != title)
            _os.write(title, 0);
        if (null != videos)
            _os.write(videos, 1);
    }

    /**
     * Template list for decoding tag 1. It holds one VideoProfile so the reader has an element
     * type to build, since erased generics carry no element type at runtime. It is built once per
     * class and shared.
     */
    static ArrayList<VideoProfile> __jce_videos = null;

    public void readFrom(JceInputStream _is) {
        title = _is.readString(0, false);
        if (null == __jce_videos) {
            __jce_videos = new ArrayList<VideoProfile>();
            VideoProfile _elem = new VideoProfile();
            __jce_videos.add(_elem);
        }
        videos = (ArrayList<VideoProfile>) _is.read(__jce_videos, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(title, "sTitle");
        _ds.display(videos, "vVideos");
    }
}
