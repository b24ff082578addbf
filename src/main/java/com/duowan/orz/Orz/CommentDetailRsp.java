/*
 * Response payload for a comment's detail view: an error message, the parent comment, a page of
 * child comments and the nextId cursor for the following page. writeTo writes tags 0 to 3 and
 * leaves out each of the first three when it is null. readFrom decodes the same tags in the same
 * order.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CommentDetailRsp extends JceStruct implements Cloneable {

	/**
	 * 错误信息
	 */
	public String msg = "";

	/**
	 * 父评论
	 */
	public Comment parentComment = null;

	/**
	 * 子评论
	 */
	public ArrayList<Comment> childComments = null;

	/**
	 * 下一页评论列表id
	 */
	public long nextId = 0;

	public CommentDetailRsp() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		CommentDetailRsp other = (CommentDetailRsp) obj;
		return (JceUtil.equals(this.msg, other.msg))
		        && (JceUtil.equals(this.parentComment, other.parentComment))
		        && (JceUtil.equals(this.childComments, other.childComments))
		        && (JceUtil.equals(this.nextId, other.nextId));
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
			// The copy is shallow, so the clone shares parentComment and the childComments list
			// with the original.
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
		if (null != this.parentComment) {
			_os.write(this.parentComment, 1);
		}
		if (null != this.childComments) {
			_os.write(this.childComments, 2);
		}
		_os.write(this.nextId, 3);
	}

	/**
	 * Static models for tags 1 and 2, built lazily and shared across instances. The list model
	 * holds one blank Comment as a sample element.
	 */
	static Comment __cache_parentComment;
	static ArrayList<Comment> __cache_childComments;

	@Override
	public void readFrom(JceInputStream _is) {
		this.msg = _is.readString(0, false);
		if (null == __cache_parentComment) {
			__cache_parentComment = new Comment();
		}
		this.parentComment = (Comment) _is.read(__cache_parentComment, 1, false);
		if (null == __cache_childComments) {
			__cache_childComments = new ArrayList<Comment>();
			Comment tmp_childComments = new Comment();
			__cache_childComments.add(tmp_childComments);
		}
		this.childComments = (ArrayList<Comment>) _is.read(__cache_childComments, 2, false);
		// nextId passes its current value as the default, so it is left as it was when tag 3 is
		// absent.
		this.nextId = _is.read(this.nextId, 3, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.msg, "sMsg");
		_ds.display(this.parentComment, "tParentComment");
		_ds.display(this.childComments, "vChildComments");
		_ds.display(this.nextId, "lNextId");
	}

}
