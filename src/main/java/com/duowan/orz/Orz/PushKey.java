/*
 * Identifies a push target by a user id and an int app id, and serialises the two in the Jce
 * tagged format at tags 0 and 1. equals treats two keys as the same only if both fields match.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PushKey
extends JceStruct
implements Cloneable
{
	/**
	 * Static UserId prototype for decoding tag 0. It is created on the first readFrom and then
	 * reused by all instances.
	 */
	static UserId userIdTemplate = null;
	
	public UserId userId = null;

	public int appId = 0;

	public PushKey() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		PushKey that = (PushKey)o;
		return (
				JceUtil.equals(this.userId, that.userId)) && 
				(JceUtil.equals(this.appId, that.appId));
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
		// The int app id has no null state, so it is always written, even when it is 0.
		_os.write(this.appId, 1);
	}

	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		this.userId = ((UserId)_is.read(userIdTemplate, 0, false));
		this.appId = _is.read(this.appId, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.appId, "iAppid");
	}
}
