/*
 * Describes a video with eighteen fields: two longs, seven strings and nine ints. writeTo emits
 * them under tags 0 to 17 in declaration order, and readFrom reads the same tags in the same
 * order, so a new field needs the next free tag on both sides. There are no struct or list fields,
 * so no static prototypes are needed. equals compares all eighteen fields, and display prints them
 * under their labels in tag order.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class VideoBase extends JceStruct
        implements Cloneable
{
    public long oid;
    public long uid;
    public String title;
    public String content;
    public String coverUrl;
    public String sourceUrl;
    public String tag;
    public int postTime;
    public int duration;
    public int width;
    public int height;
    public int viewNum;
    public int favorNum;
    public int commentNum;
    public int shareNum;
    public String md5Sum;
    public int videoType;
    public String playPicUrl;

    /**
     * Every string starts empty and every number at 0, so a fresh instance writes all eighteen
     * tags. Only a string later set to null makes a tag go missing from the output.
     */
    public VideoBase()
    {
        this.oid = 0L;
        this.uid = 0L;
        this.title = "";
        this.content = "";
        this.coverUrl = "";
        this.sourceUrl = "";
        this.tag = "";
        this.postTime = 0;
        this.duration = 0;
        this.width = 0;
        this.height = 0;
        this.viewNum = 0;
        this.favorNum = 0;
        this.commentNum = 0;
        this.shareNum = 0;
        this.md5Sum = "";
        this.videoType = 0;
        this.playPicUrl = "";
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

        VideoBase other = (VideoBase)o;

        // Fields are compared in tag order, and the chain stops at the first difference, so two
        // instances are equal only when all eighteen values match.
        return (JceUtil.equals(this.oid, other.oid)) && (JceUtil.equals(this.uid, other.uid)) && (JceUtil.equals(this.title, other.title)) && (JceUtil.equals(this.content, other.content)) && (JceUtil.equals(this.coverUrl, other.coverUrl)) && (JceUtil.equals(this.sourceUrl, other.sourceUrl)) && (JceUtil.equals(this.tag, other.tag)) && (JceUtil.equals(this.postTime, other.postTime)) && (JceUtil.equals(this.duration, other.duration)) && (JceUtil.equals(this.width, other.width)) && (JceUtil.equals(this.height, other.height)) && (JceUtil.equals(this.viewNum, other.viewNum)) && (JceUtil.equals(this.favorNum, other.favorNum)) && (JceUtil.equals(this.commentNum, other.commentNum)) && (JceUtil.equals(this.shareNum, other.shareNum)) && (JceUtil.equals(this.md5Sum, other.md5Sum)) && (JceUtil.equals(this.videoType, other.videoType)) && (JceUtil.equals(this.playPicUrl, other.playPicUrl));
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
            // A CloneNotSupportedException leaves copy null, which the caller receives when
            // assertions are disabled.
            assert (false);
        }
        return copy;
    }


    @Override
    public void writeTo(JceOutputStream stream)
    {
        // The two longs are written unconditionally under tags 0 and 1.
        stream.write(this.oid, 0);
        stream.write(this.uid, 1);
        // A null string leaves its tag out. For example, with title and tag both null the output
        // holds tags 0, 1, 3, 4, 5 and 7 to 17.
        if (this.title != null) {
            stream.write(this.title, 2);
        }
        if (this.content != null) {
            stream.write(this.content, 3);
        }
        if (this.coverUrl != null) {
            stream.write(this.coverUrl, 4);
        }
        if (this.sourceUrl != null) {
            stream.write(this.sourceUrl, 5);
        }
        if (this.tag != null) {
            stream.write(this.tag, 6);
        }
        // The eight ints from postTime to shareNum take consecutive tags 7 to 14 and are always
        // written, zero included.
        stream.write(this.postTime, 7);
        stream.write(this.duration, 8);
        stream.write(this.width, 9);
        stream.write(this.height, 10);
        stream.write(this.viewNum, 11);
        stream.write(this.favorNum, 12);
        stream.write(this.commentNum, 13);
        stream.write(this.shareNum, 14);
        if (this.md5Sum != null) {
            stream.write(this.md5Sum, 15);
        }
        // videoType sits between two strings at tag 16, so tag order follows declaration order
        // rather than grouping fields by type.
        stream.write(this.videoType, 16);
        if (this.playPicUrl != null)
            stream.write(this.playPicUrl, 17);
    }


    @Override
    public void readFrom(JceInputStream stream)
    {
        // Reads walk tags 0 to 17 in the same order that writeTo wrote them. Each numeric read
        // passes in the current field value, and its type picks the int or long overload.
        this.oid = stream.read(this.oid, 0, false);

        this.uid = stream.read(this.uid, 1, false);

        // Every string read passes false for the required flag, as do the numeric reads.
        this.title = stream.readString(2, false);

        this.content = stream.readString(3, false);

        this.coverUrl = stream.readString(4, false);

        this.sourceUrl = stream.readString(5, false);

        this.tag = stream.readString(6, false);

        this.postTime = stream.read(this.postTime, 7, false);

        this.duration = stream.read(this.duration, 8, false);

        this.width = stream.read(this.width, 9, false);

        this.height = stream.read(this.height, 10, false);

        this.viewNum = stream.read(this.viewNum, 11, false);

        this.favorNum = stream.read(this.favorNum, 12, false);

        this.commentNum = stream.read(this.commentNum, 13, false);

        this.shareNum = stream.read(this.shareNum, 14, false);

        this.md5Sum = stream.readString(15, false);

        this.videoType = stream.read(this.videoType, 16, false);

        this.playPicUrl = stream.readString(17, false);
    }


    @Override
    public void display(StringBuilder builder, int level)
    {
        // The labels are the strings given here, not the field names. They follow tag order, so
        // the printed output lines up with the wire layout.
        JceDisplayer displayer = new JceDisplayer(builder, level);
        displayer.display(this.oid, "lOid");
        displayer.display(this.uid, "lUid");
        displayer.display(this.title, "sTitle");
        displayer.display(this.content, "sContent");
        displayer.display(this.coverUrl, "sCoverUrl");
        displayer.display(this.sourceUrl, "sSourceUrl");
        displayer.display(this.tag, "sTag");
        displayer.display(this.postTime, "iPostTime");
        displayer.display(this.duration, "iDuration");
        displayer.display(this.width, "iWidth");
        displayer.display(this.height, "iHeight");
        displayer.display(this.viewNum, "iViewNum");
        displayer.display(this.favorNum, "iFavorNum");
        displayer.display(this.commentNum, "iCommentNum");
        displayer.display(this.shareNum, "iShareNum");
        displayer.display(this.md5Sum, "sMD5Sum");
        displayer.display(this.videoType, "iVideoType");
        displayer.display(this.playPicUrl, "sPlayPicUrl");
    }
}
