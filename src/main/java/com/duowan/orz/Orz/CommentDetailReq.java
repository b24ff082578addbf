/*
 * Request payload for one comment's detail view: caller identity, the post id, the parent comment
 * whose children are wanted, and two long cursors, autoCommentId and nextId, which both default to
 * -1. writeTo emits tags 0 to 4 and skips only a null userId. readFrom reads the same tags, so the
 * two methods must stay matched.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class CommentDetailReq extends JceStruct implements Cloneable {

	/**
	 * Caller identity. It is the only field that can be left out of the stream: when it is null,
	 * tag 0 is skipped.
	 */
	public UserId userId = null;

	/**
	 * 帖子id
	 */
	public long oid = 0;

	/**
	 * 父评论id
	 */
	public long parentCommentId = 0;

	/**
	 * 最后显示的评论id
	 */
	public long autoCommentId = -1;

	/**
	 * 下一页评论列表id
	 */
	public long nextId = -1;

	public CommentDetailReq() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		CommentDetailReq other = (CommentDetailReq) obj;
		return (JceUtil.equals(this.userId, other.userId))
		        && (JceUtil.equals(this.oid, other.oid))
		        && (JceUtil.equals(this.parentCommentId, other.parentCommentId))
		        && (JceUtil.equals(this.autoCommentId, other.autoCommentId))
		        && (JceUtil.equals(this.nextId, other.nextId));
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// The copy is shallow, so the clone shares its userId object with this request.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.userId) {
			_os.write(this.userId, 0);
		}
		_os.write(this.oid, 1);
		_os.write(this.parentCommentId, 2);
		// Both cursors are always written, so a request that never sets them carries -1 for each.
		_os.write(this.autoCommentId, 3);
		_os.write(this.nextId, 4);
	}

	static UserId __cache_userId;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == __cache_userId) {
			__cache_userId = new UserId();
		}
		// Decoded against a static UserId model that is created on the first call and shared by
		// every instance.
		this.userId = (com.duowan.orz.Orz.UserId) _is.read(__cache_userId, 0,
		        false);
		this.oid = _is.read(this.oid, 1, false);
		this.parentCommentId = _is.read(this.parentCommentId, 2, false);
		// The current values act as defaults, so a cursor whose tag is missing from the stream
		// keeps what it held before the read.
		this.autoCommentId = _is.read(this.autoCommentId, 3, false);
		this.nextId = _is.read(this.nextId, 4, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.oid, "lOid");
		_ds.display(this.parentCommentId, "lParentCommId");
		_ds.display(this.autoCommentId, "lAutoCommId");
		_ds.display(this.nextId, "lNextId");
	}

}
