/*
 * Pairs two integers, offset and playDuration, as Jce tags 0 and 1. Both are always written and
 * are read back as optional, and equals compares exactly those two fields. Lists of this struct
 * are carried by VideoPlayInfo's activities field.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public final class VideoPlayActivity extends JceStruct implements
		Cloneable {

	public VideoPlayActivity() {
		this.offset = 0;
		this.playDuration = 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoPlayActivity other = (VideoPlayActivity) obj;
		return  JceUtil.equals(this.offset, other.offset)
				&&  JceUtil.equals(this.playDuration, other.playDuration);
	}

	/**
	 * Prints a stack trace and returns 0 for any instance, so equal objects still hash alike.
	 */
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


	public int offset;
	public int playDuration;

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.offset, 0);
		_os.write(this.playDuration, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// The current field value is passed so that the stream reads an int for each tag.
		this.offset = _is.read(this.offset, 0, false);

		this.playDuration = _is.read(this.playDuration, 1, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.offset, "iOffset");
		_ds.display(this.playDuration, "iPlayDuration");
	}
}
