/*
 * A static helper that shows plain toasts and icon toasts (error or success) from any thread,
 * after a one-time init with the Application. Each kind reuses a single Toast instance. A new
 * message cancels the one in place, updates its text and duration and posts show to the main
 * thread, so rapid calls replace each other instead of queuing. Calls from other threads are first
 * posted to the main looper.
 */
package com.duowan.orz.view;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.common.utils.DensityUtils;
import com.duowan.orz.R;

public class ToastHelper {

	private static Application application;

	private static Handler mainHandler;

	private static Toast simpleToast;

	private static Toast customToast;

	private static ImageView toastIcon;

	private static TextView toastText;

	public static void init(Application application) {
		// Later calls are ignored, so the first Application passed stays in use.
		if (ToastHelper.application != null) {
			return;
		}
		ToastHelper.application = application;
		mainHandler = new Handler(Looper.getMainLooper());
	}

	private static void showSimpleToast(CharSequence message, int duration) {
		checkInitialized();
		if (simpleToast == null) {
			// The first message and duration go into makeText, then are set again below like any
			// later call.
			simpleToast = Toast.makeText(application, message, duration);
		}
		simpleToast.cancel();

		simpleToast.setText(message);
		simpleToast.setDuration(duration);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				simpleToast.show();
			}
		});
	}

	private static void showIconToast(final CharSequence message, final int iconRes, final int duration) {
		checkInitialized();

		if (customToast == null) {
			customToast = new Toast(application);
			LayoutInflater inflater = LayoutInflater.from(application);

			View rootView = inflater.inflate(R.layout.orz_toast_layout, null);
			toastIcon = (ImageView) rootView.findViewById(R.id.toast_icon);
			toastText = (TextView) rootView.findViewById(R.id.toast_text);
			customToast.setView(rootView);
			// Centered, with a 10 px vertical offset.
			customToast.setGravity(Gravity.CENTER, 0, 10);
		}
		customToast.cancel();

		// Padding is 7.5 dp left and right and 15 dp top and bottom, converted to pixels for this
		// device on every call.
		int hp = (int) DensityUtils.dp2px(application, 7.5f);
		int vp = (int) DensityUtils.dp2px(application, 15f);
		customToast.getView().setPadding(hp, vp, hp, vp);
		toastIcon.setImageResource(iconRes);

		toastText.setText(message);
		customToast.setDuration(duration);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				customToast.show();
			}
		});
	}

	private static void postIconToast(final CharSequence message, final int iconRes, final int duration) {
		// On the main thread the toast is built directly; from any other thread the whole call,
		// view updates included, is posted to the main looper.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			showIconToast(message, iconRes, duration);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showIconToast(message, iconRes, duration);
				}
			});
		}
	}

	private static void postSimpleToast(final CharSequence message, final int duration) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			showSimpleToast(message, duration);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showSimpleToast(message, duration);
				}
			});
		}
	}

	public static void error(CharSequence message) {
		postIconToast(message, R.mipmap.orz_toast_error_ic, Toast.LENGTH_SHORT);
	}

	public static void success(CharSequence message) {
		postIconToast(message, R.mipmap.orz_toast_success_ic, Toast.LENGTH_SHORT);
	}

	public static void show(CharSequence message) {
		postSimpleToast(message, Toast.LENGTH_SHORT);
	}

	private static void checkInitialized() {
		if (application == null) {
			// Thrown when a toast is requested before init.
			throw new RuntimeException("BoxToast未初始化");
		}
	}
}
