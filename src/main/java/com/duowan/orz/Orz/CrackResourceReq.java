/*
 * Request payload that carries caller identity and a resource link string as tags 0 and 1. writeTo
 * skips either field when it is null, so a request with both set to null writes nothing. readFrom
 * reads both tags back and decodes userId against a static UserId model built on first use.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class CrackResourceReq extends JceStruct implements Cloneable {

	public UserId userId = null;

	/**
	 * 资源链接
	 */
	public String url = "";

	public CrackResourceReq() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		CrackResourceReq other = (CrackResourceReq) obj;
		return (JceUtil.equals(this.userId, other.userId))
		        && (JceUtil.equals(this.url, other.url));
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// The copy is shallow, so the clone shares its userId object with this request.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.userId) {
			_os.write(this.userId, 0);
		}
		if (null != this.url) {
			_os.write(this.url, 1);
		}
	}

	static UserId __cache_userId;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == __cache_userId) {
			__cache_userId = new UserId();
		}
		// The unchecked cast takes the decoded tag 0 value as a UserId.
		this.userId = (com.duowan.orz.Orz.UserId) _is.read(__cache_userId, 0,
		        false);
		this.url = _is.readString(1, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.url, "sUrl");
	}

}
