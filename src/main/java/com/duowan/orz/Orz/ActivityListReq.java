/*
 * Request payload for listing a target user's activity, paged by an ID cursor and an offset.
 * writeTo writes the fields to a JCE stream under tag numbers 0 to 4, and readFrom reads them back
 * by the same numbers, so the tags in the two methods must stay matched. display prints the same
 * fields under short labels for logging.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class ActivityListReq extends JceStruct implements Cloneable {

	/**
	 * Caller identity. writeTo leaves out tag 0 when this is null, but the long and int fields are
	 * always written, so a default request still sends targetUid 0, type 0, nextId -1 and
	 * nextOffset 0.
	 */
	public UserId userId = null;

	/**
	 * 目标用户ID
	 */
	public long targetUid = 0;

	/**
	 * 活动类型
	 */
	public int type = 0;

	/**
	 * 拉取记录的起始动态ID（分页使用）
	 */
	public long nextId = -1;

	/**
	 * 拉取偏移量（分页使用）
	 */
	public long nextOffset = 0;

	public ActivityListReq() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		ActivityListReq other = (ActivityListReq) obj;
		return (JceUtil.equals(this.userId, other.userId))
		        && (JceUtil.equals(this.targetUid, other.targetUid))
		        && (JceUtil.equals(this.type, other.type))
		        && (JceUtil.equals(this.nextId, other.nextId))
		        && (JceUtil.equals(this.nextOffset, other.nextOffset));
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
			// Object.clone makes a shallow copy, so the clone shares the same userId instance with
			// this request.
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
		_os.write(this.targetUid, 1);
		_os.write(this.type, 2);
		_os.write(this.nextId, 3);
		_os.write(this.nextOffset, 4);
	}

	/**
	 * Created on the first readFrom call and shared by all instances; it is handed to the stream
	 * as the model for decoding tag 0.
	 */
	static UserId __cache_userId;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == __cache_userId) {
			__cache_userId = new UserId();
		}
		this.userId = (com.duowan.orz.Orz.UserId) _is.read(__cache_userId, 0,
		        false);
		// Each primitive read passes the field's current value as the default, so a tag missing
		// from the stream leaves that field unchanged.
		this.targetUid = _is.read(this.targetUid, 1, false);
		this.type = _is.read(this.type, 2, false);
		this.nextId = _is.read(this.nextId, 3, false);
		this.nextOffset = _is.read(this.nextOffset, 4, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.targetUid, "lTargUid");
		_ds.display(this.type, "iType");
		_ds.display(this.nextId, "lNextId");
		_ds.display(this.nextOffset, "lNextOffset");
	}

}
