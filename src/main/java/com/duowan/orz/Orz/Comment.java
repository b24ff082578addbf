/*
 * Wire record for a single comment on a post. It holds author details, content, like and hot
 * flags, reply targets and a nested list of child comments of the same type. writeTo emits tags 0
 * to 17 in field order and leaves out the three String fields, content and childComments when they
 * are null. readFrom reads each field back by the same tag. Because childComments holds Comment
 * objects, encoding and decoding nest one level for each generation of replies, and display prints
 * every field under a short label.
 */
package com.duowan.orz.Orz;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public final class Comment extends JceStruct implements Cloneable {

	/**
	 * 评论id
	 */
	public long commentId = 0;

	/**
	 * 帖子id
	 */
	public long oid = 0;

	/**
	 * 评论类型
	 */
	public int commentType = 0;

	/**
	 * 发帖时间
	 */
	public int postTime = 0;

	/**
	 * 发帖人uid
	 */
	public long uid = 0;

	/**
	 * 发帖人昵称
	 */
	public String nickName = "";

	/**
	 * 发帖人头像
	 */
	public String iconUrl = "";

	/**
	 * 帖子内容
	 */
	public CommentContent content = null;

	/**
	 * 赞数
	 */
	public int favorNum = 0;

	/**
	 * 是否赞
	 */
	public int isOrz = 0;

	/**
	 * 是否热点评论
	 */
	public int isHotComment = 0;

	/**
	 * 子评论数目
	 */
	public int childCommentNum = 0;

	/**
	 * 父评论id
	 */
	public long parentCommentId = 0;

	/**
	 * 回复的评论id
	 */
	public long replyToCommentId = 0;

	/**
	 * 回复的uid
	 */
	public long replyToUid = 0;

	/**
	 * 回复的uid昵称
	 */
	public String replyToNickName = "";

	/**
	 * 子评论列表
	 */
	public ArrayList<Comment> childComments = null;

	/**
	 * 审核状态
	 */
	public int auditState = 0;

	public Comment() {
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (null == obj || getClass() != obj.getClass())
			return false;
		Comment other = (Comment) obj;
		// Two comments are equal only when all eighteen fields match, including content and the
		// whole childComments list.
		return (JceUtil.equals(this.commentId, other.commentId))
		        && (JceUtil.equals(this.oid, other.oid))
		        && (JceUtil.equals(this.commentType, other.commentType))
		        && (JceUtil.equals(this.postTime, other.postTime))
		        && (JceUtil.equals(this.uid, other.uid))
		        && (JceUtil.equals(this.nickName, other.nickName))
		        && (JceUtil.equals(this.iconUrl, other.iconUrl))
		        && (JceUtil.equals(this.content, other.content))
		        && (JceUtil.equals(this.favorNum, other.favorNum))
		        && (JceUtil.equals(this.isOrz, other.isOrz))
		        && (JceUtil.equals(this.isHotComment, other.isHotComment))
		        && (JceUtil.equals(this.childCommentNum, other.childCommentNum))
		        && (JceUtil.equals(this.parentCommentId, other.parentCommentId))
		        && (JceUtil.equals(this.replyToCommentId,
		                other.replyToCommentId))
		        && (JceUtil.equals(this.replyToUid, other.replyToUid))
		        && (JceUtil.equals(this.replyToNickName, other.replyToNickName))
		        && (JceUtil.equals(this.childComments, other.childComments))
		        && (JceUtil.equals(this.auditState, other.auditState));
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
			// Object.clone copies the fields shallowly, so the clone shares content and
			// childComments with the original, and changing a child through one changes it for
			// both.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// The tag numbers here define the wire layout, and readFrom must read each field under the
		// same number for a round trip to work.
		_os.write(this.commentId, 0);
		_os.write(this.oid, 1);
		_os.write(this.commentType, 2);
		_os.write(this.postTime, 3);
		_os.write(this.uid, 4);
		if (null != this.nickName) {
			_os.write(this.nickName, 5);
		}
		if (null != this.iconUrl) {
			_os.write(this.iconUrl, 6);
		}
		if (null != this.content) {
			_os.write(this.content, 7);
		}
		_os.write(this.favorNum, 8);
		_os.write(this.isOrz, 9);
		_os.write(this.isHotComment, 10);
		// childCommentNum is written as it stands and is not computed from childComments, so the
		// count can differ from the list size, for example 12 with three children loaded.
		_os.write(this.childCommentNum, 11);
		_os.write(this.parentCommentId, 12);
		_os.write(this.replyToCommentId, 13);
		_os.write(this.replyToUid, 14);
		if (null != this.replyToNickName) {
			_os.write(this.replyToNickName, 15);
		}
		if (null != this.childComments) {
			_os.write(this.childComments, 16);
		}
		_os.write(this.auditState, 17);
	}

	/**
	 * Decoding models for tags 7 and 16. They are created on first use by readFrom and then reused
	 * by every instance.
	 */
	static CommentContent __cache_content;
	static ArrayList<Comment> __cache_childComments;

	@Override
	public void readFrom(JceInputStream _is) {
		this.commentId = _is.read(this.commentId, 0, false);
		this.oid = _is.read(this.oid, 1, false);
		this.commentType = _is.read(this.commentType, 2, false);
		this.postTime = _is.read(this.postTime, 3, false);
		this.uid = _is.read(this.uid, 4, false);
		this.nickName = _is.readString(5, false);
		this.iconUrl = _is.readString(6, false);
		if (null == __cache_content) {
			__cache_content = new CommentContent();
		}
		this.content = (CommentContent) _is.read(__cache_content, 7, false);
		this.favorNum = _is.read(this.favorNum, 8, false);
		this.isOrz = _is.read(this.isOrz, 9, false);
		this.isHotComment = _is.read(this.isHotComment, 10, false);
		this.childCommentNum = _is.read(this.childCommentNum, 11, false);
		this.parentCommentId = _is.read(this.parentCommentId, 12, false);
		this.replyToCommentId = _is.read(this.replyToCommentId, 13, false);
		this.replyToUid = _is.read(this.replyToUid, 14, false);
		this.replyToNickName = _is.readString(15, false);
		// The child-list model holds one blank Comment as its sample element. Decoding a child
		// runs this same readFrom, which finds both caches already built.
		if (null == __cache_childComments) {
			__cache_childComments = new ArrayList<Comment>();
			Comment tmp_childComments = new Comment();
			__cache_childComments.add(tmp_childComments);
		}
		// The unchecked cast takes the decoded tag 16 value as a list of Comment.
		this.childComments = (ArrayList<Comment>) _is.read(
		        __cache_childComments, 16, false);
		this.auditState = _is.read(this.auditState, 17, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.commentId, "lCommentId");
		_ds.display(this.oid, "lOid");
		_ds.display(this.commentType, "iCommentType");
		_ds.display(this.postTime, "iPostTime");
		_ds.display(this.uid, "lUid");
		_ds.display(this.nickName, "sNickName");
		_ds.display(this.iconUrl, "sIconUrl");
		_ds.display(this.content, "tContent");
		_ds.display(this.favorNum, "iFavorNum");
		_ds.display(this.isOrz, "iIsOrz");
		_ds.display(this.isHotComment, "iIsHotComment");
		_ds.display(this.childCommentNum, "iChildCommNum");
		_ds.display(this.parentCommentId, "lParentCommId");
		_ds.display(this.replyToCommentId, "lReplyToCommId");
		_ds.display(this.replyToUid, "lReplyToUid");
		_ds.display(this.replyToNickName, "sReplyToNickName");
		_ds.display(this.childComments, "vChildComments");
		_ds.display(this.auditState, "iAuditState");
	}

}
