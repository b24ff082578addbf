package com.duowan.orz.danmaku;

import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.video.curtain.VCurtainParam;

import java.io.Serializable;

/**
 * Intent extra "Extra_Param" for the comment detail screen; the activity passes these fields on
 * (replyId becomes the focus comment).
 */
public class ParamComment implements Serializable{
	public long videoId; 
	public long parentId;
	public int deliverTime;
	public int deliverSrc;
	public int flags;
	public long rootCommentId;
	public long replyId;
	public long replyUserId;
	public boolean autoFocus;//自动显示评论框
	public String replyName;//回复人名字
	public ParamComment(){
		autoFocus = false;
	}
	/**
	 * Returns null for a null video; only videoId, deliverTime and deliverSrc are set.
	 */
	public static ParamComment fromVideo(VideoItem2 video){
		ParamComment param = null;
		if(video != null){
			param = new ParamComment();
			param.videoId = video.getVideoId();
			param.deliverTime = video.getDeliverTime();
			param.deliverSrc = video.getDeliverSrc();
		}
		return param;
	}
	public static ParamComment fromCurtain(VCurtainParam param){
		ParamComment commentParam = null;
		if(param != null){
			commentParam = new ParamComment();
			commentParam.videoId = param.videoId;
			commentParam.deliverTime = param.deliverTime;
			commentParam.deliverSrc = param.deliverSrc;
		}
		return commentParam;
	}
}
