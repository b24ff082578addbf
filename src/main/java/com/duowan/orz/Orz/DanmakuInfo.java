/*
 * Describes one comment item under JCE tags 0 to 8: three ids, a fire time, a favor count, a
 * nested CommentContent, an isOrz int, a parent comment id and a team number. writeTo emits every
 * field in tag order and skips only content when it is null. readFrom reads the same tags as
 * optional, and display prints them under their wire labels. DanmakuListRsp holds instances of
 * this class as list elements, so changing a tag here also changes how that reply is encoded.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class DanmakuInfo extends JceStruct implements Cloneable {

    public long commentId = 0;

    public long oid = 0;

    public long uid = 0;

    public long fireTime = 0;

    public int favorNum = 0;

    /**
     * This is the only reference field, and the only one left out of the output when it is null.
     */
    public CommentContent content = null;

    public int isOrz = 0;

    public long parentCommentId = 0;

    public int team = 0;

    public DanmakuInfo() {
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DanmakuInfo t = (DanmakuInfo) o;
        return ((JceUtil.equals(this.commentId, t.commentId))
                && (JceUtil.equals(this.oid, t.oid))
                && (JceUtil.equals(this.uid, t.uid))
                && (JceUtil.equals(this.fireTime, t.fireTime))
                && (JceUtil.equals(this.favorNum, t.favorNum))
                && (JceUtil.equals(this.content, t.content))
                && (JceUtil.equals(this.isOrz, t.isOrz))
                && (JceUtil.equals(this.parentCommentId, t.parentCommentId)) 
                && (JceUtil.equals(this.team, t.team)));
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

    /**
     * Tags must stay in step with readFrom. Renumbering a field on one side only makes the reader
     * place values into the wrong fields.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(commentId, 0);
        _os.write(oid, 1);
        _os.write(uid, 2);
        _os.write(fireTime, 3);
        _os.write(favorNum, 4);
        if (null != content) {
            _os.write(content, 5);
        }
        _os.write(isOrz, 6);
        _os.write(parentCommentId, 7);
        _os.write(team, 8);
    }

    /**
     * Template that tells the stream to decode tag 5 as a CommentContent. It is created on the
     * first use and shared by all instances.
     */
    static CommentContent cache_content;

    public void readFrom(JceInputStream _is) {
        // Each primitive read passes in the field's current value, which is kept when its tag is
        // missing from the input. A freshly built object therefore keeps 0 for any missing tag.
        this.commentId = _is.read(this.commentId, 0, false);
        this.oid = _is.read(this.oid, 1, false);
        this.uid = _is.read(this.uid, 2, false);
        this.fireTime = _is.read(this.fireTime, 3, false);
        this.favorNum = _is.read(this.favorNum, 4, false);
        if (null == cache_content) {
            cache_content = new CommentContent();
        }
        this.content = (CommentContent) _is.read(cache_content, 5, false);
        this.isOrz = _is.read(this.isOrz, 6, false);
        this.parentCommentId = _is.read(this.parentCommentId, 7, false);
        this.team = _is.read(this.team, 8, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(commentId, "lCommentId");
        _ds.display(oid, "lOid");
        _ds.display(uid, "lUid");
        _ds.display(fireTime, "lFireTime");
        _ds.display(favorNum, "iFavorNum");
        _ds.display(content, "tContent");
        _ds.display(isOrz, "iIsOrz");
        _ds.display(parentCommentId, "lParentCommId");
        _ds.display(team, "iTeam");
    }

}
