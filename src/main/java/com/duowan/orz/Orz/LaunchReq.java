/*
 * Carries a user identity, two strings (apn and netType) and a nested LocationInf under JCE tags 0
 * to 3. Every field is a reference, so writeTo emits only the non-null ones and a field set to
 * null drops out of the output. readFrom reads each tag as optional: the two structs through
 * templates built on first use and shared by all instances, and the strings through readString.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LaunchReq extends JceStruct implements Cloneable {

	public UserId userId = null;

	/**
	 * apn and netType start as empty strings rather than null, so a default instance still writes
	 * tags 1 and 2.
	 */
	public String apn = "";

	public String netType = "";

	public LocationInf location = null;

	public LaunchReq() {
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		LaunchReq t = (LaunchReq) o;
		return ((JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.apn, t.apn))
				&& (JceUtil.equals(this.netType, t.netType)) && (JceUtil.equals(this.location, t.location)));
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
		if (null != apn) {
			_os.write(apn, 1);
		}
		if (null != netType) {
			_os.write(netType, 2);
		}
		if (null != location) {
			_os.write(location, 3);
		}
	}

	/**
	 * Templates for tags 0 and 3, created on the first readFrom and shared by every LaunchReq.
	 * They belong to this class and are separate from the like-named caches in other classes.
	 */
	static UserId cache_userId;
	static LocationInf cache_location;

	public void readFrom(JceInputStream _is) {
		if (null == cache_userId) {
			cache_userId = new UserId();
		}
		this.userId = (UserId) _is.read(cache_userId, 0, false);
		this.apn = _is.readString(1, false);
		this.netType = _is.readString(2, false);
		if (null == cache_location) {
			cache_location = new LocationInf();
		}
		this.location = (LocationInf) _is.read(cache_location, 3, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tId");
		_ds.display(apn, "sAPN");
		_ds.display(netType, "sNetType");
		_ds.display(location, "tLocation");
	}
}
