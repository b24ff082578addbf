/*
 * Holds a user id, an int reason and a long oid, and encodes them at tags 0, 1 and 2 in the Jce
 * tagged format. writeTo and readFrom follow the same tag order, and equals compares all three
 * fields.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class ReportEvilReq
extends JceStruct
implements Cloneable
{
	/**
	 * Static prototype for tag 0. It is created on the first readFrom and shared across instances.
	 */
	static UserId userIdTemplate = null;
	
	public UserId userId = null;

	public int reason = 0;

	public long oid = 0L;

	public ReportEvilReq() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		ReportEvilReq that = (ReportEvilReq)o;
		return (
				JceUtil.equals(this.userId, that.userId)) && 
				(JceUtil.equals(this.reason, that.reason)) && 
				(JceUtil.equals(this.oid, that.oid));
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
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (this.userId != null) {
			_os.write(this.userId, 0);
		}
		_os.write(this.reason, 1);
		_os.write(this.oid, 2);
	}

	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		this.userId = ((UserId)_is.read(userIdTemplate, 0, false));
		// The current reason and oid are passed as fallbacks, so a stream without tag 1 or tag 2
		// leaves them at 0 on a new object.
		this.reason = _is.read(this.reason, 1, false);
		this.oid = _is.read(this.oid, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.reason, "iReason");
		_ds.display(this.oid, "lOid");
	}
}
