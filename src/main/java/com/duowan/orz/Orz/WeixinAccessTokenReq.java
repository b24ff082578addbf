/*
 * Request pairing a user id with a code string, encoded as Jce tags 0 and 1. writeTo writes each
 * field only when it is non-null, so a fresh request sends the empty code but no user id. readFrom
 * reads both tags as optional and decodes the user id against a static UserId template that is
 * created on the first call and shared by all instances.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class WeixinAccessTokenReq extends JceStruct implements
		Cloneable {

	public WeixinAccessTokenReq() {
		this.userId = null;
		this.code = "";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WeixinAccessTokenReq other = (WeixinAccessTokenReq) obj;
		return  JceUtil.equals(this.userId, other.userId)
				&&  JceUtil.equals(this.code, other.code);
	}

	/**
	 * The hash code is 0 for every request, after a stack trace is printed, so two equal requests
	 * still agree.
	 */
	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert(false);
		}
		return o;
	}


	public UserId userId;
	public String code;

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.userId) {
			_os.write(this.userId, 0);
		}
		if (null != this.code) {
			_os.write(this.code, 1);
		}
	}

	static UserId userIdTemplate = null;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == userIdTemplate) {
			userIdTemplate = new UserId();
		}
		this.userId = (UserId) _is.read(userIdTemplate, 0, false);

		this.code = _is.readString(1, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.userId, "tId");
		_ds.display(this.code, "sCode");
	}
}
