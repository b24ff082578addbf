/*
 * Request for a video's content: a user id, the video oid, a sort flag and a comment paging
 * cursor, serialized as Jce tags 0 to 3. The constructor defaults latestFirst to true and
 * lastCommentId to -1. writeTo always emits the three primitives but omits the user id while it is
 * null. readFrom decodes all four tags as optional and reuses one lazily built static UserId
 * template to tell the stream which struct type to read.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class VideoContentReq extends JceStruct implements Cloneable {

	public VideoContentReq() {
		this.userId = null;
		this.oid = 0L;
		this.latestFirst = true;
		this.lastCommentId = -1L;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoContentReq other = (VideoContentReq) obj;
		return  JceUtil.equals(this.userId, other.userId)
				&&  JceUtil.equals(this.oid, other.oid)
				&&  JceUtil.equals(this.latestFirst, other.latestFirst)
				&&  JceUtil.equals(this.lastCommentId, other.lastCommentId);
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert(false);
		}
		return o;
	}


	public UserId userId;
	public long oid;
	public boolean latestFirst;
	public long lastCommentId;

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.userId) {
			_os.write(this.userId, 0);
		}
		_os.write(this.oid, 1);
		_os.write(this.latestFirst, 2);
		_os.write(this.lastCommentId, 3);
	}

	/**
	 * Shared across instances and built on the first readFrom; it only names the struct type for
	 * tag 0.
	 */
	static UserId userIdTemplate = null;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == userIdTemplate) {
			userIdTemplate = new UserId();
		}
		this.userId = (UserId) _is.read(userIdTemplate, 0, false);

		this.oid = _is.read(this.oid, 1, false);

		this.latestFirst = _is.read(this.latestFirst, 2, false);

		this.lastCommentId = _is.read(this.lastCommentId, 3, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		// Labels such as tId are text for the dump only and do not affect the wire tags.
		_ds.display(this.userId, "tId");
		_ds.display(this.oid, "lOid");
		_ds.display(this.latestFirst, "bLatestFirst");
		_ds.display(this.lastCommentId, "lLastCommId");
	}
}
