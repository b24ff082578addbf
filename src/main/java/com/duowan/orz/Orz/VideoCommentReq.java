/*
 * Holds a request made of a user id, a long object id and a long nextId, carried under JceStruct
 * tags 0 to 2. writeTo leaves out only a null userId. readFrom reads the same three tags, decoding
 * tag 0 through a static UserId prototype shared across instances.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class VideoCommentReq extends JceStruct
        implements Cloneable
{
    /**
     * Prototype for tag 0, created on the first readFrom call and reused afterwards.
     */
    static UserId __var_userId;
    public UserId userId;
    public long oid;
    public long nextId;

    public VideoCommentReq()
    {
        this.userId = null;
        this.oid = 0L;
        // nextId starts at -1 rather than 0. Because writeTo writes it unconditionally, a fresh
        // request sends -1 under tag 2.
        this.nextId = -1L;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        VideoCommentReq other = (VideoCommentReq)o;

        return (JceUtil.equals(this.userId, other.userId)) && (JceUtil.equals(this.oid, other.oid)) && (JceUtil.equals(this.nextId, other.nextId));
    }


    @Override
    public int hashCode()
    {
        // Prints a stack trace on every call and returns 0 for every instance.
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }return 0;
    }


    @Override
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        }
        catch (CloneNotSupportedException e) {
            assert (false);
        }
        return copy;
    }


    @Override
    public void writeTo(JceOutputStream stream)
    {
        if (this.userId != null) {
            stream.write(this.userId, 0);
        }
        // Both longs are written every time; only userId can be left out.
        stream.write(this.oid, 1);
        stream.write(this.nextId, 2);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        if (null == __var_userId) {
            __var_userId = new UserId();
        }
        this.userId = ((UserId)stream.read(__var_userId, 0, false));

        this.oid = stream.read(this.oid, 1, false);

        // The current nextId, which is -1 on a fresh instance, is passed in as the default value
        // for tag 2.
        this.nextId = stream.read(this.nextId, 2, false);
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.userId, "tId");
        displayer.display(this.oid, "lOid");
        displayer.display(this.nextId, "lNextId");
    }
}
