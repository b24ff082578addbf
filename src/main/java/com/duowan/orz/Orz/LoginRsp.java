/*
 * Holds a login response: a message string under tag 0 and a nested UserProfile struct under tag
 * 1. writeTo and readFrom use matching tags, and equals compares both fields. A null field is
 * skipped on write, and the profile is decoded with the help of a static template built on the
 * first readFrom call.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LoginRsp extends JceStruct implements Cloneable {

	public LoginRsp() {
	}

	public String msg = "";
	public UserProfile userProfile = null;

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
		LoginRsp other = (LoginRsp) o;

		return JceUtil.equals(this.msg, other.msg)
				&& JceUtil.equals(this.userProfile, other.userProfile);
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
	 * A null msg or userProfile writes nothing for its tag, while the default empty msg is still
	 * written.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.msg) {
			_os.write(this.msg, 0);
		}
		if (null != this.userProfile) {
			_os.write(this.userProfile, 1);
		}
	}

	/**
	 * Shared by all instances. Its only role is to tell the stream which struct type tag 1 holds.
	 */
	static UserProfile userProfileTemplate;

	public void readFrom(JceInputStream _is) {
		this.msg = _is.readString(0, false);
		if (null == userProfileTemplate) {
			userProfileTemplate = new UserProfile();
		}
		this.userProfile = (UserProfile) _is.read(userProfileTemplate, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.msg, "sMsg");
		_ds.display(this.userProfile, "tUserProfile");
	}
}
