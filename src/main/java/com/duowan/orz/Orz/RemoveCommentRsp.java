/*
 * Wraps a single message string at tag 0 as the reply to a comment removal, and converts it to and
 * from the Jce tagged format. equals compares only that string.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class RemoveCommentRsp
extends JceStruct
implements Cloneable
{
	public String message = "";

	public RemoveCommentRsp() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		RemoveCommentRsp that = (RemoveCommentRsp)o;
		return JceUtil.equals(this.message, that.message);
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
	 * A null message writes no tag. readFrom on such data then asks for an absent tag, but the
	 * required flag is false, so this is not an error.
	 */
	public void writeTo(JceOutputStream _os) {
		if (this.message != null) {
			_os.write(this.message, 0);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.message = _is.readString(0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.message, "sMsg");
	}
}
