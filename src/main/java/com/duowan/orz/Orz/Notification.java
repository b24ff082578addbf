/*
 * Wraps one notification: a long id, an int type, an int unread marker and an opaque byte payload,
 * under tags 0 to 3. Nothing in this class interprets the payload or ties its contents to type.
 * writeTo skips a null payload, and readFrom decodes tag 3 as a byte array with the help of a
 * static one-byte template.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class Notification extends JceStruct implements Cloneable {

	public Notification() {
	}

	public long noticeId = 0L;
	public int type = 0;
	/**
	 * Stored as an int rather than a boolean, so any int value round-trips unchanged.
	 */
	public int unread = 0;
	public byte[] data = null;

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
		Notification other = (Notification) o;

		return JceUtil.equals(this.noticeId, other.noticeId)
				&& JceUtil.equals(this.type, other.type)
				&& JceUtil.equals(this.unread, other.unread)
				&& JceUtil.equals(this.data, other.data);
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
	 * The three numeric tags are always written, so only tag 3 can be missing from the output.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.noticeId, 0);
		_os.write(this.type, 1);
		_os.write(this.unread, 2);
		if (null != this.data) {
			_os.write(this.data, 3);
		}
	}

	/**
	 * A one-element array holding a zero byte, built on the first readFrom so the stream knows tag
	 * 3 is a byte array.
	 */
	static byte[] dataTemplate;

	public void readFrom(JceInputStream _is) {
		this.noticeId = _is.read(this.noticeId, 0, false);
		this.type = _is.read(this.type, 1, false);
		this.unread = _is.read(this.unread, 2, false);
		if (null == dataTemplate) {
			dataTemplate = new byte[1];
			((byte[]) dataTemplate)[0] = (byte) 0;
		}
		this.data = (byte[]) _is.read(dataTemplate, 3, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.noticeId, "lNoticeId");
		_ds.display(this.type, "iType");
		_ds.display(this.unread, "iIsUnread");
		_ds.display(this.data, "vData");
	}
}
