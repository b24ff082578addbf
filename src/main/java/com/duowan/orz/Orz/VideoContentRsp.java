/*
 * Response carrying a video profile, its comments, a comment cursor and recommended videos,
 * encoded as Jce tags 0 to 3 in that order. writeTo skips the three object fields when they are
 * null but always writes lastCommentId, which defaults to -1. readFrom reads every tag as
 * optional. It relies on static templates, built once on first use and shared by all instances, to
 * tell the stream the struct and list element types.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoContentRsp extends JceStruct implements Cloneable {

	public VideoContentRsp() {
		this.video = null;
		this.comments = null;
		// -1 is the default cursor here, the same default the request type gives its
		// lastCommentId.
		this.lastCommentId = -1L;
		this.recommVideos = null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoContentRsp other = (VideoContentRsp) obj;
		return  JceUtil.equals(this.video, other.video)
				&&  JceUtil.equals(this.comments, other.comments)
				&&  JceUtil.equals(this.lastCommentId, other.lastCommentId)
				&&  JceUtil.equals(this.recommVideos, other.recommVideos);
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every instance hashes to 0 after a stack trace is printed, which keeps hashing
		// consistent with equals but puts all instances in one bucket.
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


	public VideoProfile video;
	public ArrayList<Comment> comments;
	public long lastCommentId;
	public ArrayList<VideoProfile> recommVideos;

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.video) {
			_os.write(this.video, 0);
		}
		if (null != this.comments) {
			_os.write(this.comments, 1);
		}
		// Written unconditionally between the nullable fields, so tag 2 is present in every
		// encoded message.
		_os.write(this.lastCommentId, 2);
		if (null != this.recommVideos) {
			_os.write(this.recommVideos, 3);
		}
	}

	static VideoProfile videoTemplate = null;
	static ArrayList<Comment> commentsTemplate = null;
	static ArrayList<VideoProfile> recommVideosTemplate = null;

	@Override
	public void readFrom(JceInputStream _is) {
		if (null == videoTemplate) {
			videoTemplate = new VideoProfile();
		}
		this.video = (VideoProfile) _is.read(videoTemplate, 0, false);

		if (null == commentsTemplate) {
			commentsTemplate = new ArrayList<Comment>();
			Comment comment = new Comment();
			commentsTemplate.add(comment);
		}
		this.comments = (ArrayList<Comment>) _is.read(commentsTemplate, 1, false);

		this.lastCommentId = _is.read(this.lastCommentId, 2, false);

		// The one-element template holds an empty VideoProfile so tag 3 is decoded as a list of
		// that struct.
		if (null == recommVideosTemplate) {
			recommVideosTemplate = new ArrayList<VideoProfile>();
			VideoProfile profile = new VideoProfile();
			recommVideosTemplate.add(profile);
		}
		this.recommVideos = (ArrayList<VideoProfile>) _is.read(recommVideosTemplate, 3, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.video, "tVideo");
		_ds.display(this.comments, "vComments");
		_ds.display(this.lastCommentId, "lLastCommId");
		_ds.display(this.recommVideos, "vRecommVideos");
	}
}
