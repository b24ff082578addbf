/*
 * Holds an upload response's picture string, a VideoBase video and a success flag.
 */
package com.duowan.orz.upload;

import com.duowan.orz.Orz.VideoBase;

public class VideoUploadResult2 {
    public String pic;
    public VideoBase video;
    public boolean res;
}
