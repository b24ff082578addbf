/*
 * Carries a login request as a tagged record for the JCE stream classes. writeTo emits its six
 * fields under tags 0 to 5, and readFrom reads those same tags back, so the two methods must keep
 * their tag numbers in step. Reference fields that are null are left out of the stream, while the
 * int and boolean are always written. readFrom uses two static templates, created on first use and
 * shared by every instance, to tell the stream which struct type to build for tags 0 and 5.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LoginReq extends JceStruct implements Cloneable {

	public LoginReq() {
	}

	public UserId userId = null;
	public String phoneNum = "";
	public String openId = "";
	public int loginMethod = 0;
	public boolean manualLogin = false;
	public LocationInf location = null;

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
		LoginReq other = (LoginReq) o;

		return JceUtil.equals(this.userId, other.userId)
				&& JceUtil.equals(this.phoneNum, other.phoneNum)
				&& JceUtil.equals(this.openId, other.openId)
				&& JceUtil.equals(this.loginMethod, other.loginMethod)
				&& JceUtil.equals(this.manualLogin, other.manualLogin)
				&& JceUtil.equals(this.location, other.location);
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
	 * Tag order here matches readFrom. A null userId, phoneNum, openId or location produces no
	 * entry at all, so a reader sees that tag as absent.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.userId) {
			_os.write(this.userId, 0);
		}
		if (null != this.phoneNum) {
			_os.write(this.phoneNum, 1);
		}
		if (null != this.openId) {
			_os.write(this.openId, 2);
		}
		_os.write(this.loginMethod, 3);
		_os.write(this.manualLogin, 4);
		if (null != this.location) {
			_os.write(this.location, 5);
		}
	}

	/**
	 * Static prototypes passed to the stream as type hints for tags 0 and 5. They are built lazily
	 * inside readFrom and shared across all LoginReq instances.
	 */
	static UserId userIdTemplate;
	static LocationInf locationTemplate;

	public void readFrom(JceInputStream _is) {
		if (null == userIdTemplate) {
			userIdTemplate = new UserId();
		}
		this.userId = (UserId) _is.read(userIdTemplate, 0, false);
		this.phoneNum = _is.readString(1, false);
		this.openId = _is.readString(2, false);
		// Every read here passes false for required, and each primitive read receives the field's
		// current value as its fallback.
		this.loginMethod = _is.read(this.loginMethod, 3, false);
		this.manualLogin = _is.read(this.manualLogin, 4, false);
		if (null == locationTemplate) {
			locationTemplate = new LocationInf();
		}
		this.location = (LocationInf) _is.read(locationTemplate, 5, false);
	}

	/**
	 * Labels are the wire-style names, not the Java field names, so the output shows tId and
	 * sPhoneNum rather than userId and phoneNum.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.phoneNum, "sPhoneNum");
		_ds.display(this.openId, "sOpenId");
		_ds.display(this.loginMethod, "iLoginMethod");
		_ds.display(this.manualLogin, "bManualLogin");
		_ds.display(this.location, "tLocation");
	}
}
