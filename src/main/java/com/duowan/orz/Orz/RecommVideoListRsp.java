/*
 * Carries a list of video profiles at tag 0 and encodes or decodes it in the Jce tagged format.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class RecommVideoListRsp
extends JceStruct
implements Cloneable
{
	/**
	 * Template list shared across instances. It holds one VideoProfile so the stream can see which
	 * element type to build when it decodes the list.
	 */
	static ArrayList<VideoProfile> videoListTemplate = null;
	public ArrayList<VideoProfile> videos = null;

	public RecommVideoListRsp() {}

	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		RecommVideoListRsp that = (RecommVideoListRsp)o;
		return JceUtil.equals(this.videos, that.videos);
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
		// A null list writes nothing, while an empty list is still written under tag 0.
		if (this.videos != null) {
			_os.write(this.videos, 0);
		}
	}

	public void readFrom(JceInputStream _is) {
		if (videoListTemplate == null) {
			videoListTemplate = new ArrayList<VideoProfile>();

			VideoProfile vProfile = new VideoProfile();
			videoListTemplate.add(vProfile);
		}
		// The result is cast to a VideoProfile list because the template passed in is one.
		this.videos = ((ArrayList<VideoProfile>)_is.read(videoListTemplate, 0, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.videos, "vVideos");
	}
}
