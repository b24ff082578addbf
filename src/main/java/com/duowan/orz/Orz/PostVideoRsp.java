/*
 * Holds the reply to a video post, a video profile at tag 0 and a message string at tag 1, and
 * encodes and decodes it in the Jce tagged format. writeTo and readFrom must agree on those tags.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class PostVideoRsp
extends JceStruct
implements Cloneable
{
	/**
	 * Static prototype that readFrom uses to decode tag 0 as a VideoProfile. It is built once on
	 * first use and shared by all instances.
	 */
	static VideoProfile videoProfileTemplate = null;
	
	public VideoProfile video = null;

	public String message = "";

	public PostVideoRsp() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		PostVideoRsp that = (PostVideoRsp)o;
		return (
				JceUtil.equals(this.video, that.video)) && 
				(JceUtil.equals(this.message, that.message));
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
	 * A null video or message is skipped, so the encoded reply may contain neither tag.
	 */
	public void writeTo(JceOutputStream _os) {
		if (this.video != null) {
			_os.write(this.video, 0);
		}
		if (this.message != null) {
			_os.write(this.message, 1);
		}
	}

	public void readFrom(JceInputStream _is) {
		if (videoProfileTemplate == null) {
			videoProfileTemplate = new VideoProfile();
		}
		this.video = ((VideoProfile)_is.read(videoProfileTemplate, 0, false));
		this.message = _is.readString(1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.video, "tVideo");
		_ds.display(this.message, "sMsg");
	}
}
