/*
 * Holds the fields of a video post and converts them to and from the Jce tagged binary format: a
 * user id, six text and URL strings, and four ints for length, size and time. writeTo emits each
 * field under a fixed tag from 0 to 11, and readFrom reads the same tags back, so the two methods
 * must keep the same tag for each field. display renders the fields as text, and equals compares
 * all twelve.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PostVideoReq
extends JceStruct
implements Cloneable
{
	/**
	 * Shared prototype handed to the stream when decoding tag 0. It is static, so every instance
	 * reuses the one object created on the first readFrom.
	 */
	static UserId userIdTemplate = null;
	
	public UserId userId = null;

	public String title = "";

	public String content = "";

	public String coverUrl = "";

	public String sourceUrl = "";

	public String tag = "";

	public int duration = 0;

	public int width = 0;

	public int height = 0;

	public int createTime = 0;

	public String externalUrl = "";

	public String playPicUrl = "";

	public PostVideoReq() {}

	/**
	 * Two requests are equal only if all twelve fields match pairwise through JceUtil.equals. A
	 * null argument or a different runtime class gives false.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		PostVideoReq that = (PostVideoReq)o;
		return (
				JceUtil.equals(this.userId, that.userId)) && 
				(JceUtil.equals(this.title, that.title)) && 
				(JceUtil.equals(this.content, that.content)) && 
				(JceUtil.equals(this.coverUrl, that.coverUrl)) && 
				(JceUtil.equals(this.sourceUrl, that.sourceUrl)) && 
				(JceUtil.equals(this.tag, that.tag)) && 
				(JceUtil.equals(this.duration, that.duration)) && 
				(JceUtil.equals(this.width, that.width)) && 
				(JceUtil.equals(this.height, that.height)) && 
				(JceUtil.equals(this.createTime, that.createTime)) && 
				(JceUtil.equals(this.externalUrl, that.externalUrl)) && 
				(JceUtil.equals(this.playPicUrl, that.playPicUrl));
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

	/**
	 * Null object fields are left out of the stream instead of being written as empty. The four
	 * int fields at tags 6 to 9 are always written, even when they are 0.
	 */
	public void writeTo(JceOutputStream _os) {
		if (this.userId != null) {
			_os.write(this.userId, 0);
		}
		if (this.title != null) {
			_os.write(this.title, 1);
		}
		if (this.content != null) {
			_os.write(this.content, 2);
		}
		if (this.coverUrl != null) {
			_os.write(this.coverUrl, 3);
		}
		if (this.sourceUrl != null) {
			_os.write(this.sourceUrl, 4);
		}
		if (this.tag != null) {
			_os.write(this.tag, 5);
		}
		_os.write(this.duration, 6);
		_os.write(this.width, 7);
		_os.write(this.height, 8);
		_os.write(this.createTime, 9);
		if (this.externalUrl != null) {
			_os.write(this.externalUrl, 10);
		}
		if (this.playPicUrl != null) {
			_os.write(this.playPicUrl, 11);
		}
	}

	/**
	 * Every read passes false for the required flag, so a tag missing from the stream is not an
	 * error. For the int fields the current value is passed as the fallback, so a missing tag
	 * keeps that value.
	 */
	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		this.userId = ((UserId)_is.read(userIdTemplate, 0, false));
		this.title = _is.readString(1, false);
		this.content = _is.readString(2, false);
		this.coverUrl = _is.readString(3, false);
		this.sourceUrl = _is.readString(4, false);
		this.tag = _is.readString(5, false);
		this.duration = _is.read(this.duration, 6, false);
		this.width = _is.read(this.width, 7, false);
		this.height = _is.read(this.height, 8, false);
		this.createTime = _is.read(this.createTime, 9, false);
		this.externalUrl = _is.readString(10, false);
		this.playPicUrl = _is.readString(11, false);
	}

	/**
	 * These labels are only names in the text output and have no effect on the binary tags.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.userId, "tId");
		_ds.display(this.title, "sTitle");
		_ds.display(this.content, "sContent");
		_ds.display(this.coverUrl, "sCoverUrl");
		_ds.display(this.sourceUrl, "sSourceUrl");
		_ds.display(this.tag, "sTag");
		_ds.display(this.duration, "iDuration");
		_ds.display(this.width, "iWidth");
		_ds.display(this.height, "iHeight");
		_ds.display(this.createTime, "iCreateTime");
		_ds.display(this.externalUrl, "sExternalUrl");
		_ds.display(this.playPicUrl, "sPlayPicUrl");
	}
}
