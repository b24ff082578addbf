/*
 * Describes a comment notice: a user id with two display strings, an int post time, a message,
 * three long comment ids and a nested VideoProfile, serialized under tags 0 to 8. writeTo and
 * readFrom walk the tags in the same order, and renumbering either side breaks round trips with
 * the other. Longs and the int are always written, while null strings and a null video are
 * omitted. The video is decoded through a static VideoProfile template that is shared by all
 * instances and built on the first readFrom.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class NoticeComment extends JceStruct implements Cloneable {

	public NoticeComment() {
	}

	public long uid = 0L;
	public String nickName = "";
	public String iconUrl = "";
	/**
	 * An int, not a long, so it is encoded and compared as a 32-bit value.
	 */
	public int postTime = 0;
	public String message = "";
	public long parentCommentId = 0L;
	public long commentId = 0L;
	public long replyCommentId = 0L;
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
		NoticeComment other = (NoticeComment) o;

		return JceUtil.equals(this.uid, other.uid)
				&& JceUtil.equals(this.nickName, other.nickName)
				&& JceUtil.equals(this.iconUrl, other.iconUrl)
				&& JceUtil.equals(this.postTime, other.postTime)
				&& JceUtil.equals(this.message, other.message)
				&& JceUtil.equals(this.parentCommentId, other.parentCommentId)
				&& JceUtil.equals(this.commentId, other.commentId)
				&& JceUtil.equals(this.replyCommentId, other.replyCommentId)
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
	 * Tags 5, 6 and 7 carry parentCommentId, commentId and replyCommentId in that order. readFrom
	 * assigns them in the same order, so swapping two lines on one side silently swaps the ids.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uid, 0);
		if (null != this.nickName) {
			_os.write(this.nickName, 1);
		}
		if (null != this.iconUrl) {
			_os.write(this.iconUrl, 2);
		}
		_os.write(this.postTime, 3);
		if (null != this.message) {
			_os.write(this.message, 4);
		}
		_os.write(this.parentCommentId, 5);
		_os.write(this.commentId, 6);
		_os.write(this.replyCommentId, 7);
		if (null != this.video) {
			_os.write(this.video, 8);
		}
	}

	/**
	 * Type hint for tag 8, created on the first readFrom and reused by every NoticeComment
	 * instance.
	 */
	static VideoProfile videoProfileTemplate;

	public void readFrom(JceInputStream _is) {
		this.uid = _is.read(this.uid, 0, false);
		this.nickName = _is.readString(1, false);
		this.iconUrl = _is.readString(2, false);
		this.postTime = _is.read(this.postTime, 3, false);
		this.message = _is.readString(4, false);
		this.parentCommentId = _is.read(this.parentCommentId, 5, false);
		this.commentId = _is.read(this.commentId, 6, false);
		this.replyCommentId = _is.read(this.replyCommentId, 7, false);
		if (null == videoProfileTemplate) {
			videoProfileTemplate = new VideoProfile();
		}
		this.video = (VideoProfile) _is.read(videoProfileTemplate, 8, false);
	}

	/**
	 * Some labels shorten the names: parentCommentId shows as lParentCommId and replyCommentId as
	 * lReplyCommId.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uid, "lUid");
		_ds.display(this.nickName, "sNickName");
		_ds.display(this.iconUrl, "sIconUrl");
		_ds.display(this.postTime, "iPostTime");
		_ds.display(this.message, "sMessage");
		_ds.display(this.parentCommentId, "lParentCommId");
		_ds.display(this.commentId, "lCommentId");
		_ds.display(this.replyCommentId, "lReplyCommId");
		_ds.display(this.video, "tVideo");
	}
}
