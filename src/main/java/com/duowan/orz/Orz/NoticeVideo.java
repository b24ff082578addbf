/*
 * Describes a video notice under tags 0 to 7: an int type, a user id with nickname and icon URL,
 * an int event time, a comment id, a message and a nested VideoProfile. writeTo and readFrom share
 * one tag layout, which differs from NoticeComment's even where the field names overlap. Here uid
 * is tag 1 and video is tag 7, not 0 and 8. Null strings and a null video are left out on write,
 * while numeric fields are always written.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class NoticeVideo extends JceStruct implements Cloneable {

	public NoticeVideo() {
	}

	/**
	 * Sits at tag 0 and is the first field equals compares. Nothing in this class limits its
	 * range.
	 */
	public int type = 0;
	public long uid = 0L;
	public String nickName = "";
	public String iconUrl = "";
	public int eventTime = 0;
	public long commentId = 0L;
	public String message = "";
	public VideoProfile video = null;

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
		NoticeVideo other = (NoticeVideo) o;

		return JceUtil.equals(this.type, other.type)
				&& JceUtil.equals(this.uid, other.uid)
				&& JceUtil.equals(this.nickName, other.nickName)
				&& JceUtil.equals(this.iconUrl, other.iconUrl)
				&& JceUtil.equals(this.eventTime, other.eventTime)
				&& JceUtil.equals(this.commentId, other.commentId)
				&& JceUtil.equals(this.message, other.message)
				&& JceUtil.equals(this.video, other.video);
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
	 * The write order matches readFrom tag for tag. Inserting a field in the middle would shift
	 * every later tag on both sides.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.type, 0);
		_os.write(this.uid, 1);
		if (null != this.nickName) {
			_os.write(this.nickName, 2);
		}
		if (null != this.iconUrl) {
			_os.write(this.iconUrl, 3);
		}
		_os.write(this.eventTime, 4);
		_os.write(this.commentId, 5);
		if (null != this.message) {
			_os.write(this.message, 6);
		}
		if (null != this.video) {
			_os.write(this.video, 7);
		}
	}

	/**
	 * A separate static template from the one in NoticeComment, with the same lazy creation on the
	 * first readFrom.
	 */
	static VideoProfile videoProfileTemplate;

	public void readFrom(JceInputStream _is) {
		this.type = _is.read(this.type, 0, false);
		this.uid = _is.read(this.uid, 1, false);
		this.nickName = _is.readString(2, false);
		this.iconUrl = _is.readString(3, false);
		this.eventTime = _is.read(this.eventTime, 4, false);
		this.commentId = _is.read(this.commentId, 5, false);
		this.message = _is.readString(6, false);
		if (null == videoProfileTemplate) {
			videoProfileTemplate = new VideoProfile();
		}
		this.video = (VideoProfile) _is.read(videoProfileTemplate, 7, false);
	}

	/**
	 * Labels follow the wire naming, for example eventTime prints as iEventTime.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.type, "iType");
		_ds.display(this.uid, "lUid");
		_ds.display(this.nickName, "sNickName");
		_ds.display(this.iconUrl, "sIconUrl");
		_ds.display(this.eventTime, "iEventTime");
		_ds.display(this.commentId, "lCommentId");
		_ds.display(this.message, "sMessage");
		_ds.display(this.video, "tVideo");
	}
}
