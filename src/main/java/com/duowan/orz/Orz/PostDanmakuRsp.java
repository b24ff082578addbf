/*
 * Carries the reply to a sent danmaku as a JCE struct: a message string at tag 0 and a DanmakuInfo
 * at tag 1. writeTo omits either one when null, and readFrom reads them back by the same tags,
 * decoding tag 1 through a static DanmakuInfo template built on first use.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

/**
 * 发送弹幕回包.
 */
public final class PostDanmakuRsp extends JceStruct implements Cloneable {

    /**
     * Shared by all instances; it only supplies the type for decoding tag 1.
     */
    static DanmakuInfo danmakuInfoTemplate;
    public String msg = "";
    public DanmakuInfo danmaku = null;

    @Override public boolean equals(Object msg) {
        if (this == msg) {
            return true;
        }

        if (null == msg || getClass() != msg.getClass()) {
            return false;
        }

        PostDanmakuRsp another = (PostDanmakuRsp) msg;

        // this.msg is needed because the parameter, also named msg, hides the field.
        return JceUtil.equals(this.msg, another.msg) && JceUtil.equals(danmaku, another.danmaku);
    }

    @Override public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Delegates to super.clone; a CloneNotSupportedException leaves the result null, and the
     * assert only fires when assertions are enabled.
     */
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
        if (null != msg) {
            os.write(msg, 0);
        }

        if (null != danmaku) {
            os.write(danmaku, 1);
        }
    }

    @Override public void readFrom(JceInputStream is) {
        msg = is.readString(0, false);

        if (null == danmakuInfoTemplate) {
            danmakuInfoTemplate = new DanmakuInfo();
        }

        danmaku = (DanmakuInfo) is.read(danmakuInfoTemplate, 1, false);
    }

    @Override public void display(StringBuilder sb, int level) {
        JceDisplayer disp = new JceDisplayer(sb, level);
        disp.display(msg, "sMsg");
        disp.display(danmaku, "tDanmaku");
    }

}
