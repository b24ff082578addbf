/*
 * Wraps a single UserId as a request record. writeTo puts it under tag 0 when it is non-null,
 * readFrom reads tag 0 back using a lazily built static UserId template, and equals compares only
 * that field.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LogoutReq extends JceStruct implements Cloneable {

	public LogoutReq() {
	}

	public UserId userId = null;

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass() != o.getClass()) {
			return false;
		}
		LogoutReq other = (LogoutReq) o;

		return JceUtil.equals(this.userId, other.userId);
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
		if (null != this.userId) {
			_os.write(this.userId, 0);
		}
	}

	/**
	 * Created once on the first readFrom and reused by every LogoutReq. It only tells the stream
	 * which struct type tag 0 holds.
	 */
	static UserId userIdTemplate;

	public void readFrom(JceInputStream _is) {
		if (null == userIdTemplate) {
			userIdTemplate = new UserId();
		}
		this.userId = (UserId) _is.read(userIdTemplate, 0, false);
	}

	/**
	 * Printed under the label tId, the same label the other user-id requests in this package use.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
	}
}
