/*
 * Holds a request made of a user id and three strings, and converts it to and from the tagged
 * stream format of the JceStruct base. writeTo emits each non-null field under tags 0 to 3, and
 * readFrom reads the same tags back, so the two methods must stay in step. readFrom hands the
 * stream a shared static UserId prototype to decode tag 0. equals compares all four fields, and
 * display prints them in tag order under their own labels.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class UserUdbInfoReq extends JceStruct
        implements Cloneable
{
    /**
     * Prototype handed to the stream reader for tag 0. It is created on the first readFrom call
     * and then shared by every instance of this class.
     */
    static UserId __var_userId;
    public UserId userId;
    public String jumpToken;
    public String ip;
    public String deviceId;

    public UserUdbInfoReq() {
        // userId starts null, so writeTo leaves out tag 0 until a caller sets it. The three
        // strings start empty and are therefore written.
        this.userId = null;
        this.jumpToken = "";
        this.ip = "";
        this.deviceId = "";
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

        UserUdbInfoReq other = (UserUdbInfoReq)o;

        return (JceUtil.equals(this.userId, other.userId)) && (JceUtil.equals(this.jumpToken, other.jumpToken)) && (JceUtil.equals(this.ip, other.ip)) && (JceUtil.equals(this.deviceId, other.deviceId));
    }


    @Override
    public int hashCode()
    {
        // Every call prints a stack trace and then yields 0, so all instances share one hash code,
        // which stays consistent with equals.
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
        // Null fields are skipped rather than written. Each tag here must match the one readFrom
        // uses, or peers will read fields into the wrong slots.
        if (this.userId != null) {
            stream.write(this.userId, 0);
        }
        if (this.jumpToken != null) {
            stream.write(this.jumpToken, 1);
        }
        if (this.ip != null) {
            stream.write(this.ip, 2);
        }
        if (this.deviceId != null)
            stream.write(this.deviceId, 3);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        if (null == __var_userId) {
            __var_userId = new UserId();
        }
        this.userId = ((UserId)stream.read(__var_userId, 0, false));

        this.jumpToken = stream.readString(1, false);

        this.ip = stream.readString(2, false);

        this.deviceId = stream.readString(3, false);
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.userId, "tId");
        displayer.display(this.jumpToken, "sJumpToken");
        displayer.display(this.ip, "sIp");
        displayer.display(this.deviceId, "sDeviceId");
    }
}
