/*
 * Request struct that pairs the caller's UserId (tag 0) with a numeric topicId (tag 1) for JCE
 * encoding. writeTo emits them in tag order, readFrom reads the same tags in the same order, and
 * display prints them as "tId" and "lTopicId". Both fields take part in equals.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * class TopicVideoListReq
 */
public final class TopicVideoListReq extends JceStruct implements Cloneable {
    public UserId userId = null;
    public long topicId = 0;

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o || getClass() != o.getClass())
            return false;
        TopicVideoListReq t = (TopicVideoListReq) o;
        return JceUtil.equals(userId, t.userId)
                && JceUtil.equals(topicId, t.topicId);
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
        if (null != userId)
            _os.write(userId, 0);
        // topicId is a primitive and is written unconditionally, so tag 1 is always present, even
        // at the default 0. Tag 0 disappears when userId is null.
        _os.write(topicId, 1);
    }

    static UserId __jce_userId = null;

    public void readFrom(JceInputStream _is) {
        if (null == __jce_userId) {
            __jce_userId = new UserId();
        }
        // The UserId prototype is created only on the first call and is reused by every later
        // readFrom on any instance.
        userId = (UserId) _is.read(__jce_userId, 0, false);
        topicId = _is.read(topicId, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId, "tId");
        _ds.display(topicId, "lTopicId");
    }
}
