/*
 * Holds the message string of a logout response, written and read under tag 0. equals compares
 * just that string, and display prints it as sMsg.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class LogoutRsp extends JceStruct implements Cloneable {

	public LogoutRsp() {
	}

	public String msg = "";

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
		LogoutRsp other = (LogoutRsp) o;

		return JceUtil.equals(this.msg, other.msg);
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
	 * A null msg leaves tag 0 out of the stream entirely, whereas the default empty string is
	 * written.
	 */
	public void writeTo(JceOutputStream _os) {
		if (null != this.msg) {
			_os.write(this.msg, 0);
		}
	}

	/**
	 * No template is needed here, because strings have their own dedicated read on the stream.
	 */
	public void readFrom(JceInputStream _is) {
		this.msg = _is.readString(0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.msg, "sMsg");
	}
}
