/*
 * Carries a PK team-info reply as a JCE struct: a team number at tag 0 and four strings at tags 1
 * to 4, the blue and yellow team names and danmu hints. writeTo always emits the team and emits
 * each string only when it is non-null. readFrom reads the same tags back in the same order, so
 * the tag numbers in the two methods must stay paired. equals compares all five fields, and
 * display prints them under their prefixed labels.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * pk 阵营回包.
 */
public final class PKVideoTeamInfoRsp extends JceStruct implements Cloneable {

    public int team = 0;
    /**
     * The string fields start as empty strings, so a freshly built reply writes all four string
     * tags; only a field explicitly set to null is left out.
     */
    public String blueTeamName = "";
    public String yellowTeamName = "";
    public String blueTeamDanmuHint = "";
    public String yellowTeamDanmuHint = "";

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PKVideoTeamInfoRsp another = (PKVideoTeamInfoRsp) msg;

        // Compares the team and all four strings field by field; a difference in any one of them
        // makes the two replies unequal.
        return JceUtil.equals(team, another.team)
            && JceUtil.equals(blueTeamName, another.blueTeamName)
            && JceUtil.equals(yellowTeamName, another.yellowTeamName)
            && JceUtil.equals(blueTeamDanmuHint, another.blueTeamDanmuHint)
            && JceUtil.equals(yellowTeamDanmuHint, another.yellowTeamDanmuHint);
    }

    @Override public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }

        return o;
    }

    @Override public void writeTo(JceOutputStream os) {
        // Tag 0 is written unconditionally because an int field can never be null.
        os.write(team, 0);

        if (null != blueTeamName) {
            os.write(blueTeamName, 1);
        }

        if (null != yellowTeamName) {
            os.write(yellowTeamName, 2);
        }

        if (null != blueTeamDanmuHint) {
            os.write(blueTeamDanmuHint, 3);
        }

        if (null != yellowTeamDanmuHint) {
            os.write(yellowTeamDanmuHint, 4);
        }
    }

    @Override public void readFrom(JceInputStream is) {
        // The team is read with its current value passed in as the default, and the strings come
        // from readString with require set to false, so none of the five tags has to be present in
        // the stream.
        team = is.read(team, 0, false);

        blueTeamName = is.readString(1, false);

        yellowTeamName = is.readString(2, false);

        blueTeamDanmuHint = is.readString(3, false);

        yellowTeamDanmuHint = is.readString(4, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(team, "iTeam");
        disp.display(blueTeamName, "sBlueTeamName");
        disp.display(yellowTeamName, "sYellowTeamName");
        disp.display(blueTeamDanmuHint, "sBlueTeamDanmuHint");
        disp.display(yellowTeamDanmuHint, "sYellowTeamDanmuHint");
    }

}
