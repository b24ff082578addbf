/*
 * Requests a list of recommended videos for a user, sending the user id at tag 0 and an int
 * refresh method at tag 1 in the Jce tagged format. writeTo and readFrom use the same tags in the
 * same order, and display and equals cover both fields.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class RecommVideoListReq
extends JceStruct
implements Cloneable
{
	/**
	 * Prototype shared by all instances for decoding tag 0. It stays null until the first
	 * readFrom.
	 */
	static UserId userIdTemplate = null;
	
	public UserId userId = null;

	public int refreshMethod = 0;

	public RecommVideoListReq() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		RecommVideoListReq that = (RecommVideoListReq)o;
		return (
				JceUtil.equals(this.userId, that.userId)) && 
				(JceUtil.equals(this.refreshMethod, that.refreshMethod));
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
		_os.write(this.refreshMethod, 1);
	}

	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		this.userId = ((UserId)_is.read(userIdTemplate, 0, false));
		// The current refreshMethod is passed as the fallback, so a stream without tag 1 leaves it
		// at 0 on a new object.
		this.refreshMethod = _is.read(this.refreshMethod, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.refreshMethod, "iRefreshMethod");
	}
}
