/*
 * Fills the views of one download row from a download's status and byte counts.
 * updateProgressAndStatus covers a row that is not actively downloading, and updateDownloadState
 * covers an active one by also setting the size, speed and checkbox. showCompleteProgress only
 * fills the bar. The public view fields must be assigned before any of these methods runs, because
 * each method uses them directly.
 */
package com.duowan.orz.freedown;

import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.filedownloadengine.model.FileDownloadModel;
import com.duowan.orz.R;
import com.duowan.orz.utils.TextFormats;

public class DownloadItemViewHolder {

    public ProgressBar progressBar;
    public CheckBox checkBox;
    public TextView sizeText;
    public TextView speedText;
    public TextView statusText;
    public int position;

    /**
     * The bar is scaled to 100 only when both counts are positive. Otherwise it uses max 1 and
     * progress 0, so an unknown total shows an empty bar and no division happens. For example, 30
     * of 120 bytes gives progress 25.
     */
    public void updateProgressAndStatus(byte status, long soFarBytes, long totalBytes) {
        if (soFarBytes > 0 && totalBytes > 0) {
            progressBar.setMax(100);
            // The float division keeps the fraction before the int cast truncates it. For example,
            // 1 of 3 gives 33.33, which is shown as 33.
            progressBar.setProgress((int) ((soFarBytes / (float) totalBytes) * 100));
        } else {
            progressBar.setMax(1);
            progressBar.setProgress(0);
        }
        switch (status) {
            // Only paused and error get their own text. Every other status shows "not downloaded".
            case FileDownloadModel.STATUS_PAUSED:
                this.statusText.setText(R.string.tasks_manager_status_paused);
                break;
            case FileDownloadModel.STATUS_ERROR:
                this.statusText.setText(R.string.tasks_manager_status_error);
                break;
            default:
                this.statusText.setText(R.string.tasks_manager_status_not_downloaded);
                break;
        }
    }

    /**
     * Max 1 and progress 1 fill the bar without looking at any byte counts.
     */
    public void showCompleteProgress() {
        progressBar.setMax(1);
        progressBar.setProgress(1);
    }

    /**
     * The percentage uses float division, so soFar 50 and total 200 give 25. The checkbox is
     * forced on for an active row. Any status code not listed in the switch shows the generic
     * downloading text.
     */
    public void updateDownloadState(byte status, int soFar, int total, int speed) {
        progressBar.setMax(100);
        progressBar.setProgress((int) ((soFar / (float) total) * 100));
        sizeText.setText(TextFormats.percentOf(soFar, total));
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
        }
        setSpeed(speed);
        switch (status) {
            case FileDownloadModel.STATUS_PENDING:
                this.statusText.setText(R.string.tasks_manager_status_pending);
                break;
            case FileDownloadModel.STATUS_STARTED:
                this.statusText.setText(R.string.tasks_manager_status_started);
                break;
            case FileDownloadModel.STATUS_CONNECTED:
                this.statusText.setText(R.string.tasks_manager_status_connected);
                break;
            case FileDownloadModel.STATUS_PROGRESS:
                this.statusText.setText(R.string.tasks_manager_status_progress);
                break;
            default:
                this.statusText.setText(R.string.tasks_manager_status_downloading);
                break;
        }

    }

    /**
     * The value is printed as given, with no unit conversion, so 512 becomes "512KB/s".
     */
    public void setSpeed(int value) {
        speedText.setText(String.format("%dKB/s", value));
    }
}
