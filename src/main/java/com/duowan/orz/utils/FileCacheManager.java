/*
 * Locates the app's cache and storage directories, deletes them or sums their size off the main
 * thread, and formats byte counts for display. CacheRootType maps each root to a Category whose
 * getDir resolves a directory; the external roots give null when storage isn't mounted.
 * getCacheRoot turns that into an existing directory or null. clearCache and computeCacheSize both
 * gather the FileCacheUtil root plus the external roots, walk them with deleteRecursive or
 * getDirSize, and report through AsyncUtils callbacks.
 */
package com.duowan.orz.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.duowan.common.CommonConfig;
import com.duowan.common.DefaultConfig;
import com.duowan.common.utils.filecache.FileCacheUtil;
import com.funbox.lang.AppContext;
import com.funbox.lang.utils.AsyncUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileCacheManager {
	public enum CacheRootType {
		CtxCache(Category.CtxCache), CtxFiles(Category.CtxFiles), SDCache(Category.SDCache), SDFiles(
				Category.SDFiles), SDExtStorage(Category.SDExtStorage);

		private enum Category {
			SDCache() {
				@Override
				File getDir() {
					return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? AppContext.getContext()
							.getExternalCacheDir() : null;
				}
			},
			SDFiles() {

				@Override
				File getDir() {
					return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? AppContext
							.getContext().getExternalFilesDir(null) : null;
				}
			},

			SDExtStorage() {
				@Override
				File getDir() {
					return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment
							.getExternalStorageDirectory() : null;
				}
			},

			CtxCache() {
				@Override
				File getDir() {
					return AppContext.getContext().getCacheDir();
				}
			},

			CtxFiles() {
				@Override
				File getDir() {
					return AppContext.getContext().getFilesDir();
				}
			};

			abstract File getDir();
		}

		private String displayName;

		private Category category;

		private CacheRootType(Category category) {
			// Every constant gets the same displayName: the configured root directory name, or the
			// default when CommonConfig isn't initialized. It serves as toString and, for
			// SDExtStorage, as the subfolder under external storage.
			displayName = CommonConfig.isInitialized() ? CommonConfig.getInstance().getRootDirName()
					: DefaultConfig.getRootDirName();

			this.category = category;
		}

		public File getDir() {
			return category == null ? null : category.getDir();
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	public enum DEL_TYPE {
		ALL, IMG, DATA, VIDEO, AUDIO, GIF
	}

	/**
	 * Deletes children before the directory itself, because a non-empty directory can't be
	 * removed. Returns true unless an exception is caught; the results of the individual delete
	 * calls aren't checked.
	 */
	public static boolean deleteRecursive(File f) {
		try {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				File files[] = f.listFiles();
				if (files == null || files.length == 0) {
					f.delete();
					return true;
				}

				for (File file : files) {
					FileCacheManager.deleteRecursive(file);
				}

				f.delete();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static AsyncUtils.Task clearCache(final AsyncUtils.Callback2<List<File>, Boolean> callback) {
		return AsyncUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				try {
					// The list may hold nulls for missing roots. The loop skips them, but the
					// callback receives the same list. No callback is posted if an exception is
					// caught.
					List<File> cachedirs = new ArrayList<File>();
					File ctxCache = FileCacheUtil.getInstance().getRootDir();
					File sdCache = getCacheRoot(CacheRootType.SDCache);
					File sdFiles = getCacheRoot(CacheRootType.SDFiles);
					File sdExt = getCacheRoot(CacheRootType.SDExtStorage);

					cachedirs.add(ctxCache);
					cachedirs.add(sdFiles);
					cachedirs.add(sdCache);
					cachedirs.add(sdExt);

					for (File dir : cachedirs) {
						if (dir != null) {
							if (dir.exists()) {
								FileCacheManager.deleteRecursive(dir);
							}
						}
					}
					if (callback != null) {
						AsyncUtils.postCallback(callback, cachedirs, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static AsyncUtils.Task computeCacheSize(final AsyncUtils.Callback2<List<File>, Long> callback) {
		return AsyncUtils.runAsync(new Runnable() {
			@Override
			public void run() {
				try {
					List<File> cachedirs = new ArrayList<File>();
					File ctxCache = FileCacheUtil.getInstance().getRootDir();
					File sdCache = getCacheRoot(CacheRootType.SDCache);
					File sdFiles = getCacheRoot(CacheRootType.SDFiles);
					File sdExt = getCacheRoot(CacheRootType.SDExtStorage);

					cachedirs.add(ctxCache);
					cachedirs.add(sdFiles);
					cachedirs.add(sdCache);
					// sdExt is added only if it exists and its path differs from the FileCacheUtil
					// root, so one directory isn't counted twice when both resolve to the same
					// place.
					if (ctxCache != null && sdExt != null) {
						if (ctxCache.exists()
								&& sdExt.exists()
								&& !TextUtils.isEmpty(ctxCache.getAbsolutePath())
								&& !TextUtils.isEmpty(sdExt.getAbsolutePath())
								&& !ctxCache.getAbsolutePath().equals(sdExt.getAbsolutePath())) {
							cachedirs.add(sdExt);
						}
					}
					long size = 0;
					for (File dir : cachedirs) {
						if (dir != null) {
							if (dir.exists())
								size += getDirSize(dir);
						}
					}

					if (callback != null) {
						AsyncUtils.postCallback(callback, cachedirs, size);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A null list and -1 tell the callback that the size couldn't be computed.
					if (callback != null) {
						AsyncUtils.postCallback(callback, null, -1L);
					}
				}
			}
		});
	}

	private static File getCacheRoot(CacheRootType category) {
		File dir = null;
		// For SDExtStorage the result is the external storage root plus displayName, not the root
		// itself. Any candidate that doesn't exist on disk yields null.
		if (category == null || category.getDir() == null) {
			dir = null;
		} else {
			dir = new File(category.getDir().getAbsolutePath());
			if (category == CacheRootType.SDExtStorage) {
				dir = new File(category.getDir(), category.displayName);
			}
		}

		if (dir == null || !dir.exists()) {
			return null;
		} else {
			return dir;
		}
	}

	public static long getDirSize(File dir) throws Exception {
		long size = 0;
		if (dir != null && dir.exists()) {
			// listFiles returns null for unreadable entries, which then add 0.
			File flist[] = dir.listFiles();
			if (flist != null && flist.length > 0) {
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].isDirectory()) {
						size = size + getDirSize(flist[i]);
					} else {
						size = size + flist[i].length();
					}
				}
			}
		}
		return size;
	}

	public static String formatSize(long size) {
		// Units step by 1024 and show up to two decimals: 1536 gives "1.5Kb", 5242880 gives "5M",
		// 1610612736 gives "1.5G", and 0 gives "0Kb".
		DecimalFormat format = new DecimalFormat("0.##");
		if (size != 0) {
			// 不到1M,使用KB表示
			if (size < (1024 * 1024)) {
				return format.format((double) size / 1024) + "Kb";
			} else {
				// 超过了1M
				// 超过了1024M 采用G来表示
				if (size < (1024L * 1024 * 1024)) {

					return format.format((double) size / (1024 * 1024)) + "M";

				} else {
					return format.format((double) size / (1024L * 1024 * 1024)) + "G";
				}

			}
		} else {
			return "0Kb";
		}
	}
}
