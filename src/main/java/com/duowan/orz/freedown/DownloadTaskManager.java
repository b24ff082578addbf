/*
 * Keeps a record of video download tasks in a local SQLite table, and starts, tracks and deletes
 * those downloads through the download engine. Each task is keyed by an int id generated from its
 * url and file path, and that id ties together the database row, the in-memory task list, the
 * engine's task and the activeTasks entry. startDownload reuses or creates a row through
 * createTask, builds an engine task bound to the shared static listener, and records the task as
 * active. The listener updates the list row's view holder and drops the task from activeTasks on
 * error, pause or completion.
 */
package com.duowan.orz.freedown;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.filedownloadengine.DownloadController;
import com.duowan.filedownloadengine.DownloadListener;
import com.duowan.filedownloadengine.DownloadListenerAdapter;
import com.duowan.filedownloadengine.DownloadManager;
import com.duowan.filedownloadengine.DownloadStateListener;
import com.duowan.filedownloadengine.DownloadTask;
import com.duowan.filedownloadengine.model.FileDownloadModel;
import com.duowan.filedownloadengine.util.DownloadLog;
import com.duowan.filedownloadengine.util.DownloadTaskHelper;
import com.duowan.orz.Orz.VideoBase;
import com.duowan.orz.R;
import com.duowan.orz.event.FlagCountEvent;
import com.duowan.orz.utils.AppPrefs;
import com.funbox.lang.AppContext;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter only types the weak owner reference passed to bindOwner; the static methods
 * all go through the raw singleton from getInstance.
 */
public class DownloadTaskManager<T> {

    /**
     * Engine tasks that have been started, keyed by task id; startDownload fills it and the
     * listener removes entries on error, pause or completion.
     */
    private SparseArray<DownloadTask> activeTasks = new SparseArray<>();
    /**
     * In-memory copy of the table rows, set in the constructor and replaced by loadTasks;
     * createTask appends to it after a successful insert.
     */
    private List<TaskEntity> taskList;
    private TaskDao taskDao;

    private DownloadStateListener downloadCallback;
    private WeakReference<T> ownerRef;

    public DownloadTaskManager() {
        taskDao = new TaskDao();
        // Reads the table once so findTaskById and createTask can check for existing tasks without
        // querying.
        taskList = taskDao.queryAll();
    }

    public static DownloadTaskManager getInstance() {
        return SingletonHolder.instance;
    }

    public List<TaskEntity> loadTasks() {
        // Replaces the list object rather than refreshing it in place, so callers still holding
        // the previous list keep the old snapshot.
        taskList = taskDao.queryAll();
        return taskList;
    }

    public void putActiveTask(DownloadTask task) {
        // A second task with the same id replaces the earlier entry.
        activeTasks.put(task.getId(), task);
    }

    public void removeActiveTask(int id) {
        activeTasks.remove(id);
    }

    /**
     * All controller listeners are cleared and the previous callback is removed first, so only one
     * callback from this manager stays registered.
     */
    public void bindOwner(final WeakReference<T> owner) {
        ownerRef = owner;
        // This also removes the static download listener from the controller's listener set until
        // the next startDownload adds it back.
        DownloadController.getInstance().clearListeners();
        if (downloadCallback != null) {
            DownloadController.getInstance().removeCallback(downloadCallback);
        }
        downloadCallback = new DownloadStateListener() {
            @Override
            public void onBackground() {
            }

            @Override
            public void onForeground() {
            }
        };

        DownloadController.getInstance().addCallback(downloadCallback);
    }

    public TaskEntity findTaskById(int id) {
        // Linear scan over the in-memory list only, not the database; returns null when no row has
        // the id.
        for (TaskEntity taskEntity : taskList) {
            if (taskEntity.getTaskId() == id) {
                return taskEntity;
            }
        }
        return null;
    }

    public TaskEntity createTask(String url, String name, String pic, String vid) {
        // Delegates with the generated path, so an empty url gives a null path and the overload
        // returns null.
        return createTask(url, filePathForUrl(url), name, pic, vid);
    }

    public TaskEntity createTask(String url, String path, String name, String pic, String vid) {
        TaskEntity entity = null;
        // Returns null when url or path is empty, which includes filePathForUrl returning null
        // for an empty url, or when the database insert fails.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {

            // The id depends on url and path, so creating the same url and path twice returns the
            // first entity unchanged, with its original name, pic and vid.
            entity = findTaskById(DownloadTaskHelper.generateId(url, path));
            if (entity == null) {
                entity = taskDao.insertTask(url, path, name, pic, vid);
                if (entity != null) {
                    // Only rows that were actually inserted join the list, keeping it in step with
                    // the table.
                    taskList.add(entity);
                }
            }

        }

        return entity;
    }

    public String filePathForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return DownloadTaskHelper.generateFilePath(url);
    }

    /**
     * Delete download tasks/file
     * <p>
     * Tasks is delete from database {@link TaskDao#deleteTask(String, String)}
     * and its file on disk
     *
     * @param url video url
     * @param path video local cache path
     */
    public boolean deleteTask(String url, String path) {
        // Both deletions run while the log message is built, so they happen every time; for path
        // "/a/v.mp4" this removes "/a/v.mp4" and the partial "/a/v.mp4.temp".
        DownloadLog.log(DownloadTaskManager.class, "deleteTask->deleteFile, isDeleted : " + deleteFile(path) + "|" + deleteFile(path + ".temp"));
        // The returned value reflects only the database delete, not whether either file was
        // removed.
        return taskDao.deleteTask(url, path);
    }

    /**
     * Deletes a regular file; an empty path counts as deleted.
     */
    public boolean deleteFile(String path) {
        boolean deleted;
        if (TextUtils.isEmpty(path)) {
            deleted = true;
        } else {
            File file = new File(path);
            // A directory or a missing file gives false without any delete attempt; otherwise the
            // result is whatever File.delete reports.
            deleted = file != null && !file.isDirectory() && file.exists() ? file.delete() : false;
        }
        return deleted;
    }

    public static void postCompletedEvent() {
        // Read before the counter update; the event carries this completed count, not the stored
        // once-down counter.
        int downloadCount = FreeVideoChecker.getInstance().getCompletedDownloadCount();
        int onceDownCount = AppPrefs.getLocalVideoOnceDownNum();
        // The stored counter goes up by one per completion, so 4 becomes 5.
        onceDownCount++;
        AppPrefs.setLocalVideoOnceDownNum(onceDownCount);
        EventBus.getDefault().post(new FlagCountEvent(true, downloadCount));
    }


    /**
     * One static listener serves every download; it finds each task's row through the task tag and
     * still does the activeTasks bookkeeping when no row is shown.
     */
    private static DownloadListener listener = new DownloadListenerAdapter() {
        // Only returns the holder while it is still bound to this task
        private DownloadItemViewHolder getViewHolder(DownloadTask task){
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"started");
            }
            DownloadItemViewHolder viewHolder  = (DownloadItemViewHolder) task.getTag();
            // A null tag means no row is attached, and the position check drops a holder that now
            // shows another task; callers then skip only the UI update.
            if(viewHolder==null || viewHolder.position!=task.getId()){
                return null;
            }
            return viewHolder;
        }

        @Override
        protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"pending");
            }
            super.onPending(task, soFarBytes, totalBytes);
            DownloadItemViewHolder viewHolder = getViewHolder(task);
            if(viewHolder!=null) {
                viewHolder.updateDownloadState(FileDownloadModel.STATUS_PENDING,soFarBytes,totalBytes,task.getSpeed());
                viewHolder.statusText.setText(R.string.tasks_manager_status_pending);
            }
        }

        @Override
        protected void onStarted(DownloadTask task) {
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"started");
            }
            super.onStarted(task);
            DownloadItemViewHolder viewHolder = getViewHolder(task);
            if(viewHolder!=null) {
                viewHolder.statusText.setText(R.string.tasks_manager_status_started);
            }
        }

        @Override
        protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"connected");
            }
            super.onConnected(task, etag, isContinue, soFarBytes, totalBytes);
            DownloadItemViewHolder viewHolder = getViewHolder(task);
            if(viewHolder!=null) {
                viewHolder.updateDownloadState(FileDownloadModel.STATUS_CONNECTED,soFarBytes,totalBytes,task.getSpeed());
                viewHolder.statusText.setText(R.string.tasks_manager_status_connected);
            }
        }

        @Override
        protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"progress");
            }
            super.onProgress(task, soFarBytes, totalBytes);
            DownloadItemViewHolder viewHolder = getViewHolder(task);
            if(viewHolder!=null) {
                viewHolder.updateDownloadState(FileDownloadModel.STATUS_PROGRESS,soFarBytes,totalBytes,task.getSpeed());
            }
        }

        @Override
        protected void onError(DownloadTask task, Throwable e) {
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"error");
            }
            super.onError(task, e);
            DownloadItemViewHolder viewHolder = getViewHolder(task);
            if(viewHolder!=null) {
                // The error callback carries no byte counts, so the task's own so-far and total
                // bytes are used.
                viewHolder.updateProgressAndStatus(FileDownloadModel.STATUS_ERROR,task.getSoFarBytes(),task.getTotalBytes());
            }
            // Removed from activeTasks whether or not a row was updated.
            DownloadTaskManager.getInstance().removeActiveTask(task.getId());
        }

        @Override
        protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"paused");
            }
            super.onPaused(task, soFarBytes, totalBytes);
            DownloadItemViewHolder viewHolder = getViewHolder(task);
            if(viewHolder!=null) {
                viewHolder.updateProgressAndStatus(FileDownloadModel.STATUS_PAUSED,soFarBytes,totalBytes);
                viewHolder.statusText.setText(R.string.tasks_manager_status_paused);
            }
            DownloadTaskManager.getInstance().removeActiveTask(task.getId());
        }

        @Override
        protected void onCompleted(DownloadTask task) {
            if(DownloadLog.enabled){
                DownloadLog.log(DownloadTaskManager.class,"completed");
            }
            super.onCompleted(task);
            // The completion is counted and announced before the row update, so the event is
            // posted even when no row is visible.
            DownloadTaskManager.postCompletedEvent();
            DownloadItemViewHolder viewHolder = getViewHolder(task);
            if(viewHolder!=null) {
                viewHolder.showCompleteProgress();
            }
            DownloadTaskManager.getInstance().removeActiveTask(task.getId());
        }
    };

    public static void startDownload(DownEntity downEntity){
        DownloadTaskManager.startDownload(downEntity.url, downEntity.name, downEntity.pic, downEntity.vid);
    }

    public static void startDownload(VideoBase videoBase) {
        DownEntity downEntity = new DownEntity();
        // The numeric oid becomes the string vid stored with the task.
        downEntity.vid = String.valueOf(videoBase.oid);
        downEntity.url = videoBase.sourceUrl;
        downEntity.name = videoBase.title;
        downEntity.pic = videoBase.coverUrl;
        DownloadTaskManager.startDownload(downEntity);
    }

    public static void startDownload(TaskEntity taskEntity){
        DownEntity downEntity = new DownEntity();
        downEntity.vid = taskEntity.getVid();
        downEntity.url = taskEntity.getUrl();
        downEntity.name = taskEntity.getName();
        downEntity.pic = taskEntity.getPic();
        DownloadTaskManager.startDownload(downEntity);
    }

    /**
     * Static and synchronized on the class, so calls pass through the check and start below one at
     * a time.
     */
    public static synchronized void startDownload(String url, String name, String pic, String vid){
        // The path comes from generateFilePath(url), the same one filePathForUrl gives the
        // four-argument createTask, so this id matches the taskId stored for tasks created from
        // the same url.
        int tid = DownloadTaskHelper.generateId(url,DownloadTaskHelper.generateFilePath(url));
        // Starts only when the engine has no task for this id, or has one that is neither
        // completed nor running; a paused or failed task is started again, while a running or
        // finished one is left alone and the call does nothing.
        if(DownloadManager.getInstance().getTask(tid) == null || (!DownloadManager.getInstance().getTask(tid).isCompleted() && !DownloadManager.getInstance().getTask(tid).isRunning())) {
            System.out.println("-----------startMultiSerial---------" + tid);
            // Reuses the existing row when its id is already in the list, otherwise inserts a new
            // one.
            TaskEntity taskEntity = DownloadTaskManager.getInstance().createTask(url, name, pic, vid);
            // The shared listener is attached both to this task and, after start, to the
            // controller.
            DownloadTask task = DownloadController.getInstance()
                    .create(taskEntity.getUrl())
                    .setPath(taskEntity.getPath())
                    .setCallbackProgressTimes(100).setListener(listener);
            task.start();
            // Recorded after start, under the same id the listener later uses to remove it.
            DownloadTaskManager.getInstance().putActiveTask(task);
            DownloadController.getInstance().addListener(listener);

        }
    }

    /**
     * One row of the task table; taskId is the generated id used as the primary key, and time is
     * the creation time in milliseconds.
     */
    public static class TaskEntity {
        private int taskId;
        private String name;
        private String url;
        private String path;
        private String pic;
        private String vid;
        private long time;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * Keys match the column names created in TaskDbHelper.onCreate, so the values can be
         * inserted directly.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("id", taskId);
            values.put("name", name);
            values.put("url", url);
            values.put("path", path);
            values.put("pic", pic);
            values.put("vid", vid);
            values.put("time", time);
            return values;
        }

    }

    public static class TaskDao {
        private final SQLiteDatabase database;

        /**
         * Private, so only the enclosing manager creates it; opens one writable database with the
         * application context and keeps it for the DAO's lifetime.
         */
        private TaskDao() {
            SQLiteOpenHelper dbHelper = new TaskDbHelper(AppContext.getContext());
            database = dbHelper.getWritableDatabase();
        }

        public List<TaskEntity> queryAll() {
            // The query returns rows newest first, but the loop below walks from the last row back
            // to the first.
            final Cursor c = database.rawQuery("SELECT * FROM tasksmanger order by time desc",
                    null);
            List<TaskEntity> result = new ArrayList<>();
            try {
                // An empty table makes moveToLast return false and gives an empty list; the cursor
                // is still closed in finally.
                if (!c.moveToLast()) {
                    return result;
                }

                // Walking backward gives oldest first: query rows with times 300, 200 and 100
                // yield a list ordered 100, 200, 300.
                do {
                    TaskEntity item = new TaskEntity();
                    item.setTaskId(c.getInt(c.getColumnIndex("id")));
                    item.setName(c.getString(c.getColumnIndex("name")));
                    item.setUrl(c.getString(c.getColumnIndex("url")));
                    item.setPath(c.getString(c.getColumnIndex("path")));
                    item.setPic(c.getString(c.getColumnIndex("pic")));
                    item.setVid(c.getString(c.getColumnIndex("vid")));
                    item.setTime(c.getLong(c.getColumnIndex("time")));
                    result.add(item);
                } while (c.moveToPrevious());
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }

        public TaskEntity insertTask(String url, String path, String name, String pic, String vid) {
            TaskEntity item = null;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                // Same id formula as createTask's lookup, so the inserted row matches the
                // in-memory duplicate check.
                final int id = DownloadTaskHelper.generateId(url, path);
                item = new TaskEntity();
                item.setTaskId(id);
                item.setName(name);
                item.setUrl(url);
                item.setPath(path);
                item.setPic(pic);
                item.setVid(vid);
                item.setTime(System.currentTimeMillis());
                // SQLiteDatabase.insert returns -1 on failure, such as a primary key conflict when
                // the id already exists, and the method then returns null.
                if (database.insert(TaskDbHelper.TABLE_NAME, null, item.toContentValues()) == -1) {
                    item = null;
                }
            }
            return item;
        }

        public boolean deleteTask(String url, String path) {
            boolean result = true;
            // An empty url or path gives false without touching the database; otherwise the row is
            // matched by the same generated id.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(path)) {
                final int id = DownloadTaskHelper.generateId(url, path);
                if (database.delete(TaskDbHelper.TABLE_NAME, "id=?",
                        new String[]{String.valueOf(id)}) == -1) {
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }

    }
    private static class TaskDbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "tasksmanager.db";
        private static final String TABLE_NAME = "tasksmanger";

        public TaskDbHelper(Context context) {
            // Schema version 2; databases created at version 1 go through onUpgrade.
            super(context, DATABASE_NAME, null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            final StringBuilder builder = new StringBuilder();
            // IF NOT EXISTS avoids an error when the table is already present.
            builder.append(String.format("CREATE TABLE IF NOT EXISTS %s", TABLE_NAME));
            builder.append(String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER )",
                    "id", "name", "url", "path", "pic", "vid", "time"));
            db.execSQL(builder.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if(oldVersion == 1 && newVersion == 2){
                // Moving from version 1 to 2 clears all rows but keeps the table and its columns;
                // other version pairs change nothing.
                db.delete(TABLE_NAME,null,null);
            }
        }
    }

    private static final class SingletonHolder {
        /**
         * The holder class creates the instance on the first getInstance call, relying on class
         * initialization running once per class loader.
         */
        private static final DownloadTaskManager instance = new DownloadTaskManager<>();
    }
}
