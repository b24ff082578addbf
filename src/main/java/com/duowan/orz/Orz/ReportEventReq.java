/*
 * Reports an event from a user as a type string and a content string, with the user id at tag 0
 * and the two strings at tags 1 and 2 in the Jce tagged format. All three fields are object types,
 * so writeTo may emit any subset of them, and readFrom reads each tag as optional.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class ReportEventReq
extends JceStruct
implements Cloneable
{
	/**
	 * Shared UserId prototype that readFrom creates lazily for decoding tag 0.
	 */
	static UserId userIdTemplate = null;
	
	public UserId userId = null;

	public String type = "";

	public String content = "";

	public ReportEventReq() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		ReportEventReq that = (ReportEventReq)o;
		return (
				JceUtil.equals(this.userId, that.userId)) && 
				(JceUtil.equals(this.type, that.type)) && 
				(JceUtil.equals(this.content, that.content));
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

	/**
	 * An empty string is still written; only null fields are dropped from the stream.
	 */
	public void writeTo(JceOutputStream _os) {
		if (this.userId != null) {
			_os.write(this.userId, 0);
		}
		if (this.type != null) {
			_os.write(this.type, 1);
		}
		if (this.content != null) {
			_os.write(this.content, 2);
		}
	}

	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		this.userId = ((UserId)_is.read(userIdTemplate, 0, false));
		this.type = _is.readString(1, false);
		this.content = _is.readString(2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.type, "sType");
		_ds.display(this.content, "sContent");
	}
}
