/*
 * Sends a list of long notification ids under tag 0. writeTo skips the tag when the list is null,
 * and readFrom decodes it as a list of Long using a static template list.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class NotificationAckReq extends JceStruct implements Cloneable {

	public NotificationAckReq() {
	}

	public ArrayList<Long> noticeIds = null;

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
		NotificationAckReq other = (NotificationAckReq) o;

		return JceUtil.equals(this.noticeIds, other.noticeIds);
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
		if (null != this.noticeIds) {
			_os.write(this.noticeIds, 0);
		}
	}

	/**
	 * Holds a single 0L element so the stream can see the list's element type, which generics
	 * alone cannot supply at runtime because of type erasure.
	 */
	static ArrayList<Long> noticeIdTemplate;

	public void readFrom(JceInputStream _is) {
		if (null == noticeIdTemplate) {
			noticeIdTemplate = new ArrayList<Long>();
			Long var_in_noticeId = 0L;
			noticeIdTemplate.add(var_in_noticeId);
		}
		// The cast is unchecked. The element type comes from the template's contents, not from the
		// generic parameter.
		this.noticeIds = (ArrayList<Long>) _is.read(noticeIdTemplate, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.noticeIds, "vNoticeId");
	}
}
