/*
 * Carries a single int amount under tag 0. It is always written, even when zero, and equals and
 * display use only that value.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class NotificationAmountRsp extends JceStruct implements Cloneable {

	public NotificationAmountRsp() {
	}

	public int amount = 0;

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
		NotificationAmountRsp other = (NotificationAmountRsp) o;

		return JceUtil.equals(this.amount, other.amount);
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
		// There is no null check because an int cannot be null, so tag 0 is present in every
		// encoding.
		_os.write(this.amount, 0);
	}

	public void readFrom(JceInputStream _is) {
		// The current amount is passed as the fallback, so with tag 0 absent a freshly constructed
		// instance keeps 0.
		this.amount = _is.read(this.amount, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.amount, "iAmount");
	}
}
