/*
 * Holds a user id plus a long object id and three ints, and serializes them under JceStruct tags 0
 * to 4. Only the UserId at tag 0 can be absent from the output; the four primitives are written on
 * every call. readFrom mirrors writeTo tag for tag and reads tag 0 through a static UserId
 * prototype shared by all instances. display prints the fields under labels that differ from the
 * field names.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class UserVideoShareInfo extends JceStruct
        implements Cloneable
{
    static UserId __var_userId;
    public UserId userId;
    public long oid;
    public int deliverTime;
    public int shareTarget;
    public int deliverSource;

    public UserVideoShareInfo()
    {
        // All primitives start at 0 and userId at null, so a fresh instance writes zeros under
        // tags 1 to 4 and leaves out tag 0.
        this.userId = null;
        this.oid = 0L;
        this.deliverTime = 0;
        this.shareTarget = 0;
        this.deliverSource = 0;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        UserVideoShareInfo other = (UserVideoShareInfo)o;

        return (JceUtil.equals(this.userId, other.userId)) && (JceUtil.equals(this.oid, other.oid)) && (JceUtil.equals(this.deliverTime, other.deliverTime)) && (JceUtil.equals(this.shareTarget, other.shareTarget)) && (JceUtil.equals(this.deliverSource, other.deliverSource));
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
        }
        return 0;
    }


    @Override
    public Object clone() {
        Object copy = null;
        try {
            // The copy comes from the superclass clone. If that throws CloneNotSupportedException,
            // the assert fires only when assertions are enabled; otherwise null is returned.
            copy = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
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
        // Tags 1 to 4 follow field order, and readFrom uses the same numbers. Renumbering only one
        // side breaks decoding with peers.
        stream.write(this.oid, 1);
        stream.write(this.deliverTime, 2);
        stream.write(this.shareTarget, 3);
        stream.write(this.deliverSource, 4);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        if (null == __var_userId) {
            __var_userId = new UserId();
        }
        // Tag 0 must be read through the prototype because UserId is a struct, not a primitive.
        this.userId = ((UserId)stream.read(__var_userId, 0, false));

        this.oid = stream.read(this.oid, 1, false);

        this.deliverTime = stream.read(this.deliverTime, 2, false);

        this.shareTarget = stream.read(this.shareTarget, 3, false);

        this.deliverSource = stream.read(this.deliverSource, 4, false);
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.userId, "tId");
        displayer.display(this.oid, "lOid");
        displayer.display(this.deliverTime, "iDeliverTime");
        displayer.display(this.shareTarget, "iShareTarg");
        displayer.display(this.deliverSource, "iDeliverSrc");
    }
}
