/*
 * Fakes upload progress on an UploadDialog2: run steps from 0 to 100 and posts each value to the
 * main thread to update the dialog's progress bar and status text. It sleeps 100ms per step, so it
 * must run off the main thread with dialog already set.
 */
package com.duowan.orz.upload;

import com.funbox.lang.utils.AsyncUtils;

/**
 * 模拟上传进度
 */
class UploadProgressSimulator implements Runnable{
    //for simulater progress
    UploadDialog2 dialog;

    @Override
    public void run() {
        for (int i = 0; i <= 100; i++) {
            final int progress = i;
            AsyncUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dialog.progressBar.setProgress(progress);
                    dialog.statusTextView.setText(String.format("努力上传中...%s", String.valueOf(progress)) + "%");
                }
            });
            try {
                Thread.sleep(100); //10秒上传完
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
