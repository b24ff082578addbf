/*
 * Carries a user identity and a long cursor value as a JCE struct under tags 0 and 1. writeTo and
 * readFrom must give each field the same tag so a peer can decode it, and display prints both
 * fields under their wire labels.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class DailyRecommListReq extends JceStruct implements Cloneable {

	public UserId userId = null;

	/**
	 * Defaults to -1, so a request built without setting it sends -1 on tag 1.
	 */
	public long nextId = -1;

	public DailyRecommListReq() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DailyRecommListReq t = (DailyRecommListReq) o;
		return ((JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.nextId, t.nextId)));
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
		// userId is written only when set. When it is null, tag 0 is left out of the output, which
		// readFrom accepts because it reads that tag as optional.
		if (null != userId) {
			_os.write(userId, 0);
		}
		_os.write(nextId, 1);
	}

	/**
	 * Template passed to the stream so it knows which struct type tag 0 holds. It is created on
	 * the first readFrom and shared by every instance.
	 */
	static UserId cache_userId;

	public void readFrom(JceInputStream _is) {
		if (null == cache_userId) {
			cache_userId = new UserId();
		}
		this.userId = (UserId) _is.read(cache_userId, 0, false);
		this.nextId = _is.read(this.nextId, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tId");
		_ds.display(nextId, "lNextId");
	}
}
