/*
 * Screen where the user titles and sends one chosen video, either a local file Uri or a parsed
 * external link. loadData copies those choices from the Intent extras that UploadMenuLayout
 * writes, gives both lists to ChooseUploadHelper and draws the preview. Later choices come back
 * through onChosen, which replaces the list contents and redraws. submit checks the title and
 * hands it to the helper. onActivityResult must forward to the helper so picker results can reach
 * onChosen.
 */
package com.duowan.orz.upload;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.duowan.bi.bibaselib.util.Callbacks;
import com.duowan.common.utils.DensityUtils;
import com.duowan.orz.R;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.upload.ChooseUploadHelper.ChooseCallback;
import com.duowan.orz.upload.ChooseUploadHelper.ChooseType;
import com.duowan.orz.utils.ByteLimitWatcher;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.view.OrzNoTitleItemSelectDialog;
import com.duowan.orz.view.OrzNoTitleItemSelectDialog.SelectItem;
import com.duowan.orz.view.OrzNoTitleItemSelectDialog.ViewType;
import com.duowan.orz.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class OrzSendVideoActivity extends BaseActivity implements
		OnClickListener, ChooseCallback {
	private EditText inputEditText;
	private SimpleDraweeView selectedVideoView;
	private TextView changeButton;

	private ByteLimitWatcher textLengthWatcher;
	private ChooseUploadHelper uploadHelper;

	/**
	 * Both lists are filled and cleared in place and never reassigned; refreshPreview shows only
	 * element 0.
	 */
	private List<Uri> localUriList = new ArrayList<Uri>(1);
	private List<VideoLinkInfo> extLinkList = new ArrayList<VideoLinkInfo>(1);

	@Override
	public boolean initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.orz_send_video_activity);
		actionBar.setTitle("发射视频");
		
		// The text added here is the submit button; onClick recognises it by comparing against
		// actionBar.getRightView().
		actionBar.addRightText("确定", this);

		TextView rightTv = ((TextView) actionBar.getRightView());
		rightTv.setBackgroundResource(R.drawable.orz_btn_blue_bg_selector);
		rightTv.setTextColor(Color.WHITE);
		// The cast assumes the action bar lays its right view out in a RelativeLayout; it resizes
		// the button to 60x27 dp with a 10 dp right margin.
		LayoutParams rightlp =  (LayoutParams) rightTv.getLayoutParams();
		rightlp.height = DensityUtils.dip2px(this, 27);
		rightlp.width = DensityUtils.dip2px(this, 60);
		rightlp.setMargins(0, 0, DensityUtils.dip2px(this, 10), 0);
		
		// The left icon closes the screen without submitting, as routed in onClick.
		actionBar.addLeftIcon(R.drawable.orz_close_btn_selector,this);

		inputEditText = (EditText) findView(R.id.input_et);
		selectedVideoView = (SimpleDraweeView) findView(R.id.selected_video_sdv);

		changeButton = (TextView) findView(R.id.change_btn);

		uploadHelper = new ChooseUploadHelper(this);
		uploadHelper.setCallback(this);
		return true;
	}

	@Override
	public void bindEvents() {
		changeButton.setOnClickListener(this);
		selectedVideoView.setOnClickListener(this);

		// The title length limit is 200 as counted by ByteLimitWatcher; going over it only shows a
		// toast.
		textLengthWatcher = new ByteLimitWatcher(200, inputEditText);
		textLengthWatcher.setListener(new ByteLimitWatcher.OnLimitListener() {

			@Override
			public void onLimitExceeded() {
				ToastHelper.show("输入已经超过200个字符");
			}

		});
		inputEditText.addTextChangedListener(textLengthWatcher);

	}

	@Override
	public void loadData() {
		// Either extra may be missing, and only a list that CollectionUtils reports non-empty is
		// copied in.
		@SuppressWarnings("unchecked")
		List<Uri> uriList = (List<Uri>) getIntent().getSerializableExtra(
				"EXTRA_LOCAL_URI_LIST");

		@SuppressWarnings("unchecked")
		List<VideoLinkInfo> linkList = (List<VideoLinkInfo>) getIntent()
				.getSerializableExtra("EXTRA_EXT_LINK_LIST");

		if (!CollectionUtils.isEmpty(uriList)) {
			localUriList.addAll(uriList);
		}

		if (!CollectionUtils.isEmpty(linkList)) {
			extLinkList.addAll(linkList);
		}

		// This runs even when both lists are empty, so the helper always gets these two list
		// objects.
		uploadHelper.setData(localUriList, extLinkList);
		refreshPreview();
	}

	/**
	 * The Uri is stored in the view's tag so that a tap on the preview can play it. If both lists
	 * hold items, the external-link cover wins because it is applied second.
	 */
	private void refreshPreview() {
		if (!CollectionUtils.isEmpty(localUriList)) {
			selectedVideoView.setTag(localUriList.get(0));
			selectedVideoView.setImageURI(localUriList.get(0));
		}

		if (!CollectionUtils.isEmpty(extLinkList)) {
			// The preview for a link is its cover image, not the video itself.
			Uri uri = Uri.parse(extLinkList.get(0).video.coverUrl);
			selectedVideoView.setTag(uri);
			selectedVideoView.setImageURI(uri);

		}

	}

	@Override
	public void onClick(View v) {
		if (v == actionBar.getLeftView()){
			this.finish();
		} else if (v == actionBar.getRightView()) {
			submit();
		} else if (v == changeButton) {
			showChooseDialog();
		} else if (v == selectedVideoView) {
			// 播放视频
			Uri uri = (Uri) v.getTag();
			uploadHelper.playVideo(uri);
		}
	}

	/**
	 * 上传视频
	 */
	private void submit() {
		// A null or empty title is rejected here; whitespace-only titles are caught by the trim
		// check below, but the text sent is untrimmed.
		if (inputEditText.getText() == null
				|| TextUtils.isEmpty(inputEditText.getText().toString())) {
			ToastHelper.show("视频标题为空！");
			return;
		}

		String text = inputEditText.getText().toString();
		if (TextUtils.isEmpty(text.trim())) {
			ToastHelper.show("视频标题为空格！");
			return;
		}

		uploadHelper.submitVideos(text);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, the helper's picker results would never reach onChosen.
		uploadHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选择要上传视频是本地视频还是第三方外链视频
	 */
	private void showChooseDialog() {
		final OrzNoTitleItemSelectDialog<SelectItem> dialog = new OrzNoTitleItemSelectDialog<SelectItem>(
				this);

		// item.value is the item's index from buildSelectItems, so 0 is local, 1 is link, and 2
		// (cancel) falls through and does nothing.
		dialog.showItems(buildSelectItems(), new Callbacks.Callback<SelectItem, Void>() {

			@Override
			public Void callback(SelectItem item) {
				if (item.value == 0) {
					uploadHelper.openImageSelector(OrzSendVideoActivity.this);
				} else if (item.value == 1) {
					uploadHelper.showLinkInputDialog();
				}
				return null;
			 }
		});
		dialog.show();
	}

	private SelectItem[] buildSelectItems() {
		String[] items = new String[] { "本地视频", "外链视频", "取消" };

		SelectItem[] selectItems = new SelectItem[items.length];
		// For example, index 2 ("取消") matches neither label, so it gets ViewType.OPT, no icon and
		// value 2.
		for (int i = 0; i < items.length; i++) {
			SelectItem item = new SelectItem();
			item.label = items[i];

			if ("本地视频".equalsIgnoreCase(item.label)) {
				item.iconRes = R.mipmap.orz_send_video_local_icon;
				item.type = ViewType.NORMAL;
			} else if ("外链视频".equalsIgnoreCase(item.label)) {
				item.iconRes = R.mipmap.orz_send_video_extlink_icon;
				item.type = ViewType.NORMAL;
			} else {
				item.type = ViewType.OPT;
			}

			item.value = i;
			selectItems[i] = item;
		}

		return selectItems;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onChosen(Object list, ChooseType chooseType, boolean isAdd) {
		// A new choice clears both lists first, so only one source (local or link) is ever held;
		// failed choices (isAdd false) are ignored here.
		if (isAdd) {
			extLinkList.clear();
			localUriList.clear();
			if (chooseType == ChooseUploadHelper.ChooseType.EXT_LINK) {
				List<VideoLinkInfo> infos = (List<VideoLinkInfo>) list;
				extLinkList.addAll(infos);
			} else if (chooseType == ChooseUploadHelper.ChooseType.LOCAL) {
				List<Uri> uris = (List<Uri>) list;
				localUriList.addAll(uris);
			}

			refreshPreview();
		}
	}
}
