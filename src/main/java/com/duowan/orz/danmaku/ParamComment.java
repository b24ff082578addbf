package com.duowan.orz.danmaku;

import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.video.curtain.VCurtainParam;

import java.io.Serializable;

/**
 * Intent extra "Extra_Param" for the comment detail screen; the activity passes these fields on
 * under other names (userId becomes topicId, replyId the focus comment).
 */
public class ParamComment implements Serializable{
	public long commentId; 
	public long parentId;
	public int type;
	public int position;
	public int flags;
	public long userId;
	public long replyId;
	public long replyUserId;
	public boolean autoFocus;//自动显示评论框
	public String replyName;//回复人名字
	public ParamComment(){
		autoFocus = false;
	}
	/**
	 * Returns null for a null video; only commentId, type and position are set.
	 */
	public static ParamComment fromVideo(VideoItem2 video){
		ParamComment param = null;
		if(video != null){
			param = new ParamComment();
			param.commentId = video.getVideoId();
			param.type = video.getRank();
			param.position = video.getVideoCount();
		}
		return param;
	}
	public static ParamComment fromCurtain(VCurtainParam param){
		ParamComment comentParam = null;
		if(param != null){
			comentParam = new ParamComment();
			comentParam.commentId = param.videoId;
			comentParam.type = param.ownerId;
			comentParam.position = param.sourceId;
		}
		return comentParam;
	}
}
