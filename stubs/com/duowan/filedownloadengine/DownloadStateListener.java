// Stands in for the download SDK's DownloadStateListener: told when downloading starts (foreground) and when nothing is left running (background).
package com.duowan.filedownloadengine;

public interface DownloadStateListener {
    void onBackground();

    void onForeground();
}
