/*
 * Holds one page of video comments (a message, the regular and hot comment lists, and the next id)
 * and converts it to and from the Jce tagged stream. writeTo emits tags 0 to 3 and skips a null
 * message or list, while readFrom reads the same tags as optional, so both methods must keep
 * matching numbers. The list fields are decoded through static one-element template lists that are
 * created on the first read and shared by all instances.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoCommentRsp extends JceStruct implements
		Cloneable {

	public VideoCommentRsp() {
		this.msg = "";
		this.comments = null;
		this.hotComments = null;
		this.nextId = 0L;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoCommentRsp other = (VideoCommentRsp) obj;
		return  JceUtil.equals(this.msg, other.msg)
				&&  JceUtil.equals(this.comments, other.comments)
				&&  JceUtil.equals(this.hotComments, other.hotComments)
				&&  JceUtil.equals(this.nextId, other.nextId);
	}

	/**
	 * Prints a stack trace on every call and returns 0, so all instances share one hash code and
	 * equals alone decides distinctness.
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


	public String msg;
	public ArrayList<Comment> comments;
	public ArrayList<Comment> hotComments;
	public long nextId;

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.msg) {
			_os.write(this.msg, 0);
		}
		if (null != this.comments) {
			_os.write(this.comments, 1);
		}
		if (null != this.hotComments) {
			_os.write(this.hotComments, 2);
		}
		_os.write(this.nextId, 3);
	}

	/**
	 * Each template holds one Comment so the stream can tell the element type for tags 1 and 2.
	 */
	static ArrayList<Comment> commentsTemplate = null;
	static ArrayList<Comment> hotCommentsTemplate = null;

	@Override
	public void readFrom(JceInputStream _is) {
		this.msg = _is.readString(0, false);

		if (null == commentsTemplate) {
			commentsTemplate = new ArrayList<Comment>();
			Comment comment = new Comment();
			commentsTemplate.add(comment);
		}
		this.comments = (ArrayList<Comment>) _is.read(commentsTemplate, 1, false);

		if (null == hotCommentsTemplate) {
			hotCommentsTemplate = new ArrayList<Comment>();
			Comment hotComment = new Comment();
			hotCommentsTemplate.add(hotComment);
		}
		this.hotComments = (ArrayList<Comment>) _is.read(hotCommentsTemplate, 2, false);

		// Tag 3 is written even when it is zero, unlike the nullable fields above.
		this.nextId = _is.read(this.nextId, 3, false);
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.msg, "sMsg");
		_ds.display(this.comments, "vComments");
		_ds.display(this.hotComments, "vHotComments");
		_ds.display(this.nextId, "lNextId");
	}
}
