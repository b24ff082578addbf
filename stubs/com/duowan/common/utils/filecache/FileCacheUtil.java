// Stands in for com.duowan.common.utils.filecache.FileCacheUtil (Duowan common library): the app's cache folders, made on demand.
package com.duowan.common.utils.filecache;

import android.content.Context;
import android.os.Environment;

import com.duowan.common.CommonConfig;
import com.duowan.common.DefaultConfig;
import com.funbox.lang.AppContext;

import java.io.File;

public class FileCacheUtil {

    /** Each type is a folder under the internal root or, for the SD types, under the external root. */
    public enum CacheFileType {
        FRESCO("fresco", false), VIDEO("video", false), VIDEO_SD_CACHE("video", true), SdTemp("temp", true);

        final String folder;
        final boolean external;

        CacheFileType(String folder, boolean external) {
            this.folder = folder;
            this.external = external;
        }
    }

    private static final FileCacheUtil INSTANCE = new FileCacheUtil();

    public static FileCacheUtil getInstance() {
        return INSTANCE;
    }

    private static String rootDirName() {
        return CommonConfig.isInitialized() ? CommonConfig.getInstance().getRootDirName() : DefaultConfig.getRootDirName();
    }

    private static File made(File dir) {
        dir.mkdirs();
        return dir;
    }

    /** The internal root: <context cache dir>/<root dir name>. */
    public File getRootDir() {
        return made(new File(AppContext.getContext().getCacheDir(), rootDirName()));
    }

    /** <external cache dir>/<root dir name> while external storage is mounted, else the internal root. */
    private File getExternalRootDir() {
        Context context = AppContext.getContext();
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        return external == null ? getRootDir() : made(new File(external, rootDirName()));
    }

    public File getCacheDir(CacheFileType type) {
        return made(new File(type.external ? getExternalRootDir() : getRootDir(), type.folder));
    }
}
