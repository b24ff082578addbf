/*
 * Carries one UserId under tag 0. It is written when non-null and read back through a lazily
 * created static template, and equals compares only that id. The layout is identical to
 * LogoutReq's, so the encoded bytes alone do not tell the two types apart.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class NotificationAmountReq extends JceStruct implements Cloneable {

	public NotificationAmountReq() {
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
		NotificationAmountReq other = (NotificationAmountReq) o;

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
	 * Built on the first readFrom and shared by all instances as the type hint for tag 0.
	 */
	static UserId userIdTemplate;

	public void readFrom(JceInputStream _is) {
		if (null == userIdTemplate) {
			userIdTemplate = new UserId();
		}
		this.userId = (UserId) _is.read(userIdTemplate, 0, false);
	}

	/**
	 * Uses the same tId label as the other requests that carry a UserId.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
	}
}
