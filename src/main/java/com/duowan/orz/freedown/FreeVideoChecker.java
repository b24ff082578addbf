/*
 * Keeps this device's free-video downloads in step with a server-chosen list while on Wi-Fi.
 * Server profiles are Java-serialized into DbCache under PROFILE_CACHE_KEY, and a server count is
 * stored under MAX_NUM_CACHE_KEY. buildDownEntities merges DownloadTaskManager's task rows with
 * the engine's FileDownloadModel records into DownEntity rows, which the getters then filter by
 * whether the file exists on disk. checkFreeVideoSync hands in-progress, never-started, missing
 * and unfinished items to startDownload and then asks the server for more. Network changes pause
 * or rerun this work, and a weekly check deletes everything and starts over.
 */
package com.duowan.orz.freedown;

import android.text.TextUtils;
import android.util.Log;

import com.duowan.common.utils.CommUtils;
import com.duowan.filedownloadengine.DownloadController;
import com.duowan.filedownloadengine.model.FileDownloadModel;
import com.duowan.filedownloadengine.services.DownloadService;
import com.duowan.filedownloadengine.util.DownloadTaskHelper;
import com.duowan.orz.Orz.DownLoadVideoListRsp;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.event.NetChangeEvent;
import com.duowan.orz.proto.DownLoadVideoListRequest;
import com.duowan.orz.utils.AppPrefs;
import com.duowan.orz.video.v110.PlayedVideoLoader;
import com.duowan.orz.video.v110.VideoItem;
import com.funbox.lang.db.cache.DbCache;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.utils.NetUtils;
import com.funbox.lang.wup.CachePolicy;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FreeVideoChecker {
    public static final String PROFILE_CACHE_KEY = CommUtils.getKeyPrefix() + "_video_profile";
    /**
     * Holds the server's avgViewNum. checkFreeVideo2 uses it as the cap on how many videos may be
     * kept, and 0 means no cap is stored.
     */
    public static final String MAX_NUM_CACHE_KEY = CommUtils.getKeyPrefix() + "_max_num";
    private static final String TAG = FreeVideoChecker.class.getSimpleName();
    /**
     * Created eagerly. The constructor is private, so every caller shares this instance and its
     * cache reference.
     */
    private static FreeVideoChecker instance = new FreeVideoChecker();
    private DbCache cache = DbCache.getInstance();

    public static FreeVideoChecker getInstance() {
        return instance;
    }

    private FreeVideoChecker() {
    }

    /**
     * Returns at once, because the work runs through AsyncUtils.execute. The four passes run in
     * this order only on Wi-Fi with auto-download enabled, and after them new profiles are
     * requested. These passes read the cached profiles before the request appends new ones. As a
     * result, profiles fetched in this run are started only by the callback below.
     */
    public void checkFreeVideoSync() {
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "------startCheckSync-----------");
                if (NetUtils.getNetType() == NetUtils.NetType.WIFI && AppPrefs.isAutoDownInWifi()) {
                    Log.i(TAG, "检测所有没有完成和没有开始的数据，并启动下载");
                    //应该检测所有没有完成和没有开始的数据，并启动下载
                    getInstance().checkAndStartDownloading();
                    getInstance().startNotStartedDownloads();
                    getInstance().startMissingDownloads();
                    getInstance().startUnfinishedVideoProfiles();

                    checkFreeVideo2(new AsyncUtils.Callback2<Boolean, List<VideoProfile>>() {
                        @Override
                        public void onResult(Boolean success, List<VideoProfile> videoProfiles) {
                            // By the time this runs, checkFreeVideo2 has already appended these
                            // profiles to the cache. The next sync therefore sees them as
                            // unfinished until their files exist.
                            if (success && videoProfiles != null) {
                                Log.i(TAG, "服务器返回差量的列表数据，并启动下载");
                                for (VideoProfile profile : videoProfiles) {
                                    //启动下载
                                    DownloadTaskManager.startDownload(profile.base);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Computes reqNum as the stored cap minus the larger of the task count and the cached profile
     * count. For example, cap 10, 4 tasks and 6 profiles give a request for 4. With no stored cap
     * (0), the request is sent with 0. When the cap is already reached, or the device is not on
     * Wi-Fi, callback gets false and nothing is sent.
     */
    public void checkFreeVideo2(final AsyncUtils.Callback2<Boolean, List<VideoProfile>> callback) {
        if (NetUtils.getNetType() != NetUtils.NetType.WIFI) {
            callback.onResult(false, null);
            return;
        }

        int showMaxNum = getInt(MAX_NUM_CACHE_KEY);
        int allDownloadTaskNum = getDownloadTaskCount();
        int allVideoProfileNum = getVideoProfileCount();
        int num = Math.max(allDownloadTaskNum, allVideoProfileNum);
        int reqNum = (showMaxNum == 0) ? 0 : (showMaxNum - num);
        Log.i(TAG, "checkFreeVideo() showMaxNum|allDownloadTaskNum|allVideoProfileNum|reqNum: " + showMaxNum + "|" + allDownloadTaskNum + "|" + allVideoProfileNum + "|" + reqNum);
        if (showMaxNum != 0 && showMaxNum <= num) {
            callback.onResult(false, null);
            return;
        }

        DownLoadVideoListRequest req = new DownLoadVideoListRequest(reqNum);
        requestWup(new WupCallback() {
            @Override
            public void onResponse(WupResponse resp) {
                // With result code 0, the returned videos are appended to the cache and avgViewNum
                // replaces the stored cap, so the next call measures against the new cap. Success
                // is reported even when rsp or its list is null, in which case the list passed on
                // is null.
                final int rc = resp.getResultCode(DownLoadVideoListRequest.class);
                final DownLoadVideoListRsp rsp = (DownLoadVideoListRsp) resp.getData(DownLoadVideoListRequest.class);
                if (rc == 0) {
                    if (rsp != null && rsp.videos != null) {
                        saveVideoProfiles(PROFILE_CACHE_KEY, rsp.videos);
                        saveInt(MAX_NUM_CACHE_KEY, rsp.avgViewNum);
                        Log.i(TAG, "checkFreeVideo() iAvgViewNum|" + rsp.avgViewNum);
                    }
                    if (callback != null)
                        callback.onResult(true, rsp != null ? rsp.videos : null);
                } else {
                    if (callback != null)
                        callback.onResult(false, null);
                }
            }
        }, CachePolicy.ONLY_NET, req);
    }

    /**
     * Runs off the caller's thread. If more than seven days (604,800,000 ms) have passed since the
     * stored bypass time, all local videos and profiles are removed and a sync starts on success.
     * A stored time of 0 therefore counts as expired. The bypass time is not updated here.
     */
    public void checkVideoProfilesIfWeekPassed() {
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 7天删本地视频
                long lastByPassTime = AppPrefs.getLocalVideoByPassTime();
                long passTime = System.currentTimeMillis() - lastByPassTime;
                if (passTime > 7 * 24 * 60 * 60 * 1000L) {
                    // 删除全部.
                    removeAllLocalVideos(new AsyncUtils.ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean success) {
                            if (success) {
                                checkFreeVideoSync();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The client is keyed by this singleton's hashCode, and a null callback is tolerated, so
     * responses can be ignored.
     */
    public void requestWup(final WupCallback callback, CachePolicy policy, WupRequest... reqs) {
        WupClient client = WupClient.create(hashCode(), reqs);
        client.execute(policy, new WupCallback() {
            @Override
            public void onResponse(WupResponse resp) {
                if (callback != null) {
                    callback.onResponse(resp);
                }
            }
        });
    }


    //校验并启动下载 //下载中的数据(这里不同状态了) DownType.DOWN_ING
    public void checkAndStartDownloading() {
        // Merges task rows with the engine's in-progress records using DOWN_ING and hands each
        // merged entry to startDownload.
        Log.i(TAG, "checkAndStartDownloading");
        List<DownloadTaskManager.TaskEntity> taskList = DownloadTaskManager.getInstance().loadTasks();
        ArrayList<FileDownloadModel> downloadModelList = DownloadService.getInstance().getDownloading();
        // The sort sets the output order only when the engine has more records than the task
        // table. In the other branch, the order follows the task list.
        sortByTime(downloadModelList);
        List<DownEntity> entities = buildDownEntities(taskList, downloadModelList, DownType.DOWN_ING);
        for (DownEntity entity : entities) {
            DownloadTaskManager.startDownload(entity);
        }
    }

    //下载中数据
    public List<DownEntity> getDownloading() {
        Log.i(TAG, "checkDownloading");
        List<DownloadTaskManager.TaskEntity> taskList = DownloadTaskManager.getInstance().loadTasks();
        ArrayList<FileDownloadModel> downloadModelList = DownloadService.getInstance().getDownloading();
        sortByTime(downloadModelList);
        return buildDownEntities(taskList, downloadModelList, DownType.DOWN_ING);
    }

    //已下载完成数据
    public List<DownEntity> getDownloaded() {
        Log.i(TAG, "checkDownloaded");
        List<DownloadTaskManager.TaskEntity> taskList = DownloadTaskManager.getInstance().loadTasks();
        ArrayList<FileDownloadModel> downloadModelList = DownloadService.getInstance().getDownloaded();
        sortByTime(downloadModelList);
        final List<DownEntity> downEntities = buildDownEntities(taskList, downloadModelList, DownType.DOWN_ED);

        Iterator<DownEntity> iterator = downEntities.iterator();
        while (iterator.hasNext()) {
            DownEntity downEntity = iterator.next();
            if (downEntity != null && !TextUtils.isEmpty(downEntity.path)) {
                File file = new File(downEntity.path);
                if (!file.exists()) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        return downEntities;
    }

    //所有下载数据
    public List<DownEntity> getAllDownloads() {
        List<DownloadTaskManager.TaskEntity> taskList = DownloadTaskManager.getInstance().loadTasks();
        ArrayList<FileDownloadModel> downloadModelList = DownloadService.getInstance().getAll();
        sortByTime(downloadModelList);
        return buildDownEntities(taskList, downloadModelList, DownType.DOWN_ALL);
    }

    //未开始的数据 Started
    public List<DownloadTaskManager.TaskEntity> getNotStartedDownloads() {
        List<DownloadTaskManager.TaskEntity> entityList = DownloadTaskManager.getInstance().loadTasks();
        List<FileDownloadModel> downloadModelList = DownloadService.getInstance().getAll();
        sortByTime(downloadModelList);
        List<DownloadTaskManager.TaskEntity> tmpNotStartEntities = new ArrayList();
        if (entityList != null && entityList.size() > 0) {
            for (DownloadTaskManager.TaskEntity taskEntity : entityList) {
                boolean find = false;
                for (FileDownloadModel service : downloadModelList) {
                    if (service.getId() == taskEntity.getTaskId()) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    //都没有
                    if (!new File(taskEntity.getPath()).exists()) {
                        tmpNotStartEntities.add(taskEntity);
                    }
                }
            }
        }
        return tmpNotStartEntities;
    }

    //检测如果有未开始的则入队执行
    public void startNotStartedDownloads() {
        Log.i(TAG, "checkAndStartDownloadNotStart");
        List<DownloadTaskManager.TaskEntity> tmpNotStartEntities = getNotStartedDownloads();
        for (DownloadTaskManager.TaskEntity entity : tmpNotStartEntities) {
            DownloadTaskManager.startDownload(entity);
        }
    }

    //本地已有文件丢失的数据
    public List<DownEntity> getMissingDownloadedEntities() {
        List<DownloadTaskManager.TaskEntity> entityList = DownloadTaskManager.getInstance().loadTasks();
        List<FileDownloadModel> downloadModelList = DownloadService.getInstance().getDownloaded();
        sortByTime(downloadModelList);
        final List<DownEntity> downEntities = buildDownEntities(entityList, downloadModelList, DownType.DOWN_ED);
        Iterator<DownEntity> iterator = downEntities.iterator();
        while (iterator.hasNext()) {
            DownEntity downEntity = iterator.next();
            if (downEntity != null && !TextUtils.isEmpty(downEntity.path)) {
                File file = new File(downEntity.path);
                if (file != null && file.exists()) {
                    iterator.remove();
                }
            }
        }
        return downEntities;
    }

    //检测已下载的数据 如果文件不在了则入队重新下载
    public List<DownEntity> startMissingDownloads() {
        Log.i(TAG, "checkAndStartDownloadedFileNotExists");
        final List<DownEntity> downEntities = getMissingDownloadedEntities();
        for (DownEntity entity : downEntities) {
            DownloadTaskManager.startDownload(entity);
        }
        return downEntities;
    }

    //临时把两个表进行合并
    private List<DownEntity> buildDownEntities(List<DownloadTaskManager.TaskEntity> taskList, List<FileDownloadModel> downloadModelList, DownType type) {
        ArrayList<DownEntity> entityList = new ArrayList();
        if (taskList != null && downloadModelList != null) {
            // For example, 5 tasks and 3 engine records take the task-driven branch. 2 tasks and 3
            // records take the engine-driven branch, where a record without a task still appears
            // with a null vid.
            boolean more = taskList.size() >= downloadModelList.size();//TaskEntity表数据 大于 downloaded 数据
            if (more) {
                //下载中且没有下载记录时不返回数据
                if (type != DownType.DOWN_ING || downloadModelList.size() != 0) {
                    for (DownloadTaskManager.TaskEntity taskEntity : taskList) {
                        FileDownloadModel equalModel = null;
                        for (FileDownloadModel model : downloadModelList) {
                            if (model.getId() == taskEntity.getTaskId()) {
                                equalModel = model;
                                break;
                            }
                        }

                        //两个表的合并
                        final DownEntity downEntity = new DownEntity();
                        downEntity.taskId = taskEntity.getTaskId();
                        downEntity.url = taskEntity.getUrl();
                        downEntity.downloadUrl = taskEntity.getUrl();
                        downEntity.vid = taskEntity.getVid();
                        downEntity.name = taskEntity.getName();
                        downEntity.pic = taskEntity.getPic();
                        downEntity.path = taskEntity.getPath();
                        downEntity.time = String.valueOf(taskEntity.getTime());
                        // A match replaces the task's url and path with the engine's, so
                        // downloadUrl follows the engine record.
                        if (equalModel != null) {
                            downEntity.taskId = equalModel.getId();
                            downEntity.url = equalModel.getUrl();
                            downEntity.downloadUrl = equalModel.getUrl();
                            downEntity.soFar = equalModel.getSoFar();
                            downEntity.total = equalModel.getTotal();
                            downEntity.path = equalModel.getPath();
                        } else {
                            // Unmatched tasks are filtered by type. DOWN_ING drops those whose
                            // file exists, while DOWN_ED and DOWN_ALL drop those whose file is
                            // missing. A task with an empty path passes under every type.
                            if (type == DownType.DOWN_ING) {
                                //下载中不显示所有已完成的数据
                                if (!TextUtils.isEmpty(taskEntity.getPath()) && new File(taskEntity.getPath()).exists()) {
                                    continue;
                                }
                            } else if (type == DownType.DOWN_ED) {
                                //已完成的不显示所有未完成的数据
                                if (!TextUtils.isEmpty(taskEntity.getPath()) && !new File(taskEntity.getPath()).exists()) {
                                    continue;
                                }
                            } else if (type == DownType.DOWN_ALL) {
                                if (!TextUtils.isEmpty(taskEntity.getPath()) && !new File(taskEntity.getPath()).exists()) {
                                    continue;
                                }
                            }
                        }
                        entityList.add(downEntity);
                    }
                }
            } else {
                //downloadModelList 数据大于 TaskEntity 表数据
                for (FileDownloadModel model : downloadModelList) {
                    DownloadTaskManager.TaskEntity tmpItem = null;
                    for (DownloadTaskManager.TaskEntity taskEntity : taskList) {
                        if (taskEntity.getTaskId() == model.getId()) {
                            tmpItem = taskEntity;
                            break;
                        }
                    }
                    final DownEntity downEntity = new DownEntity();
                    downEntity.taskId = model.getId();
                    downEntity.url = model.getUrl();
                    downEntity.downloadUrl = model.getUrl();
                    downEntity.soFar = model.getSoFar();
                    downEntity.total = model.getTotal();
                    if (tmpItem != null) {
                        downEntity.vid = tmpItem.getVid();
                        downEntity.name = tmpItem.getName();
                        downEntity.pic = tmpItem.getPic();
                        downEntity.path = tmpItem.getPath();
                        downEntity.time = String.valueOf(tmpItem.getTime());
                    }

                    entityList.add(downEntity);
                }
            }
        } else if (taskList != null) {
            for (DownloadTaskManager.TaskEntity taskEntity : taskList) {
                if (!TextUtils.isEmpty(taskEntity.getPath()) && new File(taskEntity.getPath()).exists()) {
                    final DownEntity downEntity = new DownEntity();
                    downEntity.taskId = taskEntity.getTaskId();
                    downEntity.url = taskEntity.getUrl();
                    downEntity.downloadUrl = taskEntity.getUrl();
                    downEntity.vid = taskEntity.getVid();
                    downEntity.name = taskEntity.getName();
                    downEntity.pic = taskEntity.getPic();
                    downEntity.path = taskEntity.getPath();
                    downEntity.time = String.valueOf(taskEntity.getTime());
                    entityList.add(downEntity);
                }
            }
        } else if (downloadModelList != null) {
            // In this branch the name comes from the engine's filename and vid stays null, so
            // vid-based matching never finds these rows.
            for (FileDownloadModel model : downloadModelList) {
                final DownEntity downEntity = new DownEntity();
                downEntity.taskId = model.getId();
                downEntity.url = model.getUrl();
                downEntity.downloadUrl = model.getUrl();
                downEntity.soFar = model.getSoFar();
                downEntity.total = model.getTotal();
                downEntity.path = model.getPath();
                downEntity.name = model.getFilename();
                downEntity.time = String.valueOf(model.getTime());
                entityList.add(downEntity);
            }
        }
        return entityList;
    }

    //下载任务
    public int getDownloadTaskCount() {
        int count = 0;
        List<DownloadTaskManager.TaskEntity> taskList = DownloadTaskManager.getInstance().loadTasks();
        if (taskList != null) {
            count = taskList.size();
        }
        return count;
    }

    //下载已完成的数据
    public int getCompletedDownloadCount() {
        int count = 0;
        List<DownEntity> list = getDownloaded();
        if (list != null) {
            for (DownEntity entity : list) {
                if (entity != null && !TextUtils.isEmpty(entity.path)) {
                    File file = new File(entity.path);
                    if (file != null && file.exists()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    //保存下载列表
    public void saveVideoProfiles(String cacheKey, List<VideoProfile> videos) {
        try {
            List<VideoProfile> profiles = loadVideoProfiles();
            if (profiles == null || profiles.size() <= 0) {
                cache.put(cacheKey, serialize(videos));
            } else {
                profiles.addAll(videos);
                cache.put(cacheKey, serialize(profiles));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //保存下载列表
    public void overwriteVideoProfiles(String cacheKey, List<VideoProfile> videos) {
        try {
            if (videos != null) {
                cache.put(cacheKey, serialize(videos));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //获取下载列表数据
    private List<VideoProfile> loadVideoProfiles() {
        try {
            byte[] data = cache.getBytes(PROFILE_CACHE_KEY);
            if (data != null && data.length > 0) {
                List<VideoProfile> profiles = (List<VideoProfile>) deserialize(data);
                if (profiles == null || profiles.size() == 0) {
                    clearVideoProfiles();
                }
                return profiles;
            }
        } catch (Exception ex) {
            clearVideoProfiles();
            ex.printStackTrace();
        }
        return null;
    }

    //获取视频列表 profiles
    public List<VideoProfile> getVideoProfiles() {
        return loadVideoProfiles();
    }

    //获取视频 Profiles 总数量
    public int getVideoProfileCount() {
        List<VideoProfile> profiles = loadVideoProfiles();
        return profiles != null ? profiles.size() : 0;
    }

    //已下载完成的 Profiles
    public List<VideoProfile> getDownloadedProfiles() {
        List<VideoProfile> profiles = loadVideoProfiles();  //服务器尝试请求的数据列表
        List<DownEntity> entities = getDownloaded(); //下载列表
        List<VideoProfile> downloadedProfiles = new ArrayList<>();
        if (profiles != null && entities != null) {
            for (VideoProfile profile : profiles) {
                for (DownEntity entity : entities) {
                    if (entity.vid.equals(String.valueOf(profile.base.oid))) {
                        downloadedProfiles.add(profile);
                        break;
                    }
                }
            }
        }
        return downloadedProfiles;
    }

    //获取所有下载完成的视频列表
    public List<VideoItem> getVideoItems() {
        // Returns null rather than an empty list when there are no cached profiles. Each item's
        // localPath is set to the local file path.
        List<VideoProfile> profiles = loadVideoProfiles();  //服务器尝试请求的数据列表
        List<DownEntity> entities = getDownloaded(); //下载完成的列表
        List<VideoItem> downloadedVideoItems = null;
        if (profiles != null && entities != null) {
            downloadedVideoItems = new ArrayList<>();
            for (VideoProfile profile : profiles) {
                for (DownEntity entity : entities) {
                    // A profile with oid 123 matches an entity whose vid is the string "123".
                    // Entities with an empty vid are skipped.
                    if (entity != null && !TextUtils.isEmpty(entity.vid) && entity.vid.equals(String.valueOf(profile.base.oid))) {
                        VideoItem item = new VideoItem(profile);
                        item.localPath = entity.path;
                        downloadedVideoItems.add(item);
                        break;
                    }
                }
            }
        }
        return downloadedVideoItems;
    }

    //检测并启动列表中没有完成的数据
    public void startUnfinishedVideoProfiles() {
        Log.i(TAG, "checkAndStartNotFinishVideoProfilesFromDbCache");
        List<VideoProfile> profiles = getUnfinishedVideoProfiles();
        if (profiles != null) {
            for (VideoProfile profile : profiles) {
                DownloadTaskManager.startDownload(profile.base);
            }
        }
    }

    //获取只在服务器列表中没有完成的数据
    public List<VideoProfile> getUnfinishedVideoProfiles() {
        List<VideoProfile> profiles = loadVideoProfiles();  //服务器尝试请求的数据列表
        List<DownEntity> entities = getDownloaded(); //下载完成的列表
        List<VideoProfile> resultProfiles = new ArrayList<>();
        if (profiles != null && entities != null) {
            for (VideoProfile profile : profiles) {
                boolean finished = false;
                for (DownEntity entity : entities) {
                    if (entity != null && !TextUtils.isEmpty(entity.vid) && entity.vid.equals(String.valueOf(profile.base.oid))) {
                        finished = true;
                        break;
                    }
                }
                if (!finished) {
                    resultProfiles.add(profile);
                }
            }
        }
        return resultProfiles;
    }

    //已下载完成的 Profiles 总数量
    public int getDownloadedProfileCount() {
        List<VideoProfile> profiles = getDownloadedProfiles();
        return profiles != null ? profiles.size() : 0;
    }

    //删除下载列表数据
    public boolean removeVideoProfiles(List<Long> oids) {
        Log.i(TAG, "removeVideoProfilesFromDbCache oids: " + oids);
        if (oids != null && oids.size() > 0) {
            List<VideoProfile> list = loadVideoProfiles();
            if (list != null && list.size() > 0) {
                for (Long oid : oids) {
                    Iterator<VideoProfile> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        VideoProfile profile = iterator.next();
                        if (profile != null && profile.base != null) {
                            if (profile.base.oid == oid) {
                                Log.i(TAG, "removeVideoProfilesFromDbCache oid: " + oid);
                                iterator.remove();
                                overwriteVideoProfiles(PROFILE_CACHE_KEY, list);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when a profile with this oid was found and the shortened list was written
     * back.
     */
    public boolean removeVideoProfile(long oid) {
        Log.i(TAG, "removeVideoProfilesFromDbCache : " + oid);
        List<VideoProfile> list = loadVideoProfiles();
        if (list != null && list.size() > 0) {
            Iterator<VideoProfile> iterator = list.iterator();
            while (iterator.hasNext()) {
                VideoProfile profile = iterator.next();
                if (profile != null && profile.base != null) {
                    if (profile.base.oid == oid) {
                        iterator.remove();
                        overwriteVideoProfiles(PROFILE_CACHE_KEY, list);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //清空 VideoProfiles
    public boolean clearVideoProfiles() {
        cache.put(PROFILE_CACHE_KEY, new byte[0]);
        return true;
    }

    /**
     * Sets orz on the first profile with this oid and persists the whole list. Returns false when
     * no cached profile matches.
     */
    public boolean setVideoProfileFlag(long oid, boolean isAutoStart) {
        List<VideoProfile> list = loadVideoProfiles();
        if (list != null && list.size() > 0) {
            Iterator<VideoProfile> iterator = list.iterator();
            while (iterator.hasNext()) {
                VideoProfile profile = iterator.next();
                if (profile.base != null) {
                    if (profile.base.oid == oid) {
                        profile.orz = isAutoStart;
                        overwriteVideoProfiles(PROFILE_CACHE_KEY, list);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void saveInt(String key, int number) {
        cache.put(key, Integer.valueOf(number));
    }

    /**
     * A missing key reads as 0, which checkFreeVideo2 treats as no stored cap.
     */
    public int getInt(String key) {
        return cache.getInt(key, 0);
    }


    //删除 下载文件
    public boolean deleteDownload(String url) {
        boolean isSuccess = false;
        try {
            int id = DownloadTaskHelper.generateId(url, DownloadTaskManager.getInstance().filePathForUrl(url));
            DownloadController.getInstance().pause(id);
            DownloadService.getInstance().remove(id);
            DownloadTaskManager.getInstance().deleteTask(url, DownloadTaskManager.getInstance().filePathForUrl(url));
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    //删除 下载文件列表
    public boolean deleteDownloads(List<String> urls) {
        boolean isSuccess = false;
        try {
            int id;
            for (String url : urls) {
                id = DownloadTaskHelper.generateId(url, DownloadTaskManager.getInstance().filePathForUrl(url));
                DownloadController.getInstance().pause(id);
                DownloadService.getInstance().remove(id);
                DownloadTaskManager.getInstance().deleteTask(url, DownloadTaskManager.getInstance().filePathForUrl(url));
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    //启动免流量视频检测
    public void startDeleteFreeVideoCheck() {
        Log.i(TAG, "删除免流量视频检测");
        PlayedVideoLoader loader = new PlayedVideoLoader(true);
        loader.setCallback(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "免流量视下载频检测");
                FreeVideoChecker.getInstance().checkFreeVideoSync();
            }
        });
        AsyncUtils.execute(loader);
    }

    /**
     * Runs on the caller's thread. Cached profiles are cleared first, then every merged download
     * entry. An entry with an empty vid only has its download deleted. Long.valueOf throws for a
     * non-numeric vid, which stops the loop before cb is called. Otherwise cb always gets true.
     */
    public void removeAllLocalVideos(final AsyncUtils.ResultCallback<Boolean> cb) {
        Log.i(TAG, "删除免流量视频检测 removeAllLocalVideoSync");
        List<VideoProfile> profileList = getVideoProfiles();
        if (profileList != null && profileList.size() > 0) {
            for (VideoProfile profile : profileList) {
                getInstance().removeVideoProfile(profile.base.oid);
                getInstance().deleteDownload(profile.base.sourceUrl);
            }
        }
        // DOWN_ALL drops unmatched tasks whose file is missing, so those task rows are not deleted
        // by this loop.
        List<DownEntity> entities = getAllDownloads();
        if (entities != null && entities.size() > 0) {
            for (DownEntity entity : entities) {
                if (!TextUtils.isEmpty(entity.vid)) {
                    getInstance().removeVideoProfile(Long.valueOf(entity.vid));
                }
                getInstance().deleteDownload(entity.downloadUrl);
            }
        }

        if (cb != null) {
            cb.onResult(true);
        }
    }


    /**
     * The object graph, for example the list and each VideoProfile, must be Serializable, or
     * writeObject throws to the caller.
     */
    public static byte[] serialize(Object object) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.close();
        byte[] ret = baos.toByteArray();
        baos.close();
        return ret;
    }

    /**
     * Null gives null. An empty array makes the ObjectInputStream constructor throw, which is why
     * loadVideoProfiles checks the length first.
     */
    public static Object deserialize(byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    /**
     * Chooses how buildDownEntities filters task rows that have no engine record.
     */
    public enum DownType {
        DOWN_ING, DOWN_ED, DOWN_ALL
    }

    //根据下载时间排序
    public static void sortByTime(List<FileDownloadModel> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object object1, Object object2) {
                FileDownloadModel model1 = (FileDownloadModel) object1;
                FileDownloadModel model2 = (FileDownloadModel) object2;
                return compareTime(model1, model2);
            }

            public int compareTime(FileDownloadModel model1, FileDownloadModel model2) {
                if (model1 == null || model2 == null) {
                    return 1;
                }
                if (model1.getTime() > model2.getTime()) {
                    return 1;
                } else if (model1.getTime() < model2.getTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }


    //侦测网络变换
    public void onNetworkChanged(NetChangeEvent event) {
        // Leaving Wi-Fi for mobile, or losing the network, pauses work on a background thread:
        // first each in-progress merged entry by taskId, then everything through pauseAll. Moving
        // to Wi-Fi runs the sync check, which itself tests Wi-Fi and the auto-download setting
        // again.
        if (event != null && (event.isWifiToMobile() || event.getTo() == NetUtils.NetType.NULL)) {
            //进行暂停
            Log.i(TAG, "event.isWifi2Mobile : " + event.isWifiToMobile());
            AsyncUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // 暂停所有下载
                    List<DownEntity> entities = FreeVideoChecker.getInstance().getDownloading();
                    if (entities != null && entities.size() > 0) {
                        for (DownEntity entity : entities) {
                            DownloadController.getInstance().pause(entity.taskId);
                        }
                    }
                    DownloadController.getInstance().pauseAll();
                }
            });
        } else if (event != null && (event.isMobileToWifi() || event.getTo() == NetUtils.NetType.WIFI)) {
            //进行启动
            Log.i(TAG, "event.isMobile2Wifi : " + event.isMobileToWifi());
            checkFreeVideoSync();
        }
    }
}
