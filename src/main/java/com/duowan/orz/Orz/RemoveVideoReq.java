/*
 * Identifies a video to remove and encodes the request at tags 0, 1 and 2 in the Jce tagged
 * format. The fields are a user id, a long oid and an int flag for skipping removal of
 * associations. writeTo and readFrom use the same tags, and display and equals cover the same
 * three fields.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class RemoveVideoReq
extends JceStruct
implements Cloneable
{
	/**
	 * Static prototype for decoding tag 0. It is built on the first readFrom and reused by all
	 * instances.
	 */
	static UserId userIdTemplate = null;
	
	public UserId userId = null;

	public long oid = 0L;

	public int skipRemoveAssociation = 0;

	public RemoveVideoReq() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		RemoveVideoReq that = (RemoveVideoReq)o;
		return (
				JceUtil.equals(this.userId, that.userId)) && 
				(JceUtil.equals(this.oid, that.oid)) && 
				(JceUtil.equals(this.skipRemoveAssociation, that.skipRemoveAssociation));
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

	public void writeTo(JceOutputStream _os) {
		if (this.userId != null) {
			_os.write(this.userId, 0);
		}
		// The oid and the flag are primitives and are written every time, so only the user id can
		// be absent from the output.
		_os.write(this.oid, 1);
		_os.write(this.skipRemoveAssociation, 2);
	}

	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		this.userId = ((UserId)_is.read(userIdTemplate, 0, false));
		this.oid = _is.read(this.oid, 1, false);
		this.skipRemoveAssociation = _is.read(this.skipRemoveAssociation, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.oid, "lOid");
		_ds.display(this.skipRemoveAssociation, "iSkipRemAssoc");
	}
}
