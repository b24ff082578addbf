/*
 * Reply to a video removal, holding one message string at tag 0, encoded and decoded in the Jce
 * tagged format. Two replies are equal when their messages are equal.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class RemoveVideoRsp
extends JceStruct
implements Cloneable
{
	public String message = "";

	public RemoveVideoRsp() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		RemoveVideoRsp that = (RemoveVideoRsp)o;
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
	 * The message is the only field, so a null message produces an encoding with no tags at all.
	 */
	public void writeTo(JceOutputStream _os) {
		if (this.message != null) {
			_os.write(this.message, 0);
		}
	}

	public void readFrom(JceInputStream _is) {
		// Reads tag 0 as optional, which matches writeTo leaving it out when the message is null.
		this.message = _is.readString(0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.message, "sMsg");
	}
}
