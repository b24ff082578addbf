/*
 * Carries a user identity at tag 0 and an int num at tag 1 as a JCE struct. num is always written,
 * even when 0, and userId only when it is set. readFrom decodes both tags as optional, reusing a
 * UserId template that is built on first use and shared by all instances.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class DownLoadVideoListReq extends JceStruct implements Cloneable {

	public UserId userId = null;

	/**
	 * Defaults to 0, and keeps that value after readFrom when tag 1 is missing from the input.
	 */
	public int num = 0;

	public DownLoadVideoListReq() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		DownLoadVideoListReq t = (DownLoadVideoListReq) o;
		return ((JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.num, t.num)));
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
		_os.write(num, 1);
	}

	static UserId cache_userId;

	public void readFrom(JceInputStream _is) {
		if (null == cache_userId) {
			cache_userId = new UserId();
		}
		this.userId = (UserId) _is.read(cache_userId, 0, false);
		this.num = _is.read(this.num, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tId");
		_ds.display(num, "iNum");
	}
}
