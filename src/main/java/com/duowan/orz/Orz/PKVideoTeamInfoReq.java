/*
 * Carries a PK team-info request as a JCE struct holding a UserId at tag 0 and an oid at tag 1.
 * writeTo and readFrom share those tag numbers, and readFrom decodes the UserId through a static
 * template created on first use.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * pk 阵营信息请求
 */
public final class PKVideoTeamInfoReq extends JceStruct implements Cloneable {

    /**
     * Created on demand in readFrom and shared across instances as the decode type for tag 0.
     */
    static UserId userIdTemplate;
    public UserId userId = null;
    public long oid = 0;

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PKVideoTeamInfoReq another = (PKVideoTeamInfoReq) msg;

        // Two requests are equal only when both the user id and the oid match through
        // JceUtil.equals.
        return JceUtil.equals(userId, another.userId) && JceUtil.equals(oid, another.oid);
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
        // The user id is skipped when null, but oid is always written, so a reader always finds
        // tag 1.
        if (null != userId) {
            os.write(userId, 0);
        }

        os.write(oid, 1);
    }

    @Override public void readFrom(JceInputStream is) {
        if (null == userIdTemplate) {
            userIdTemplate = new UserId();
        }

        userId = (UserId) is.read(userIdTemplate, 0, false);

        oid = is.read(oid, 1, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(userId, "tId");
        disp.display(oid, "lOid");
    }

}
