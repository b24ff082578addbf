/*
 * Holds a response made of an int, a long and two strings, and maps it onto the tagged stream
 * format of JceStruct. writeTo and readFrom use the same tags 0 to 3 in the same order, and
 * display prints the fields under their labels in that order. No static prototype is needed,
 * because none of the fields is a struct or a list.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class UserUdbInfoRsp extends JceStruct
        implements Cloneable
{
    public int certStatus;
    public String ticket;
    public long yyuid;
    public String dwName;

    public UserUdbInfoRsp()
    {
        // Numbers start at 0 and strings start empty, so a fresh response writes all four tags.
        this.certStatus = 0;
        this.ticket = "";
        this.yyuid = 0L;
        this.dwName = "";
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

        UserUdbInfoRsp other = (UserUdbInfoRsp)o;

        return (JceUtil.equals(this.certStatus, other.certStatus)) && (JceUtil.equals(this.ticket, other.ticket)) && (JceUtil.equals(this.yyuid, other.yyuid)) && (JceUtil.equals(this.dwName, other.dwName));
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
        // The int and the long are written unconditionally because primitives cannot be null. Only
        // the two strings are guarded, so tags 0 and 2 always appear in the output.
        stream.write(this.certStatus, 0);
        if (this.ticket != null) {
            stream.write(this.ticket, 1);
        }
        stream.write(this.yyuid, 2);
        if (this.dwName != null)
            stream.write(this.dwName, 3);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        // Each numeric read passes in the current field value, and the Java type of that argument
        // selects the int or long read overload.
        this.certStatus = stream.read(this.certStatus, 0, false);

        this.ticket = stream.readString(1, false);

        this.yyuid = stream.read(this.yyuid, 2, false);

        this.dwName = stream.readString(3, false);
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.certStatus, "iCertStatus");
        displayer.display(this.ticket, "sTicket");
        displayer.display(this.yyuid, "lYyuid");
        displayer.display(this.dwName, "sDwName");
    }
}
