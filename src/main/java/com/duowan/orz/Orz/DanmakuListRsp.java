/*
 * Reply holding a long livingDuration, a list of DanmakuInfo and an int commentNum under tags 0 to
 * 2. Encoding always writes the two numbers and writes the list only when it is non-null. Decoding
 * reads all three as optional, with a shared one-element list serving as the element-type template
 * for tag 1. Each DanmakuInfo element is encoded and decoded through that class's own writeTo and
 * readFrom.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class DanmakuListRsp extends JceStruct implements Cloneable {

	public long livingDuration = 0;

	public ArrayList<DanmakuInfo> danmaku = null;

	/**
	 * commentNum is a separate field from the list, and nothing here ties it to the size of
	 * danmaku.
	 */
	public int commentNum = 0;

	public DanmakuListRsp() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DanmakuListRsp t = (DanmakuListRsp) o;
		return ((JceUtil.equals(this.livingDuration, t.livingDuration)) && (JceUtil.equals(this.danmaku, t.danmaku)) && (JceUtil
				.equals(this.commentNum, t.commentNum)));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(livingDuration, 0);
		if (null != danmaku) {
			_os.write(danmaku, 1);
		}
		_os.write(commentNum, 2);
	}

	/**
	 * The blank DanmakuInfo inside exists only to give the element type. The list is created once
	 * and shared by all instances.
	 */
	static ArrayList<DanmakuInfo> cache_danmaku;

	public void readFrom(JceInputStream _is) {
		this.livingDuration = _is.read(this.livingDuration, 0, false);
		if (null == cache_danmaku) {
			cache_danmaku = new ArrayList<DanmakuInfo>();
			DanmakuInfo t = new DanmakuInfo();
			cache_danmaku.add(t);
		}
		this.danmaku = (ArrayList<DanmakuInfo>) _is.read(cache_danmaku, 1, false);
		this.commentNum = _is.read(this.commentNum, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(livingDuration, "lLivingDuration");
		_ds.display(danmaku, "vDanmaku");
		_ds.display(commentNum, "iCommentNum");
	}
}
