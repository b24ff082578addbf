/*
 * Builds a two-step report menu for one target id: the first menu offers report or cancel, and
 * choosing report opens a second dialog that lists reasons. Choosing a reason sends a
 * ReportEvilRequest, and the response is shown as a toast. While the request runs, a loading
 * indicator is shown, taken from the context when it is a BaseActivity and otherwise from a dialog
 * this class creates lazily.
 */
package com.duowan.orz.user;

import android.app.Activity;
import android.content.Context;

import com.duowan.bi.bibaselib.util.Callbacks;
import com.duowan.orz.Orz.ReportEvilRsp;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.proto.ReportEvilRequest;
import com.duowan.orz.view.LoadingDialogHelper;
import com.duowan.orz.view.OrzNoTitleItemSelectDialog;
import com.duowan.orz.view.ToastHelper;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

public class ReportDialog extends OrzNoTitleItemSelectDialog {
	/**
	 * A label equal to either of the two option words in the label checks becomes an OPT item
	 * without an icon; every other label is a NORMAL choice.
	 */
	private String[] reportOptions = { "举报", "取消" };
	private String[] moreOptions = { "广告", "低俗色情", "攻击歧视", "重复", "取消" };
	private Context context;
	private long targetId;

	public ReportDialog(Context context, long targetId) {
		super(context);
		this.context = context;
		this.targetId = targetId;
	}

	/**
	 * Each item's value is its index in reportOptions, so the report entry is value 0.
	 */
	public void showReportMenu() {
		SelectItem[] items = new SelectItem[reportOptions.length];
		for (int i = 0; i < reportOptions.length; i++) {
			SelectItem item = new SelectItem();
			item.label = reportOptions[i];
			if ("取消".equalsIgnoreCase(item.label) || "确定".equalsIgnoreCase(item.label)) {
				item.type = ViewType.OPT;
			} else {
				item.iconRes = R.mipmap.orz_menu_video_roport_icon;
				item.type = ViewType.NORMAL;
			}
			item.value = i;
			items[i] = item;
		}
		showItems(items, reportMenuListener);
	}

	public void showOptionMenu() {
		SelectItem[] items = new SelectItem[moreOptions.length];
		for (int i = 0; i < moreOptions.length; i++) {
			SelectItem item = new SelectItem();
			item.label = moreOptions[i];
			if ("取消".equalsIgnoreCase(item.label) || "确定".equalsIgnoreCase(item.label)) {
				item.type = ViewType.OPT;
			} else {
				item.type = ViewType.NORMAL;
			}
			item.value = i;
			items[i] = item;
		}
		showItems(items, optionListener);
	}

	Callbacks.Callback<SelectItem, Void> reportMenuListener = new Callbacks.Callback<SelectItem, Void>() {

		@Override
		public Void callback(SelectItem item) {
			// Value 0 is the report entry. A new dialog with the same context and target shows the
			// reasons, and showOptionMenu fills its items before show displays it.
			if (item.value == 0) {
				ReportDialog reasonDialog = new ReportDialog(context, targetId);
				reasonDialog.showOptionMenu();
				reasonDialog.show();
			}
			return null;
		}
	};

	Callbacks.Callback<SelectItem, Void> optionListener = new Callbacks.Callback<SelectItem, Void>() {

		@Override
		public Void callback(SelectItem item) {
			// The trailing cancel entry is OPT and is ignored. Each NORMAL reason index maps to a
			// report type one higher; for example, index 2 sends type 3.
			if (item.type == ViewType.NORMAL) {
				int type = 0;
				switch (item.value) {
				case 0:
					type = 1;// 广告
					break;
				case 1:
					type = 2;// 低俗色情
					break;
				case 2:
					type = 3;// 攻击歧视
					break;
				case 3:
					type = 4;// 重复
					break;
				}

				reportVideo(targetId, type);
			}

			return null;
		}
	};

	/**
	 * The loading indicator shown here is hidden again at the start of the response, before the
	 * result is examined.
	 */
	private void reportVideo(long targetId, int type) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showLoadingDefault();
		} else {
			showLoading();
		}

		WupRequest request = new ReportEvilRequest(targetId, type);
		WupClient.create(new WupRequest[] { request }).execute(new WupCallback() {

			@Override
			public void onResponse(WupResponse response) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).hideLoading();
				} else {
					hideLoading();
				}
				if (response.getResponseCode() == ResponseCode.SUCCESS) {
					int result = response.getResultCode(ReportEvilRequest.class);
					ReportEvilRsp rsp = (ReportEvilRsp) response.getData(ReportEvilRequest.class);
					// With a failing result code, the server's message is shown when the response
					// body exists, and a generic failure text otherwise.
					if (result >= 0) {
						ToastHelper.success("举报成功");
					} else {
						ToastHelper.error(rsp != null ? rsp.message : "举报失败");
					}
				} else if (response.getResponseCode() == ResponseCode.ERR_NET_NULL) {
					ToastHelper.error("暂无网络");
				} else {
					ToastHelper.error("举报失败");
				}
			}
		});
	}

	private LoadingDialogHelper loadingDialog;

	/**
	 * When the context is not a BaseActivity, it must still be an Activity, because it is cast to
	 * one here.
	 */
	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialogHelper((Activity) context);
		}

		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
	}

}
