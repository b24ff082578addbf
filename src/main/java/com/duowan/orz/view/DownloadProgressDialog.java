/*
 * Builds an AlertDialog in show(), over the activity the application reports as on top, with a
 * horizontal ProgressBar set from the two stored progress values. The setters must run before
 * show(), because show reads them once and nothing later moves the bar. Taps on either button go
 * to the listener if one is set; dismiss only closes a dialog that show has built.
 */
package com.duowan.orz.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.duowan.orz.main.OrzApplication;
import com.funbox.lang.AppContext;

/**
 * Tells the user that videos were downloaded for watching offline, with the download progress.
 * It shows over the activity on top; confirm goes on to those videos, cancel only closes it.
 */
public class DownloadProgressDialog {

    public interface DownloadDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Read only in show(); both start at 0, so a dialog shown without setMaxProgress has a bar
     * whose maximum is 0.
     */
    private int initialProgress;
    private int maxProgress;
    private DownloadDialogListener listener;
    private AlertDialog dialog;

    public void setInitialProgress(int progress) {
        this.initialProgress = progress;
    }

    public void setMaxProgress(int max) {
        this.maxProgress = max;
    }

    public void setListener(DownloadDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The dialog is built on this activity's window, so show needs an activity in front when
        // it runs.
        Activity activity = ((OrzApplication) AppContext.get()).getTopActivity();
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(initialProgress);
        dialog = new AlertDialog.Builder(activity)
                .setMessage("离线视频已为你准备好，不耗流量也能看")
                .setView(progressBar)
                .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    public void dismiss() {
        // dialog stays null until show() runs, so a dismiss before it does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
