/*
 * Carries a send-danmaku request as a JCE struct with seven fields at tags 0 to 6. These are the
 * UserId, oid, deliver time and source, fire time, CommentContent and the PK team. writeTo writes
 * them in tag order, leaving out only a null userId or content, and readFrom reads the same tags
 * in the same order. The UserId and CommentContent decode types come from two static templates
 * created on first use and shared by every instance.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 发送弹幕请求.
 */
public final class PostDanmakuReq extends JceStruct implements Cloneable {

    static UserId userIdTemplate;
    static CommentContent commentContentTemplate;
    public UserId userId = null;
    /** 投稿号. */
    public long oid = 0;
    /** 投递时间. */
    public int deliverTime = 0;
    /** 投递来源. */
    public int deliverSrc = 0;
    /** 弹幕发射时间. */
    public long fireTime = 0;
    /** 弹幕信息. */
    public CommentContent content = null;
    /** pk队伍id. */
    public int team = 0;

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PostDanmakuReq another = (PostDanmakuReq) msg;

        // All seven fields take part in equality, with the nested UserId and CommentContent
        // compared through JceUtil.equals.
        return JceUtil.equals(userId, another.userId)
            && JceUtil.equals(oid, another.oid)
            && JceUtil.equals(deliverTime, another.deliverTime)
            && JceUtil.equals(deliverSrc, another.deliverSrc)
            && JceUtil.equals(fireTime, another.fireTime)
            && JceUtil.equals(content, another.content)
            && JceUtil.equals(team, another.team);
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
        if (null != userId) {
            os.write(userId, 0);
        }

        os.write(oid, 1);

        os.write(deliverTime, 2);

        os.write(deliverSrc, 3);

        // Here fireTime sits at tag 4 and content at tag 5, unlike the comment request, where
        // content comes before the fire time, so the two layouts cannot be read with each other's
        // code.
        os.write(fireTime, 4);

        if (null != content) {
            os.write(content, 5);
        }

        // team is always sent, so a danmaku whose team was never set goes out with 0.
        os.write(team, 6);
    }

    @Override public void readFrom(JceInputStream is) {
        if (null == userIdTemplate) {
            userIdTemplate = new UserId();
        }

        userId = (UserId) is.read(userIdTemplate, 0, false);

        oid = is.read(oid, 1, false);

        deliverTime = is.read(deliverTime, 2, false);

        deliverSrc = is.read(deliverSrc, 3, false);

        fireTime = is.read(fireTime, 4, false);

        // The content template is built on demand like the user template and is then reused by
        // every later readFrom call.
        if (null == commentContentTemplate) {
            commentContentTemplate = new CommentContent();
        }

        content = (CommentContent) is.read(commentContentTemplate, 5, false);

        team = is.read(team, 6, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(userId, "tId");
        disp.display(oid, "lOid");
        disp.display(deliverTime, "iDeliverTime");
        disp.display(deliverSrc, "iDeliverSrc");
        disp.display(fireTime, "lFireTime");
        disp.display(content, "tContent");
        disp.display(team, "iTeam");
    }

}
