/*
 * Carries a user identity plus two longs, oid and sectionSeq, as a JCE struct under tags 0 to 2.
 * The two longs are always encoded, even when 0, while userId is dropped when null. readFrom reads
 * all three tags as optional.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class DanmakuListReq extends JceStruct implements Cloneable {

	public UserId userId = null;

	public long oid = 0;

	public long sectionSeq = 0;

	public DanmakuListReq() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DanmakuListReq t = (DanmakuListReq) o;
		return ((JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.oid, t.oid)) && (JceUtil
				.equals(this.sectionSeq, t.sectionSeq)));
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
		if (null != userId) {
			_os.write(userId, 0);
		}
		_os.write(oid, 1);
		_os.write(sectionSeq, 2);
	}

	/**
	 * Per-class template telling the stream to decode tag 0 as a UserId. It is built on the first
	 * readFrom and shared among instances of this class only, apart from the like-named fields in
	 * the other request classes.
	 */
	static UserId cache_userId;

	public void readFrom(JceInputStream _is) {
		if (null == cache_userId) {
			cache_userId = new UserId();
		}
		this.userId = (UserId) _is.read(cache_userId, 0, false);
		this.oid = _is.read(this.oid, 1, false);
		this.sectionSeq = _is.read(this.sectionSeq, 2, false);
	}

	/**
	 * The labels passed to display are the wire-style names, not the Java field names, so the
	 * output shows "tId" for userId.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tId");
		_ds.display(oid, "lOid");
		_ds.display(sectionSeq, "lSectionSeq");
	}
}
