/*
 * Response payload that pairs an error message with a video's basic information, as tags 0 and 1.
 * Both fields are objects, so writeTo writes each one only when it is non-null. readFrom reads msg
 * as a string and reads videoBase through a VideoBase model that is created on first use and
 * shared by all instances.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class CrackResourceRsp extends JceStruct implements Cloneable {

	/**
	 * 错误信息
	 */
	public String msg = "";

	/**
	 * 视频基本信息
	 */
	public VideoBase videoBase = null;

	public CrackResourceRsp() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		CrackResourceRsp other = (CrackResourceRsp) obj;
		return (JceUtil.equals(this.msg, other.msg))
		        && (JceUtil.equals(this.videoBase, other.videoBase));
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
			// The copy is shallow, so the clone and the original point to the same VideoBase.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.msg) {
			_os.write(this.msg, 0);
		}
		if (null != this.videoBase) {
			_os.write(this.videoBase, 1);
		}
	}

	static VideoBase __cache_videoBase;

	@Override
	public void readFrom(JceInputStream _is) {
		this.msg = _is.readString(0, false);
		if (null == __cache_videoBase) {
			__cache_videoBase = new VideoBase();
		}
		// The result of reading tag 1 replaces videoBase outright; the current value is not passed
		// as a fallback the way the primitive fields are in the other payloads.
		this.videoBase = (VideoBase) _is.read(__cache_videoBase, 1, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.msg, "sMsg");
		_ds.display(this.videoBase, "tVideoBase");
	}

}
