/*
 * Holds one video browse record made of a long id and four ints, written under JceStruct tags 0 to
 * 4 and read back from the same tags. All five fields are primitives, so writeTo emits every tag
 * on each call, and reading needs no static prototype. UserVideoBrowseInfo's prototype list holds
 * an instance of this class as its element type.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class VideoBrowseInfo extends JceStruct
        implements Cloneable
{
    public long oid;
    public int deliverTime;
    public int browseTime;
    public int browseDuration;
    public int deliverSource;

    public VideoBrowseInfo()
    {
        // All defaults are zero, and writeTo guards nothing, so a fresh record writes five zero
        // values.
        this.oid = 0L;
        this.deliverTime = 0;
        this.browseTime = 0;
        this.browseDuration = 0;
        this.deliverSource = 0;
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

        VideoBrowseInfo other = (VideoBrowseInfo)o;

        return (JceUtil.equals(this.oid, other.oid)) && (JceUtil.equals(this.deliverTime, other.deliverTime)) && (JceUtil.equals(this.browseTime, other.browseTime)) && (JceUtil.equals(this.browseDuration, other.browseDuration)) && (JceUtil.equals(this.deliverSource, other.deliverSource));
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
        // No null checks are needed because every field is primitive. Tags 0 to 4 follow
        // declaration order and must match readFrom.
        stream.write(this.oid, 0);
        stream.write(this.deliverTime, 1);
        stream.write(this.browseTime, 2);
        stream.write(this.browseDuration, 3);
        stream.write(this.deliverSource, 4);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        // readFrom assigns the decoded values to this instance in place, reading tags in the same
        // ascending order writeTo used.
        this.oid = stream.read(this.oid, 0, false);

        this.deliverTime = stream.read(this.deliverTime, 1, false);

        this.browseTime = stream.read(this.browseTime, 2, false);

        this.browseDuration = stream.read(this.browseDuration, 3, false);

        this.deliverSource = stream.read(this.deliverSource, 4, false);
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        // The labels printed here differ from the field names but keep tag order.
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.oid, "lOid");
        displayer.display(this.deliverTime, "iDeliverTime");
        displayer.display(this.browseTime, "iBrowseTime");
        displayer.display(this.browseDuration, "iBrowseDuration");
        displayer.display(this.deliverSource, "iDeliverSrc");
    }
}
