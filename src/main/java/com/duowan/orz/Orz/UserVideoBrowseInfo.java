/*
 * Pairs a user id with a list of VideoBrowseInfo records and serializes both through the JceStruct
 * tag format: the user id under tag 0 and the list under tag 1. readFrom relies on two static
 * prototypes, a UserId and a one-element list whose element gives the reader the entry type. Both
 * fields start null, so a fresh instance writes no tags until they are set.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UserVideoBrowseInfo extends JceStruct
        implements Cloneable
{
    static UserId __var_userId;
    /**
     * Template list for tag 1. Its single VideoBrowseInfo element only conveys the element type to
     * the stream reader; the list is built on first use and shared across instances.
     */
    static ArrayList<VideoBrowseInfo> __var_browseInfos;
    public UserId userId;
    public ArrayList<VideoBrowseInfo> browseInfos;

    public UserVideoBrowseInfo() {
        this.userId = null;
        this.browseInfos = null;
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

        UserVideoBrowseInfo other = (UserVideoBrowseInfo)o;

        return (JceUtil.equals(this.userId, other.userId)) && (JceUtil.equals(this.browseInfos, other.browseInfos));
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
        if (this.browseInfos != null)
            stream.write(this.browseInfos, 1);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        if (null == __var_userId) {
            __var_userId = new UserId();
        }
        this.userId = ((UserId)stream.read(__var_userId, 0, false));
        // The element is added only when the list is first created, so the prototype keeps exactly
        // one entry across later calls.
        if (null == __var_browseInfos) {
            __var_browseInfos = new ArrayList<>();

            VideoBrowseInfo info = new VideoBrowseInfo();
            __var_browseInfos.add(info);
        }
        // The raw ArrayList cast skips any generic check, so the element type rests entirely on
        // the prototype passed in.
        this.browseInfos = ((ArrayList)stream.read(__var_browseInfos, 1, false));
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.userId, "tId");
        displayer.display(this.browseInfos, "vBrowseInfo");
    }
}
