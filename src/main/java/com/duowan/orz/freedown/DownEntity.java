package com.duowan.orz.freedown;

/**
 * One download as FreeVideoChecker lists it: a task row of DownloadTaskManager merged with the
 * engine's record of the same id.
 */
public class DownEntity {
    public int taskId;
    public String url;
    public String downloadUrl;
    public String vid;
    public String name;
    public String pic;
    public String path;
    public String time;
    public long soFar;
    public long total;
}
