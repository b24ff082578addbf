/*
 * Pairs a user id with a list of VideoPlayInfo records and serializes them under JceStruct tags 0
 * and 1. readFrom decodes the user id through a shared UserId prototype and the list through a
 * one-element prototype list that carries the entry type. Both fields start null, so nothing is
 * written until a caller sets them.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class UserVideoPlayInfo extends JceStruct
        implements Cloneable
{
    static UserId __var_userId;
    /**
     * Template list for tag 1. It is built once on the first readFrom call, holds one
     * VideoPlayInfo to convey the element type, and is shared across instances.
     */
    static ArrayList<VideoPlayInfo> __var_playInfos;
    public UserId userId;
    public ArrayList<VideoPlayInfo> playInfos;

    public UserVideoPlayInfo() {
        this.userId = null;
        this.playInfos = null;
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

        UserVideoPlayInfo other = (UserVideoPlayInfo)o;

        return (JceUtil.equals(this.userId, other.userId)) && (JceUtil.equals(this.playInfos, other.playInfos));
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
        if (this.playInfos != null)
            stream.write(this.playInfos, 1);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        if (null == __var_userId) {
            __var_userId = new UserId();
        }
        this.userId = ((UserId)stream.read(__var_userId, 0, false));
        // The element is added only when the list is created, so the prototype always holds
        // exactly one entry.
        if (null == __var_playInfos) {
            __var_playInfos = new ArrayList<>();

            VideoPlayInfo info = new VideoPlayInfo();
            __var_playInfos.add(info);
        }
        // The raw cast means the element type comes only from the prototype list, not from a
        // compile-time check.
        this.playInfos = ((ArrayList)stream.read(__var_playInfos, 1, false));
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.userId, "tId");
        displayer.display(this.playInfos, "vPlayInfo");
    }
}
