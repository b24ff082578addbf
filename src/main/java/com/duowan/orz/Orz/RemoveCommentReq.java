/*
 * Names a comment to delete and carries the request in the Jce tagged format at tags 0 to 4. The
 * fields are a user id, an oid, the comment id, its parent comment id and an int flag for skipping
 * removal of associations. writeTo always writes the four number fields, so only the user id can
 * be left out, and readFrom reads the tags in the same order.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class RemoveCommentReq
extends JceStruct
implements Cloneable
{
	/**
	 * Static UserId prototype for tag 0. readFrom builds it lazily and all instances share it.
	 */
	static UserId userIdTemplate = null;
	
	public UserId userId = null;

	public long oid = 0L;

	public long commentId = 0L;

	public long parentCommentId = 0L;

	public int skipRemoveAssociation = 0;

	public RemoveCommentReq() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		RemoveCommentReq that = (RemoveCommentReq)o;
		return (
				JceUtil.equals(this.userId, that.userId)) && 
				(JceUtil.equals(this.oid, that.oid)) && 
				(JceUtil.equals(this.commentId, that.commentId)) && 
				(JceUtil.equals(this.parentCommentId, that.parentCommentId)) && 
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
		_os.write(this.oid, 1);
		_os.write(this.commentId, 2);
		_os.write(this.parentCommentId, 3);
		_os.write(this.skipRemoveAssociation, 4);
	}

	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		this.userId = ((UserId)_is.read(userIdTemplate, 0, false));
		// Each long and int read takes the field's current value as the fallback, so missing tags
		// leave the defaults of 0 on a new object.
		this.oid = _is.read(this.oid, 1, false);
		this.commentId = _is.read(this.commentId, 2, false);
		this.parentCommentId = _is.read(this.parentCommentId, 3, false);
		this.skipRemoveAssociation = _is.read(this.skipRemoveAssociation, 4, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.oid, "lOid");
		_ds.display(this.commentId, "lCommentId");
		_ds.display(this.parentCommentId, "lParentCommId");
		_ds.display(this.skipRemoveAssociation, "iSkipRemAssoc");
	}
}
