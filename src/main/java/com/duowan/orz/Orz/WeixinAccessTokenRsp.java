/*
 * Response holding an openId and an accessToken string as Jce tags 0 and 1. Both default to empty
 * strings; writeTo skips either one that is null, and readFrom reads each back with readString as
 * optional. equals compares the two strings through JceUtil.equals, while hashCode returns 0 for
 * every instance after printing a stack trace.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class WeixinAccessTokenRsp extends JceStruct implements
		Cloneable {

	public WeixinAccessTokenRsp() {
		this.openId = "";
		this.accessToken = "";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WeixinAccessTokenRsp other = (WeixinAccessTokenRsp) obj;
		return  JceUtil.equals(this.openId, other.openId)
				&&  JceUtil.equals(this.accessToken, other.accessToken);
	}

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


	public String openId;
	public String accessToken;

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.openId) {
			_os.write(this.openId, 0);
		}
		if (null != this.accessToken) {
			_os.write(this.accessToken, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// No template is needed here because both tags are plain strings read with readString.
		this.openId = _is.readString(0, false);

		this.accessToken = _is.readString(1, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.openId, "sOpenId");
		_ds.display(this.accessToken, "sAccessToken");
	}
}
