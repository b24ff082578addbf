/*
 * Records a user id, a long object id and two strings, and maps them to JceStruct tags 0 to 3 in
 * writeTo and back again in readFrom. The UserId at tag 0 is decoded through a static prototype
 * that is created on the first read and shared by all instances. equals checks all four fields,
 * and display lists them in tag order under their own labels.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class UserVideoErrorInfo extends JceStruct
        implements Cloneable
{
    /**
     * Prototype for decoding tag 0. It is built by the first readFrom call and reused afterwards.
     */
    static UserId __var_userId;
    public UserId userId;
    public long oid;
    public String sourceUrl;
    public String reason;

    public UserVideoErrorInfo()
    {
        // Only userId starts null. oid is 0 and both strings are empty, so a fresh instance writes
        // tags 1 to 3 but not tag 0.
        this.userId = null;
        this.oid = 0L;
        this.sourceUrl = "";
        this.reason = "";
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

        UserVideoErrorInfo other = (UserVideoErrorInfo)o;

        return (JceUtil.equals(this.userId, other.userId)) && (JceUtil.equals(this.oid, other.oid)) && (JceUtil.equals(this.sourceUrl, other.sourceUrl)) && (JceUtil.equals(this.reason, other.reason));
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
        // oid is a primitive and is written every time, even at its default of 0, unlike the
        // guarded object fields around it.
        stream.write(this.oid, 1);
        if (this.sourceUrl != null) {
            stream.write(this.sourceUrl, 2);
        }
        if (this.reason != null)
            stream.write(this.reason, 3);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        if (null == __var_userId) {
            __var_userId = new UserId();
        }
        this.userId = ((UserId)stream.read(__var_userId, 0, false));

        // Reads run in ascending tag order, matching writeTo. The current oid is passed in as the
        // default value for tag 1.
        this.oid = stream.read(this.oid, 1, false);

        this.sourceUrl = stream.readString(2, false);

        this.reason = stream.readString(3, false);
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.userId, "tId");
        displayer.display(this.oid, "lOid");
        displayer.display(this.sourceUrl, "sSourceUrl");
        displayer.display(this.reason, "sReason");
    }
}
