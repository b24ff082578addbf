/*
 * Reads the shared "played_local_video" cache entry, which PlayedVideoWriter keeps as a serialized
 * map of video id to URL. In cache mode it splits that map into its keys and values, passes the
 * ids to removeVideoProfiles and the URLs to deleteDownloads, then runs the optional callback. Set
 * the callback before run is called.
 */
package com.duowan.orz.video.v110;

import com.duowan.orz.freedown.FreeVideoChecker;
import com.funbox.lang.db.cache.DbCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Deletes played videos in one of two modes. With loadFromCache, every id and URL stored under
 * "played_local_video" is deleted. Otherwise only the single id and URL passed to the constructor
 * are deleted.
 */
public class PlayedVideoLoader implements Runnable{
		/**
		 * Filled only by the two-argument constructor, which adds one entry each here and in
		 * videoUrls; in cache mode both lists stay null.
		 */
		public List<Long> videoIds = null;
		public List<String> videoUrls = null;
		public boolean  loadFromCache = false;
		public Runnable callback = null;

		public PlayedVideoLoader(boolean loadFromCache){
			this.loadFromCache = loadFromCache;
		}
		public PlayedVideoLoader(long videoId, String videoUrl){
			videoIds = new ArrayList<Long>();
			videoUrls = new ArrayList<String>();
			videoIds.add(videoId);
			videoUrls.add(videoUrl);
		}
		@Override
		public void run() {
			if(loadFromCache){
				byte[] result = DbCache.getInstance().getBytes("played_local_video");
				if(result != null && result.length > 0){
					try{
						// The unchecked cast relies on the writer storing a HashMap of Long to
						// String. Any failure in deserialize, the cast or either delete call lands
						// in the catch below and is only printed.
						HashMap<Long, String> playedVideos = (HashMap<Long, String>) FreeVideoChecker.getInstance().deserialize(result);
						List<Long> cachedIds = new ArrayList<Long>();
						List<String> cachedUrls = new ArrayList<String>();
						cachedIds.addAll(playedVideos.keySet());
						cachedUrls.addAll(playedVideos.values());

						FreeVideoChecker.getInstance().removeVideoProfiles(cachedIds);
						FreeVideoChecker.getInstance().deleteDownloads(cachedUrls);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}else{
				FreeVideoChecker.getInstance().removeVideoProfiles(videoIds);
				FreeVideoChecker.getInstance().deleteDownloads(videoUrls);
			}
			// Runs on the thread that called run, after either branch, including when the cache
			// was empty or the deletion threw.
			if(callback != null){
				callback.run();
			}
		}
		public void setCallback(Runnable callback){
			this.callback = callback;
		}
	}
