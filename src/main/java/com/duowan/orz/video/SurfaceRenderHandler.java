/*
 * Draws falling sprites onto a surface from this handler's looper thread. Callers post work
 * through updateItems and requestRender, and handleMessage runs it on the looper. Each render
 * clears the canvas, draws every sprite, and then moves each one down. It reschedules itself after
 * a delay based on fps, until every sprite reaches Sprite.maxY. Then it clears the surface once
 * more and stops.
 */
package com.duowan.orz.video;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SurfaceRenderHandler extends Handler {

	private SurfaceHolder holder;

	/**
	 * Only read or changed from handleMessage, so it stays on the looper thread; rendering moves
	 * each sprite's y in place.
	 */
	private LinkedList<Sprite> items = new LinkedList<Sprite>();

	public SurfaceRenderHandler(Looper looper, SurfaceHolder holder) {
		super(looper);

		this.holder = holder;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case MSG_RENDER:
			renderFrame(msg.arg1, msg.arg2);
			break;

		case MSG_UPDATE_ITEMS:
			items.clear();
			// Copies the sprite references, so later changes to the caller's list are not seen
			// here.
			items.addAll((Collection<Sprite>) msg.obj);
			break;
		}
	}

	public void requestRender(int fps, int maxLoops) {

		Message msg = obtainMessage(MSG_RENDER);
		msg.arg1 = fps;
		msg.arg2 = maxLoops;
		sendMessage(msg);
	}

	public void updateItems(List<Sprite> items) {

		Message msg = obtainMessage(MSG_UPDATE_ITEMS);
		msg.obj = items;
		sendMessage(msg);
	}

	private void renderFrame(int fps, int maxLoops) {

		synchronized (holder) {

			// Over once every sprite has moved past the limit
			boolean isOver = true;

			Iterator<Sprite> it = items.iterator();

			while (it.hasNext()) {

				Sprite t = it.next();

				if (t.y < Sprite.maxY) {

					isOver = false;
					break;
				}
			}

			// An empty list also counts as over, so it just clears the surface and schedules
			// nothing more.
			if (isOver) {

				Canvas c = holder.lockCanvas();
				if (c != null) {
					c.drawColor(0, PorterDuff.Mode.CLEAR);
					holder.unlockCanvasAndPost(c);
				}

				return;
			}

			Canvas c = holder.lockCanvas();
			if (c != null)
				c.drawColor(0, PorterDuff.Mode.CLEAR);

			for (int i = 0; i < items.size(); i++) {

				Sprite t = items.get(i);

				if (c != null)
					c.drawBitmap(t.bitmap, t.x, t.y, null);

				float fallStep;

				// Even-index sprites fall 200 pixels per frame and odd-index ones fall 300.
				if (i % 2 == 0) {

					fallStep = 200;

				} else {

					fallStep = 300;
				}

				t.y += fallStep;
			}

			if (c != null)
				holder.unlockCanvasAndPost(c);

			// With fps 0 or below, only this one frame is drawn. Otherwise 250 is capped to 100,
			// giving 10 ms, and 30 gives 1000/30 = 33 ms.
			if (fps > 0) {

				if (fps >= 100)
					fps = 100;

				if (fps <= 0)
					fps = 1;

				int delay = 1000 / fps; // 设定帧数
				Message msg = obtainMessage(MSG_RENDER);
				msg.arg1 = fps;
				msg.arg2 = maxLoops;
				sendMessageDelayed(msg, delay);
			}
		}
	}

	private static final int MSG_UPDATE_ITEMS = 1;
	private static final int MSG_RENDER = 0;
}
