/*
 * Runs the free-video download flow from a test screen. loadData fetches video profiles through
 * FreeVideoChecker into videoProfiles, and the buttons then start one or all of those downloads,
 * run a batch of checker calls, tear down every task, or reload the list. The list view shows
 * downloadEntities through DownloadAdapter, which holds that same list object, so refreshList only
 * refills it and notifies. Until loadData's callback has run, videoProfiles is empty and both
 * download buttons do nothing.
 */
package com.duowan.orz.test;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.filedownloadengine.DownloadController;
import com.duowan.filedownloadengine.services.DownloadService;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.freedown.DownEntity;
import com.duowan.orz.freedown.DownloadTaskManager;
import com.duowan.orz.freedown.FreeVideoChecker;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.utils.TextFormats;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.AsyncUtils;

import java.util.ArrayList;
import java.util.List;

public class TestDownloadActivity extends BaseActivity implements View.OnClickListener{
    private EditText phoneEditText;
    private ListView videoListView;
    private DownloadAdapter adapter;

    /**
     * loadData's callback replaces this list as a whole, and the download methods guard against it
     * being null.
     */
    private List<VideoProfile> videoProfiles = new ArrayList<>();
    /**
     * Shared with the adapter by reference, so change it in place and call notifyDataSetChanged
     * instead of assigning a new list.
     */
    private List<DownEntity> downloadEntities = new ArrayList<>();


    @Override
    public boolean initActivity(Bundle savedInstanceState) {
        setupContentViewById(R.layout.orz_test_activity, false);
        findView(R.id.register_btn).setOnClickListener(this);
        findView(R.id.down_btn1).setOnClickListener(this);
        findView(R.id.down_btn2).setOnClickListener(this);
        findView(R.id.down_btn3).setOnClickListener(this);
        findView(R.id.down_clear_all).setOnClickListener(this);
        videoListView = (ListView) findView(R.id.videosLV);
        // The adapter keeps this exact list object, which is why refreshList works on it in place.
        adapter = new DownloadAdapter(this, downloadEntities);
        videoListView.setAdapter(adapter);
        phoneEditText = (EditText) findView(R.id.phone_et);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Here the register button reloads the list; it does not register.
        if (v.getId() == R.id.register_btn) {
            refreshList();
        } else if (v.getId() == R.id.down_btn1) {
            // Runs the checker's query and start methods in this fixed order. Every return value
            // is discarded, so only what the calls themselves do has any effect.
            FreeVideoChecker.getInstance().getAllDownloads();
            FreeVideoChecker.getInstance().checkAndStartDownloading();
            FreeVideoChecker.getInstance().getDownloaded();
            FreeVideoChecker.getInstance().startNotStartedDownloads();
            FreeVideoChecker.getInstance().getCompletedDownloadCount();
            FreeVideoChecker.getInstance().getDownloadTaskCount();
            FreeVideoChecker.getInstance().startMissingDownloads();
            FreeVideoChecker.getInstance().getVideoProfiles();
            FreeVideoChecker.getInstance().getDownloadedProfiles();
            FreeVideoChecker.getInstance().getUnfinishedVideoProfiles();
            FreeVideoChecker.getInstance().getVideoProfileCount();
            FreeVideoChecker.getInstance().getDownloadedProfileCount();
            FreeVideoChecker.getInstance().startUnfinishedVideoProfiles();
        } else if (v.getId() == R.id.down_btn2) {
            // The index is zero-based, so 2 picks the third profile and needs at least three
            // profiles loaded.
            int index = 2;//2号视频
            downloadProfile(index);

        } else if (v.getId() == R.id.down_btn3) {
            downloadAllProfiles();
        } else if (v.getId() == R.id.down_clear_all) {
            clearAllTasks();
        }
    }

    private void clearAllTasks() {
        // Runs off the main thread. The list view is not refreshed afterwards, so the list must be
        // reloaded to see the result.
        AsyncUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                FreeVideoChecker.getInstance().clearVideoProfiles();
                // Profiles are cleared first. Then each download is torn down in turn: its profile
                // is removed by vid, the transfer is paused, the service entry is removed, and the
                // task is deleted by url and path.
                List<DownEntity> entities = FreeVideoChecker.getInstance().getAllDownloads();
                for (DownEntity entity : entities) {
                    // 删除
                    FreeVideoChecker.getInstance().removeVideoProfile(Long.valueOf(entity.vid));
                    DownloadController.getInstance().pause(entity.taskId);
                    DownloadService.getInstance().remove(entity.taskId);
                    DownloadTaskManager.getInstance().deleteTask(entity.url, entity.path);
                }
            }
        });

    }

    @Override
    public void loadData() {
        // The callback ignores its own arguments and reads the profiles from the checker instead.
        // Its parameter shadows the field, hence the qualified assignment.
        FreeVideoChecker.getInstance().checkFreeVideo2(new AsyncUtils.Callback2<Boolean, List<VideoProfile>>() {
            @Override
            public void onResult(Boolean success, List<VideoProfile> videoProfiles) {
                TestDownloadActivity.this.videoProfiles = FreeVideoChecker.getInstance().getVideoProfiles();
            }
        });
    }

    private void downloadProfile(int i) {
        // Guards the index: with two profiles, i = 2 fails size() > i and nothing starts.
        if (videoProfiles != null && videoProfiles.size() > i) {
            DownloadTaskManager.startDownload(videoProfiles.get(i).base);
        }
    }

    private void downloadAllProfiles() {
        if (videoProfiles != null && videoProfiles.size() > 0) {
            for (int j = 0; j < videoProfiles.size(); j++) {
                // Starts a download for every profile's base, in list order.
                DownloadTaskManager.startDownload(videoProfiles.get(j).base);
            }
        }
    }

    private void refreshList() {
        // Clears and refills the shared list, so the existing adapter sees the current downloads.
        downloadEntities.clear();
        List<DownEntity> entities = FreeVideoChecker.getInstance().getAllDownloads();
        downloadEntities.addAll(entities);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads straight from the activity's downloadEntities, and each position doubles as the item
     * id.
     */
    public class DownloadAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private Context context;
        private List<DownEntity> entities;

        public DownloadAdapter(Context context, List<DownEntity> entities) {
            this.context = context;
            this.entities = entities;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        public DownEntity getEntity(int i) {
            return entities.get(i);
        }

        @Override
        public Object getItem(int i) {
            return getEntity(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View view = convertView;
            ViewHolder holder = null;
            try {
                DownEntity downEntity = getEntity(i);
                // A null entry returns the recycled view unchanged, which is null when no view is
                // being recycled.
                if (downEntity == null) {
                    return view;
                }
                // A recycled row carries its ViewHolder in its tag, set once when the row was
                // first inflated.
                if (view != null) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    holder = new ViewHolder();
                    view = inflater.inflate(R.layout.orz_test_down_listi_tem, viewGroup, false);
                    holder.image = (SimpleDraweeView) view.findViewById(R.id.videoImg);
                    holder.title = (TextView) view.findViewById(R.id.videoTitle);
                    holder.progressText = (TextView) view.findViewById(R.id.dlProgress_percent);
                    holder.statusText = (TextView) view.findViewById(R.id.dlStatusDesc);
                    view.setTag(holder);
                }

                // Rows are numbered from one: position 0 shows "(1)" before the name.
                holder.title.setText("("+(i+1)+")"+downEntity.name);
                // The image is set only when a picture URL is present.
                if (!TextUtils.isEmpty(downEntity.pic)) {
                    ((SimpleDraweeView)holder.image).setImageURI(Uri.parse(downEntity.pic));
                }


                // The status code is always 2 here, so every row shows the connected text. The
                // sizes are narrowed to int for the percentage.
                holder.updateStatus((byte) 2, (int) downEntity.soFar, (int) downEntity.total);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Caches a row's child views so recycled rows can skip findViewById.
     */
    public class ViewHolder {

        public ImageView image;
        public TextView statusText;
        public TextView title;
        public TextView progressText;

        public void updateStatus(byte status, int downloadedSize, int totalSize) {
            // The percentage text comes from the two sizes before the status label is chosen.
            progressText.setText(TextFormats.percentOf(downloadedSize, totalSize));

            // Codes 2, 3, 6 and 1 each map to their own string resource; any other code falls back
            // to the downloading text.
            switch (status) {
                case 2:
                    statusText.setText(R.string.tasks_manager_status_connected);
                    break;
                case 3:
                    statusText.setText(R.string.tasks_manager_status_progress);
                    break;
                case 6:
                    statusText.setText(R.string.tasks_manager_status_started);
                    break;
                case 1:
                    statusText.setText(R.string.tasks_manager_status_pending);
                    break;
                default:
                    statusText.setText(R.string.tasks_manager_status_downloading);
                    break;
            }
        }
    }
}
