/*
 * Static helpers that build an Intent for one screen and start it from the given context, so
 * callers never deal with activity classes or extra keys themselves. Links go through
 * openSchemeUrl or tryOpenScheme. Both pass the url to dispatchAction, which reads the action (or
 * lolboxAction) query parameter and calls the matching open method in this class. The two differ
 * only when no action is found: openSchemeUrl then loads the url in WebViewActivity, while
 * tryOpenScheme returns false. The three share methods fill a ShareExtra from the logged-in user
 * and the item before opening ShareActivity.
 */
package com.duowan.orz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.duowan.common.utils.CommUtils;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.danmaku.OrzVideoCommentActivity;
import com.duowan.orz.danmaku.OrzVideoCommentDetailActivity;
import com.duowan.orz.danmaku.ParamComment;
import com.duowan.orz.image.ImageItem;
import com.duowan.orz.image.ImageViewPagerActivity;
import com.duowan.orz.login.LoginActivity;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.MainActivity;
import com.duowan.orz.main.OrzApplication;
import com.duowan.orz.main.OrzUserSettingActivity;
import com.duowan.orz.main.PlayerActivity;
import com.duowan.orz.main.VideoPreviewActivity;
import com.duowan.orz.main.WebViewActivity;
import com.duowan.orz.main.notices.NoticeCenterActivity;
import com.duowan.orz.share.ShareActivity;
import com.duowan.orz.share.ShareExtra;
import com.duowan.orz.user.EditUserProfileActivity;
import com.duowan.orz.user.OrzDailyRecommListActivity;
import com.duowan.orz.user.OrzMyPostedActivity;
import com.duowan.orz.user.OrzTopicVideoListActivity;
import com.duowan.orz.user.OrzUserActivityListActivity;
import com.duowan.orz.user.OrzUserPostedActivity;
import com.duowan.orz.user.ReportDialog;
import com.duowan.orz.video.VideoItem2;
import com.duowan.orz.video.curtain.VCurtainParam;
import com.duowan.orz.video.v110.LocalVideoPlayActivity;
import com.duowan.orz.video.v110.VideoItem;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.AppContext;
import com.yancy.imageselector.ImageConfig;

import java.util.ArrayList;
import java.util.Map;

public class AppNavigator {
	public static void openAppDetailSettings(Context context) {
		// The package: scheme with this app's package name makes the settings screen open on this
		// app's own details page.
		Uri packageUri = Uri.parse("package:" + context.getPackageName());
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
		context.startActivity(intent);
	}

	// 按action参数跳转, 无法识别时用内置网页打开
	public static void openSchemeUrl(Activity context, String url) {
		// An exception while dispatching, such as a non-numeric topicId, is printed and swallowed,
		// so in that case neither the target screen nor the web view fallback opens.
		try {
			if (TextUtils.isEmpty(url)) {
				ToastHelper.error("跳转失败");
				return;
			}

			// dispatchAction returns false only when the url has no query parameters or no
			// non-empty action, and only then does the web view fallback run.
			boolean dispatched = dispatchAction(context, url);
			if (!dispatched) {
				openWebView(context, url, "详情");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 尝试按action参数跳转, 无法识别时返回false
	public static boolean tryOpenScheme(Activity context, String url) {
		// Starts as false, so an empty url, or an exception thrown while dispatching, reports that
		// nothing was opened and lets the caller choose its own fallback.
		boolean dispatched = false;
		try {
			if (TextUtils.isEmpty(url)) {
				ToastHelper.error("跳转失败");
			} else {
				dispatched = dispatchAction(context, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dispatched;
	}

	// 根据action参数跳转到对应页面, 参数名为action或lolboxAction
	private static boolean dispatchAction(Activity context, String url) {
		boolean dispatched = false;
		// Parsed once; a null or empty map means there is no action, and the method returns false
		// without opening anything.
		Map<String, String> params = CommUtils.parseUrlParams(url);
		if (params != null && params.size() > 0) {
			String action = params.get("action");
			if (TextUtils.isEmpty(action)) {
				// action wins when both names are present; lolboxAction is read only when action
				// is missing or empty.
				action = params.get("lolboxAction");
			}
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("exweb")) {
					openInBrowser(context, url);
				} else if (action.equals("interweb")) {
					openWebView(context, url, "详情");
				} else if (action.equals("login")) {
					String redirectType = params.get("redirectType");
					// With no redirectType the login screen opens as "source", which openLogin
					// starts for a result.
					openLogin(context, TextUtils.isEmpty(redirectType) ? "source" : redirectType, null);
				} else if (action.equals("pushOpenWeb") || action.equals("push")) {
					// A push link may carry its target in the url parameter; without one, the
					// whole incoming url is loaded instead.
					String webUrl = params.get("url");
					if (!TextUtils.isEmpty(webUrl)) {
						openWebView(context, webUrl, "详情");
					} else {
						openWebView(context, url, "详情");
					}
				} else if (action.equals("pushOpenNoticeCenter")) {
					openNoticeCenter(context);
				} else if (action.equals("pushOpenHome")) {
					openHome(context);
				} else if (action.equals("pushOpenTopicVideos")) {
					// Long.valueOf throws when topicId is missing or not a number, and the
					// exception propagates to openSchemeUrl or tryOpenScheme.
					openTopicVideoList(context, Long.valueOf(params.get("topicId")));
				} else {
					// Unknown action values still count as handled: the full url opens in the web
					// view and true is returned.
					openWebView(context, url, "详情");
				}
				// Reached for every non-empty action, so the result is true even for values this
				// method does not recognise.
				dispatched = true;
			}
		}
		return dispatched;
	}

	public static void openMainActivity(Activity context, String tabId) {
		Intent intent = new Intent(context, MainActivity.class);
		// If an activity of the app is alive, CLEAR_TOP brings MainActivity forward and finishes
		// what is above it. Otherwise CLEAR_TASK starts a fresh task. CLEAR_TASK only takes effect
		// together with NEW_TASK.
		if (((OrzApplication) AppContext.getApplication()).hasAliveActivity()) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		// The tab extra is added only when a tabId is given; openHome passes null, so MainActivity
		// then gets no tab extra.
		if (!TextUtils.isEmpty(tabId)) {
			intent.putExtra("tab", tabId);
		}
		context.startActivity(intent);
	}

	public static void openHome(Activity context) {
		openMainActivity(context, null);
	}

	public static void openLogin(Activity context, String redirectType, Intent redirectIntent) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("redirect_type", redirectType);
		// The target Intent is flattened to a string with toUri(0) and sent only for the
		// "destination" type; for any other type redirectIntent is ignored.
		if (redirectIntent != null && "destination".equals(redirectType)) {
			intent.putExtra("redirect_intent", redirectIntent.toUri(0));
		}
		// CLEAR_TOP reuses a LoginActivity already in the task and closes whatever is stacked
		// above it, instead of adding a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// "source" starts the login screen for a result with request code 200, so the calling
		// activity gets the outcome in onActivityResult; "main", "destination" and any other type
		// use a plain start.
		if ("source".equals(redirectType)) {
			context.startActivityForResult(intent, 200);
		} else {
			context.startActivity(intent);
		}
	}

	public static void openLoginMain(Activity context) {
		openLogin(context, "main", null);
	}

	public static void openWebView(Activity context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void openInBrowser(Activity context, String url) {
		// ACTION_VIEW with the parsed url lets the system pick an app; if none can handle it, the
		// exception is printed and nothing opens.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openImageSelector(Activity context, boolean singleSelection) {
		// This shortcut always passes true for showCamera.
		openImageSelectorWithOptions(context, singleSelection, true);
	}

	public static void openImageSelectorWithOptions(Activity context, boolean singleSelection, boolean showCamera) {
		ImageConfig.Builder builder = new ImageConfig.Builder(new ImageSelectorLoader())
		.e(context.getResources().getColor(R.color.colorActionbar))
		.b(context.getResources().getColor(R.color.colorActionbar))
		.d(0xff333333)
		.c(0xff333333)
		.d();

		// Each flag adds one more call on the builder before g() builds the config handed to
		// a_2.a.
		if (showCamera) {
			builder.c();
		}

		if (singleSelection) {
			builder.f();
		}

		ImageConfig config = builder.g();
		com.yancy.imageselector.a_2.a(context, config);
	}

	public static void shareCurtain(Activity context, VCurtainParam param) {
		Intent intent = new Intent(context, ShareActivity.class);
		ShareExtra shareExtra = new ShareExtra();
		// userBase is null when no user is logged in.
		shareExtra.userBase = LoginClient.getInstance().getUserProfile() != null ? LoginClient.getInstance().getUserProfile().userBase : null;
		shareExtra.oid = param.videoId;
		shareExtra.title = param.videoTitle; // 分享标题
		shareExtra.summary = param.yellowTeamName; // 描述
		shareExtra.link = param.blueTeamName; // 分享连接
		shareExtra.imageUrl = param.coverUrl; // 分享图片 (the curtain shows coverUrl as the cover; videoUrl is the video)
		// Only title falls back to the fixed text.
		if (TextUtils.isEmpty(shareExtra.title)) {
			shareExtra.title = "跪了 - 短视频";
		}
		// All three share methods pass their ShareExtra to ShareActivity under this same extra
		// key.
		intent.putExtra("EXTRA_SHARE_INFO", shareExtra);
		context.startActivity(intent);
	}

	public static void shareVideoInfo(Activity context, VideoItem2 info) {
		Intent intent = new Intent(context, ShareActivity.class);
		ShareExtra shareExtra = new ShareExtra();
		shareExtra.userBase = LoginClient.getInstance().getUserProfile() != null ? LoginClient.getInstance().getUserProfile().userBase : null;
		// Read as buildCurtainParam reads VideoItem2, so summary and link carry the yellow and blue
		// team names, as param.yellowTeamName and param.blueTeamName do in shareCurtain.
		shareExtra.oid = info.getVideoId();
		shareExtra.title = info.getTitle(); // 分享标题
		shareExtra.summary = info.getYellowTeamName(); // 描述
		shareExtra.link = info.getBlueTeamName(); // 分享连接
		shareExtra.imageUrl = info.getCoverUrl(); // 分享图片
		// Same title fallback as shareCurtain.
		if (TextUtils.isEmpty(shareExtra.title)) {
			shareExtra.title = "跪了 - 短视频";
		}
		intent.putExtra("EXTRA_SHARE_INFO", shareExtra);
		context.startActivity(intent);
	}

	public static void shareVideoItem(Activity context, VideoItem item) {
		Intent intent = new Intent(context, ShareActivity.class);
		ShareExtra shareExtra = new ShareExtra();
		shareExtra.userBase = LoginClient.getInstance().getUserProfile() != null ? LoginClient.getInstance().getUserProfile().userBase : null;
		// Unlike the other two share methods, summary and link stay unset here; only the id, title
		// and cover come from the item.
		shareExtra.oid = item.getId();
		shareExtra.title = item.getTitle(); // 分享标题
		shareExtra.imageUrl = item.getCoverUrl(); // 分享图片
		// Same title fallback as shareCurtain.
		if (TextUtils.isEmpty(shareExtra.title)) {
			shareExtra.title = "跪了 - 短视频";
		}
		intent.putExtra("EXTRA_SHARE_INFO", shareExtra);
		context.startActivity(intent);
	}

	public static void openUserProfile(Activity context, long uid) {
		// Opens the same activity as openEditProfile, but adds the uid extra, which
		// openEditProfile leaves out.
		Intent intent = new Intent(context, EditUserProfileActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	public static void openVideoComment(Activity context, ParamComment param) {
		Intent intent = new Intent(context, OrzVideoCommentActivity.class);
		// openVideoCommentDetail uses the same "Extra_Param" key, so one ParamComment can be
		// handed to either screen.
		intent.putExtra("Extra_Param", param);
		context.startActivity(intent);
	}

	public static void openVideoCommentDetail(Activity context, ParamComment param) {
		Intent intent = new Intent(context, OrzVideoCommentDetailActivity.class);
		intent.putExtra("Extra_Param", param);
		context.startActivity(intent);
	}

	public static void openNoticeCenter(Context context) {
		Intent intent = new Intent(context, NoticeCenterActivity.class);
		context.startActivity(intent);
	}

	public static void openLocalVideoPlay(Context context) {
		Intent intent = new Intent(context, LocalVideoPlayActivity.class);
		context.startActivity(intent);
	}

	public static void openPlayer(Context context, @NonNull VideoProfile videoProfile) {
		Intent intent = new Intent(context, PlayerActivity.class);
		// openVideoPreview puts the profile under the same "video_item" key.
		intent.putExtra("video_item", videoProfile);
		context.startActivity(intent);
	}

	public static void openVideoPreview(Context context, @NonNull VideoProfile videoProfile) {
		Intent intent = new Intent(context, VideoPreviewActivity.class);
		intent.putExtra("video_item", videoProfile);
		context.startActivity(intent);
	}

	public static void showReportDialog(Context context, long videoId) {
		ReportDialog dialog = new ReportDialog(context, videoId);
		dialog.showReportMenu();
		dialog.show();
	}

	public static void openImageViewer(Context context, ArrayList<ImageItem> images, int pos, boolean isDisplayHotTag) {
		// Delegates to the viewer's own static start helper, passing the list, the start position
		// and the hot-tag flag.
		ImageViewPagerActivity.start(context, images, pos, isDisplayHotTag);
	}

	public static void openDailyRecomm(Context context) {
		Intent intent = new Intent(context, OrzDailyRecommListActivity.class);
		context.startActivity(intent);
	}

	public static void openEditProfile(Context context) {
		Intent intent = new Intent(context, EditUserProfileActivity.class);
		context.startActivity(intent);
	}

	public static void openUserSettings(Context context) {
		Intent intent = new Intent(context, OrzUserSettingActivity.class);
		context.startActivity(intent);
	}

	public static void openUserActivityList(Context context) {
		Intent intent = new Intent(context, OrzUserActivityListActivity.class);
		context.startActivity(intent);
	}

	public static void openMyPosted(Context context) {
		Intent intent = new Intent(context, OrzMyPostedActivity.class);
		context.startActivity(intent);
	}

	public static void openUserPosted(Context context, String nick, long uid) {
		Intent intent = new Intent(context, OrzUserPostedActivity.class);
		// Both the nick and the uid travel as extras under the key_user_ keys.
		intent.putExtra("key_user_nick", nick);
		intent.putExtra("key_user_uid", uid);
		context.startActivity(intent);
	}

	public static void openTopicVideoList(Context context, long topicId) {
		Intent intent = new Intent(context, OrzTopicVideoListActivity.class);
		intent.putExtra("topic_id", topicId);
		context.startActivity(intent);
	}

}
