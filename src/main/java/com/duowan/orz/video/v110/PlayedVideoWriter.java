package com.duowan.orz.video.v110;

import com.duowan.orz.freedown.FreeVideoChecker;
import com.funbox.lang.db.cache.DbCache;

import java.util.HashMap;

public class PlayedVideoWriter implements Runnable{
	private static HashMap<Long, String> playedVideos = null;
	public long videoId = 0;
	public String videoUrl = null;
	public PlayedVideoWriter(long videoId, String videoUrl){

		this.videoId = videoId;
		this.videoUrl = videoUrl;
	}
	@Override
	public void run() {
		synchronized (PlayedVideoWriter.class) {

		// Each run reloads the whole map from the cache and replaces the static copy, so what is
		// stored always comes from the cached entry. A missing or empty entry starts a new map
		// holding only this video.
		byte[] result = DbCache.getInstance().getBytes("played_local_video");
		if(result != null && result.length > 0){
			try{
				// If the cached bytes fail to deserialize, a new map holding only this video
				// is started, and that map is what gets written below.
				HashMap<Long, String> cached = (HashMap<Long, String>) FreeVideoChecker.getInstance().deserialize(result);
				synchronized(PlayedVideoWriter.class){
					playedVideos = cached;
					if(playedVideos.containsKey(videoId) == false){
						playedVideos.put(videoId, videoUrl);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				playedVideos = new HashMap<Long, String>();
				playedVideos.put(videoId, videoUrl);
			}
		}else{
			synchronized (PlayedVideoWriter.class) {
				playedVideos = new HashMap<Long, String>();
				playedVideos.put(videoId, videoUrl);
			}
		}

		try{
			// Serialization happens inside the lock, so the whole map is written back under the
			// "played_local_video" key.
			DbCache.getInstance().put("played_local_video", FreeVideoChecker.getInstance().serialize(playedVideos));
		}catch (Exception e) {
			e.printStackTrace();
		}
		}

	}

}
