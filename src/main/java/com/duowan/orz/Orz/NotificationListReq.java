/*
 * Carries a UserId, an int flag and a long id under tags 0 to 2. writeTo omits only a null userId.
 * The two numbers are always written, so a reader always finds explicit values for tags 1 and 2.
 * readFrom decodes in the same tag order, using a static UserId template built on first use.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class NotificationListReq extends JceStruct implements Cloneable {

	public NotificationListReq() {
	}

	public UserId userId = null;
	/**
	 * An int, not a boolean, so values other than 0 and 1 are carried through as they are.
	 */
	public int onlyUnread = 0;
	public long nextId = 0L;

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
		NotificationListReq other = (NotificationListReq) o;

		return JceUtil.equals(this.userId, other.userId)
				&& JceUtil.equals(this.onlyUnread, other.onlyUnread)
				&& JceUtil.equals(this.nextId, other.nextId);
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

	/**
	 * Tags 1 and 2 follow tag 0 even when userId is null and tag 0 is skipped.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.userId) {
			_os.write(this.userId, 0);
		}
		_os.write(this.onlyUnread, 1);
		_os.write(this.nextId, 2);
	}

	static UserId userIdTemplate;

	public void readFrom(JceInputStream _is) {
		if (null == userIdTemplate) {
			userIdTemplate = new UserId();
		}
		this.userId = (UserId) _is.read(userIdTemplate, 0, false);
		this.onlyUnread = _is.read(this.onlyUnread, 1, false);
		this.nextId = _is.read(this.nextId, 2, false);
	}

	/**
	 * Printed as tId, iOnlyUnread and lNextId, matching the wire-style labels of the other
	 * records.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.onlyUnread, "iOnlyUnread");
		_ds.display(this.nextId, "lNextId");
	}
}
