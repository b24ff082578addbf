/*
 * Adapts a list of Comment rows for a ListView-style view: one root comment at position 0 followed
 * by its replies, each shown as text, up to three images, or a video thumbnail. getView picks one
 * of three layouts from content.type, the init*Holder methods find the views and register this
 * adapter as their click listener, and the bind*Holder methods fill them. They also tag the views
 * with the Comment or holder that onClick and onLongClick later read. Clicks open profiles, the
 * player or the image viewer, or send a favor request. Long clicks open a copy/delete popup.
 * PostFavorEvent updates patch favor state in place.
 */
package com.duowan.orz.danmaku;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.common.utils.DisplayUtils;
import com.duowan.orz.Orz.Comment;
import com.duowan.orz.Orz.CommentVideoInfo;
import com.duowan.orz.Orz.PostFavorRsp;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.event.PostFavorEvent;
import com.duowan.orz.image.ImageItem;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.proto.PostFavorRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.CollectionUtils;
import com.duowan.orz.utils.DateTextFormatter;
import com.duowan.orz.utils.FrescoLoader;
import com.duowan.orz.utils.MediaUrlUtil;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.view.AlertDialogHelper;
import com.duowan.orz.view.OptionPopup;
import com.duowan.orz.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.AsyncUtils;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is both the adapter and the shared click and long-click listener for every row's
 * child views; handlers tell the views apart by id and read their data back from view tags.
 */
public class CommentAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	public static final String TAG = CommentAdapter.class.getSimpleName();
	private Context context;

	/**
	 * The caller's list is kept as is, not copied, so removeComment changes it for the caller too;
	 * entries may be null and are then drawn with the plain layout.
	 */
	private List<Comment> comments;

	private LayoutInflater inflater;
	/**
	 * Stays null until bindListView is called, and onClick on comment text and postFavorSuccess
	 * both read it.
	 */
	private AbsListView listView;

	private final int screenWidth;

	/**
	 * Side length in pixels of each of the three square image thumbnails, worked out once in the
	 * constructor.
	 */
	private int imageSize; // 图片的大小
	/**
	 * Installed on the list by bindListView; it anchors the option popup on the text view for text
	 * comments and on the media container for image or video comments.
	 */
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			Comment comment = (Comment) parent.getItemAtPosition(position);
			boolean isFirst = false;

			// Position 0 holds the root comment, which removeComment treats as deleting the whole
			// thread.
			if (position == 0)
				isFirst = true;

			if (comment != null && comment.content != null) {
				if (comment.content.type == 1)
					showOptionDialog(comment, view.findViewById(R.id.comment_tv), isFirst);
				else
					showOptionDialog(comment, view.findViewById(R.id.comment_media_rl), isFirst);
			}

			// Returning true consumes the long click, so no item click follows it.
			return true;
		}
	};

	/**
	 * The context must be an Activity for the login, dialog and popup paths, which cast it.
	 */
	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.comments = comments;

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int paddingDp = 20;
		int paddingPix = DisplayUtils.dip2px(context, paddingDp);
		int horizontalSpace = DisplayUtils.dip2px(context, 10);
		int imgHorizontalSpace = DisplayUtils.dip2px(context, 5);
		int headIconSize = DisplayUtils.dip2px(context, 40);
		// The space left beside the avatar, spacings and paddings is shared by three images. With
		// a 1080-pixel screen and dip2px results of 120, 30, 60 and 15 for 40, 10, 20 and 5 dp,
		// the sum is 120 + 60 + 120 + 30 = 330, so each image gets (1080 - 330) / 3 = 250 px.
		imageSize = (screenWidth - (headIconSize + 2 * horizontalSpace + 2 * paddingPix + 2 * imgHorizontalSpace)) / 3;
	}

	/**
	 * Must be called before any text click or favor event, since those use listView to forward
	 * clicks and to walk the visible rows.
	 */
	public void bindListView(AbsListView listView) {
		this.listView = listView;
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Four view types means every content.type returned by getItemViewType has to be 0, 1, 2
		// or 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// A null comment or null content is treated as type 1 (text) and gets the plain layout.
		if (comments.get(position) == null || comments.get(position).content == null)
			return 1;
		return comments.get(position).content.type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder imgHolder = null;
		BaseViewHolder baseHolder = null;
		VideoViewHolder videoHolder = null;
		Comment comment = comments.get(position);
		final int type = getItemViewType(position);
		Log.d(TAG, "type : " + type);
		// Type 2 gets the image layout, type 3 the video layout, and any other type the plain text
		// layout, each with its own holder stored as the row's tag.
		if (convertView == null) {
			if (type == 2) {
				imgHolder = new ImageViewHolder();
				convertView = inflater.inflate(R.layout.orz_video_comment_detail_list_img_item, parent, false);
				initImageHolder(imgHolder, convertView);
				convertView.setTag(imgHolder);
			} else if (type == 3) {
				videoHolder = new VideoViewHolder();
				convertView = inflater.inflate(R.layout.orz_video_comment_detail_list_video_item, parent, false);
				initVideoHolder(videoHolder, convertView);
				convertView.setTag(videoHolder);
			} else {
				baseHolder = new BaseViewHolder();
				convertView = inflater.inflate(R.layout.orz_video_comment_detail_list_item, parent, false);
				initBaseHolder(baseHolder, convertView);
				convertView.setTag(baseHolder);
			}
		} else {
			// A recycled row always comes from the same view type, so its tag is the holder class
			// that was created for that type.
			if (type == 2)
				imgHolder = (ImageViewHolder) convertView.getTag();
			else if (type == 3)
				videoHolder = (VideoViewHolder) convertView.getTag();
			else
				baseHolder = (BaseViewHolder) convertView.getTag();
		}

		if (type == 2)
			bindImageHolder(imgHolder, comment, position, convertView);
		else if (type == 3)
			bindVideoHolder(videoHolder, comment, position, convertView);
		else
			bindBaseHolder(baseHolder, comment, position, convertView);

		return convertView;
	}

	/**
	 * The thumbnail and play button share this adapter as listener, and onClick treats both ids
	 * the same way.
	 */
	private BaseViewHolder initVideoHolder(VideoViewHolder holder, View view) {
		initBaseHolder(holder, view);

		holder.thumbnail = (SimpleDraweeView) view.findViewById(R.id.comment_video_sdv1);
		holder.playButton = (ImageView) view.findViewById(R.id.comment_video_play_btn);

		holder.thumbnail.setOnClickListener(this);
		holder.playButton.setOnClickListener(this);
		return holder;
	}

	private BaseViewHolder initImageHolder(ImageViewHolder holder, View view) {
		initBaseHolder(holder, view);

		// The three image slots are fixed by the layout; comments with more images only show the
		// first three in the row.
		holder.images = new SimpleDraweeView[3];
		holder.images[0] = (SimpleDraweeView) view.findViewById(R.id.comment_img_sdv1);
		holder.images[1] = (SimpleDraweeView) view.findViewById(R.id.comment_img_sdv2);
		holder.images[2] = (SimpleDraweeView) view.findViewById(R.id.comment_img_sdv3);
		for (int i = 0; i < holder.images.length; i++) {
			holder.images[i].getLayoutParams().width = imageSize;
			holder.images[i].getLayoutParams().height = imageSize;

			holder.images[i].setOnClickListener(this);

			// All slots start hidden, and bindImageHolder shows only as many as the comment has
			// images.
			holder.images[i].setVisibility(View.GONE);
		}

		return holder;
	}

	private BaseViewHolder initBaseHolder(BaseViewHolder holder, View view) {
		holder.avatar = (SimpleDraweeView) view.findViewById(R.id.user_av_sdv);
		holder.nicknameText = (TextView) view.findViewById(R.id.nickname_tv);
		holder.favorCountText = (TextView) view.findViewById(R.id.favor_tv);
		holder.godIcon = (ImageView) view.findViewById(R.id.god_comment_iv);
		holder.timeText = (TextView) view.findViewById(R.id.comment_time_tv);
		holder.contentText = (TextView) view.findViewById(R.id.comment_tv);
		holder.replyCountText = (TextView) view.findViewById(R.id.comment_num_tv);
		holder.replyLayout = (RelativeLayout) view.findViewById(R.id.comment_num_rl);
		holder.divider = view.findViewById(R.id.item_line);
		holder.itemView = view;

		holder.avatar.setOnClickListener(this);
		holder.favorCountText.setOnClickListener(this);
		// The text view takes both long clicks, which open the option popup, and plain clicks,
		// which are forwarded to the list as an item click.
		holder.contentText.setOnLongClickListener(this);

		holder.contentText.setOnClickListener(this);

		return holder;
	}

	/**
	 * Fills the parts shared by all three row types and stores the Comment and holder in view tags
	 * for the click handlers.
	 */
	private void bindBaseHolder(BaseViewHolder holder, Comment comment, int position, View view) {
		holder.position = position;
		holder.videoId = comment.oid;

		FrescoLoader.getInstance().displayImage(holder.avatar, Uri.parse(comment.iconUrl));
		// postTime is in seconds, so it is scaled to milliseconds before formatting.
		holder.timeText.setText(DateTextFormatter.formatDateTimeDetail(comment.postTime * 1000L));
		holder.nicknameText.setText(!TextFormats.isEmptyText(comment.nickName) ? comment.nickName : "");

		// The root row gets its own background, no divider and the reply-count bar; reply rows get
		// the child background and a divider instead.
		if (position == 0) {
			view.setBackgroundResource(R.drawable.orz_comm_detail_list_item_selector);
			holder.divider.setVisibility(View.GONE);
			holder.replyLayout.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundResource(R.drawable.orz_comm_detail_list_item_child_selector);
			holder.divider.setVisibility(View.VISIBLE);
			holder.replyLayout.setVisibility(View.GONE);
		}

		if (comment.isHotComment > 0) {
			holder.godIcon.setVisibility(View.VISIBLE);
		} else {
			holder.godIcon.setVisibility(View.GONE);
		}
		// 是否显示评论的内容,图片评论也有可能没有内容
		if (comment.content == null || comment.content.type == 1) {
			if (comment.content == null || TextUtils.isEmpty(comment.content.msg)) {
				holder.contentText.setVisibility(View.GONE);
			} else {
				holder.contentText.setVisibility(View.VISIBLE);
			}
		} else {
			// For media comments the text view is still shown when there is only a reply prefix,
			// so that "回复 name : " is visible even with no message.
			if (TextUtils.isEmpty(comment.content.msg) && TextFormats.isEmptyText(comment.replyToNickName)) {
				holder.contentText.setVisibility(View.GONE);
			} else {
				holder.contentText.setVisibility(View.VISIBLE);
			}
		}

		final String backupWord = " : ";
		final String replyWord = "回复 ";
		final int backupLength = backupWord.length();
		final int replyLength = replyWord.length();

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int hightlightLength = 0;
		// The reply prefix is "回复 " + nickname + " : ", and only the nickname gets colored. For
		// nickname "Tom", replyLength is 3 and the span runs from 3 to 6, leaving the prefix word
		// and the " : " uncolored.
		if (!TextFormats.isEmptyText(comment.replyToNickName)) {
			hightlightLength = comment.replyToNickName.length();
			ssb.append(replyWord).append(comment.replyToNickName).append(backupWord);
		}

		if (comment.content != null) {
			ssb.append(comment.content.msg);
		}
		if (hightlightLength > 0) {
			ssb.setSpan(new ForegroundColorSpan(0xFF3A5FAB), replyLength, hightlightLength + replyLength, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.contentText.setText(ssb);

		// A count of 0 shows the no-replies text; for 5 the text becomes "5 条回复".
		if (comment.childCommentNum == 0) {
			holder.replyCountText.setText("暂无回复");
		} else {
			holder.replyCountText.setText(String.format("%s 条回复", comment.childCommentNum));
		}
		// The favor icon is an animation drawable chosen by the current favor state; onClick casts
		// it and starts it, so both resources must stay animation lists.
		if (comment.isOrz > 0) {
			holder.favorCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
		} else {
			holder.favorCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
		}
		// Zero or negative counts show no number at all, only the icon.
		if (comment.favorNum <= 0) {
			holder.favorCountText.setText("");
		} else {
			holder.favorCountText.setText(TextFormats.formatCount(comment.favorNum));
		}
		view.setTag(holder);

		holder.avatar.setTag(comment);

		holder.favorCountText.setTag(comment);

		// Two keyed tags on the text view: view_tag1 holds the Comment for the long-click menu and
		// view_tag2 the holder for forwarding the click to the list.
		holder.contentText.setTag(R.id.view_tag1, comment);
		holder.contentText.setTag(R.id.view_tag2, holder);

	}

	/**
	 * Assumes content is non-null, which holds because type 2 is only returned for non-null
	 * content.
	 */
	private void bindImageHolder(ImageViewHolder holder, Comment comment, int position, View view) {

		bindBaseHolder(holder, comment, position, view);

		if (comment.content.images != null) {
			for (int i = 0; i < holder.images.length; i++) {
				if (i < comment.content.images.size()) {
					holder.images[i].setVisibility(View.VISIBLE);
					int defaultColor = Color.parseColor("#ffffff");
					// Root rows get a white placeholder behind a loading thumbnail and reply rows
					// a light grey one.
					if (position > 0) {
						defaultColor = Color.parseColor("#f8f8f8");
					}
					FrescoLoader.getInstance().displayThumbnail(holder.images[i], comment.content.images.get(i), defaultColor, FrescoLoader.SizeType.Size_300);
					holder.images[i].setTag(R.id.view_tag1, comment);
					// The slot index is stored so a click opens the image viewer at that image.
					holder.images[i].setTag(R.id.view_tag2, i);
				} else {
					holder.images[i].setVisibility(View.GONE);
				}
			}
		}
	}

	private void bindVideoHolder(VideoViewHolder holder, Comment comment, int position, View view) {
		bindBaseHolder(holder, comment, position, view);

		// Only the first video's cover is shown; if there is none, the thumbnail keeps whatever
		// image the recycled view held.
		if (comment.content.videos != null && comment.content.videos.size() > 0) {
			CommentVideoInfo commentVideoInfo = comment.content.videos.get(0);
			if (commentVideoInfo != null && commentVideoInfo.base != null) {
				holder.thumbnail.setImageURI(Uri.parse(commentVideoInfo.base.coverUrl));
			}
		}

		holder.avatar.setTag(comment);
		holder.thumbnail.setTag(comment);
		holder.playButton.setTag(comment);
	}

	@Override
	public void onClick(View v) {
		// Avatar clicks open that user's posted list by nickname and uid.
		if (v.getId() == R.id.user_av_sdv) {
			Comment comment = (Comment) v.getTag();

			if (comment != null) {
				AppNavigator.openUserPosted(context, comment.nickName, comment.uid);
			}
		} else if (v.getId() == R.id.favor_tv) {
			// Users who are not logged in are sent to login and no request is sent.
			if (!LoginClient.getInstance().isLoggedIn()) {
				AppNavigator.openLogin((Activity) context, "source", null);
			} else {
				TextView view = (TextView) v;

				// Index 0 is the left compound drawable set in bindBaseHolder, animated right away
				// before the server answers.
				AnimationDrawable anim = (AnimationDrawable) view.getCompoundDrawables()[0];
				anim.start();

				Comment comment = (Comment) v.getTag();
				final int capturedFlag;
				// Already favored comments send 0 to cancel and the rest send 1 to favor; the
				// comment's own isOrz and favorNum are not changed here, only by postFavorSuccess.
				if (comment.isOrz > 0) {
					capturedFlag = 0; // 取消点赞
				} else {
					capturedFlag = 1; // 点赞
				}
				// deliverTime and deliverSrc are whatever setSource last set, 0 if it was never
				// called.
				WupClient.create(new WupRequest[]{new PostFavorRequest(comment.oid, comment.commentId, deliverTime, capturedFlag, deliverSrc)}).execute(new WupCallback() {
					@Override
					public void onResponse(WupResponse resp) {
						ResponseCode respCode = resp.getResponseCode();
						int serverCode = resp.getResultCode(PostFavorRequest.class);
						PostFavorRsp rsp = (PostFavorRsp) resp.getData(PostFavorRequest.class);

						// A transport success with a nonzero server code shows the server's msg in
						// brackets when there is one.
						if (respCode == ResponseCode.SUCCESS) {
							if (serverCode == 0) {
								if (capturedFlag == 0) {
									ToastHelper.success("取消点赞成功");
								} else {
									ToastHelper.success("点赞成功");
								}
							} else {
								if (rsp != null && !TextUtils.isEmpty(rsp.msg)) {
									ToastHelper.error("[" + rsp.msg + "]");
								} else {
									ToastHelper.error("操作失败");
								}
							}
						} else {
							if (respCode == ResponseCode.ERR_NET_NULL) {
								ToastHelper.error("没有网络，检查网络重试");
							} else {
								ToastHelper.error("操作失败");
							}

							// After a transport failure the icon is set back to the drawable for
							// the state before the click: a cancel attempt (0) restores the
							// favored icon, a favor attempt restores the plain one.
							if (capturedFlag == 0) {
								((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
							} else {
								((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
							}
						}
					}
				});
			}

		} else if (v.getId() == R.id.comment_tv) {// 文字评论
			BaseViewHolder baseHolder = (BaseViewHolder) v.getTag(R.id.view_tag2);
			if (baseHolder != null) {
				// The tapped text is forwarded as a click on its whole row, so the list's
				// item-click listener handles text taps as well.
				listView.performItemClick(baseHolder.itemView, baseHolder.position, baseHolder.itemView.getId());
			}
		} else if (v.getId() == R.id.comment_video_play_btn || v.getId() == R.id.comment_video_sdv1) {
			Comment comment = (Comment) v.getTag();
			if (comment != null && comment.content != null && !CollectionUtils.isEmpty(comment.content.videos)) {
				VideoProfile videoProfile = new VideoProfile();
				final CommentVideoInfo commentVideoInfo = comment.content.videos.get(0);

				videoProfile.base = commentVideoInfo.base;

				// The player gets a profile built from the first video's base info and its favor
				// flag, with any nonzero isOrz counted as favored.
				videoProfile.orz = commentVideoInfo.isOrz != 0;

				AppNavigator.openPlayer(context, videoProfile);
			}
		} else if (v.getId() == R.id.comment_img_sdv1 || v.getId() == R.id.comment_img_sdv2 || v.getId() == R.id.comment_img_sdv3) {

			Comment comment = (Comment) v.getTag(R.id.view_tag1);
			// The stored slot index is checked against the image count before the viewer opens.
			int curImgIndex = (Integer) v.getTag(R.id.view_tag2);

			if (comment != null && comment.content.images != null && curImgIndex < comment.content.images.size()) {

				ArrayList<ImageItem> items = new ArrayList<ImageItem>();
				for (int i = 0; i < comment.content.images.size(); i++) {
					String sourceUrl = comment.content.images.get(i);
					Uri previewUri = null;
					// A 300-size preview URL is used only for non-GIF images on resizable hosts;
					// other images get a null preview and only the original URI.
					if (!MediaUrlUtil.isGif(sourceUrl) && MediaUrlUtil.isResizableHost(sourceUrl)) {
						String size300Url = MediaUrlUtil.toSize300Url(sourceUrl);
						previewUri = Uri.parse(size300Url);
					}
					Uri originalUri = Uri.parse(sourceUrl);

					ImageItem item = new ImageItem(previewUri, originalUri);
					items.add(item);
				}
				// The last argument is true only when the comment has more than one image.
				AppNavigator.openImageViewer(context, items, curImgIndex, comment.content.images.size() > 1);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.comment_tv) {

			Comment comment = (Comment) v.getTag(R.id.view_tag1);
			BaseViewHolder holder = (BaseViewHolder) v.getTag(R.id.view_tag2);
			boolean isFirst = (holder != null && holder.position == 0);
			showOptionDialog(comment, v, isFirst);
		}
		// Returning false leaves the long click unconsumed.
		return false;
	}

	private boolean dialogShowing = false;

	/**
	 * 长按弹出复制/删除评论菜单
	 */
	private void showOptionDialog(final Comment comment, View anchorView, final boolean isRootComment) {
		Log.e(TAG, "showOptionActionDialog");

		// Only one menu at a time; a second long click while a menu is up is ignored. The flag is
		// cleared on dismiss, on item click, and on the early exit below. A null comment gets no
		// menu and leaves the flag alone.
		if (dialogShowing || comment == null) {
			return;
		}
		dialogShowing = true;

		// Only the author of the comment, matched by logged-in uid, is offered delete.
		boolean isSelf = LoginClient.getInstance().isLoggedIn() && LoginClient.getInstance().getUid() == comment.uid;

		final OptionPopup menu = new OptionPopup(context);
		menu.setOnDismissListener(new OptionPopup.OnDismissListener() {
			@Override
			public void onDismiss() {
				dialogShowing = false;
			}
		});
		menu.setDeleteVisible(isSelf);
		menu.setOnItemClickListener(new OptionPopup.OnItemClickListener() {
			@Override
			public void onClick(View v, int id) {
				dialogShowing = false;
				// The popup is dismissed only while its Activity is alive, avoiding work on a
				// finishing window.
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					menu.dismiss();
				}
				// Item id 1 asks for confirmation before deleting, and id 2 copies the message
				// text.
				if (id == 1) {
					AlertDialogHelper dialog = new AlertDialogHelper((Activity) context);
					dialog.setTitle("确定删除？");
					dialog.setCancelableOnTouchOutside(true);
					dialog.setButtonListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Button 0 confirms the delete; any other button just closes the
							// dialog.
							if (which == 0) {
								CommentManager.getInstance().deleteComment(comment, new AsyncUtils.Callback2<Comment, Boolean>() {
									@Override
									public void onResult(Comment t, Boolean flag) {
										if (flag) {
											ToastHelper.success("删除成功");
											// The row is removed locally only after the server
											// reports success.
											removeComment(comment, isRootComment);
										} else {
											ToastHelper.error("删除失败");
										}
									}

								});
							} else {
								dialog.dismiss();
							}
						}
					});
					dialog.show();
				} else if (id == 2) {
					CommentManager.getInstance().copyText(context, comment.content.msg, new AsyncUtils.Callback2<String, Boolean>() {
						@Override
						public void onResult(String t, Boolean flag) {
							ToastHelper.show("已复制：" + t);
						}

					});
				}
			}
		});
		// Media comments without text, and comments without content, have nothing to copy.
		// Non-owners then get no menu at all, and the flag is reset so later long clicks still
		// open menus.
		if (comment.content == null || comment.content.type != 1 && TextUtils.isEmpty(comment.content.msg)) {
			if (!isSelf) {
				dialogShowing = false;
				return;
			}
			menu.setCopyVisible(false);
		}
		menu.show(anchorView);
	}

	/**
	 * When isRootComment is true, every row is dropped, not just this one. Otherwise the matching
	 * commentId is removed and every other non-null row has its childCommentNum lowered by one.
	 */
	private void removeComment(Comment comment, boolean isRootComment) {
		if (isRootComment) {
			comments.clear();
		} else {
			Iterator<Comment> it = comments.iterator();
			while (it.hasNext()) {
				Comment c = it.next();
				if (c != null && c.commentId == comment.commentId) {
					it.remove();
				} else if (c != null) {
					// Every surviving row loses one reply, including the other replies. With a
					// root counting 3 and three replies, deleting one leaves the root at 2 and
					// each remaining reply's count one lower.
					c.childCommentNum--;
				}
			}
		}
		// Without this the list would keep drawing the removed rows.
		notifyDataSetChanged();
	}

	/**
	 * Runs on the main thread because it touches row views; only rows currently on screen are
	 * visited.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void postFavorSuccess(PostFavorEvent event) {
		if (event.type == PostFavorEvent.Type.COMMENT_ID) {
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				BaseViewHolder holder = (BaseViewHolder) listView.getChildAt(i).getTag();
				// holder.position indexes the adapter's list, so the list must not have shrunk
				// since those rows were bound.
				Comment comment = comments.get(holder.position);

				if (comment.commentId == event.commentId) {
					// favorOp 0 undoes a favor and any other value adds one. For a count of 1,
					// undoing brings it to 0 and the text is then cleared.
					if (event.favorOp == 0) {
						comment.favorNum -= 1;
						comment.isOrz = 0;
						holder.favorCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
					} else {
						comment.favorNum += 1;
						comment.isOrz = 1;
						holder.favorCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
					}

					if (comment.favorNum <= 0) {
						holder.favorCountText.setText("");
					} else {
						holder.favorCountText.setText(TextFormats.formatCount(comment.favorNum));
					}

					// Only the first visible row with that commentId is updated.
					break;
				}
			}
		} else if (event.type == PostFavorEvent.Type.OID) {
			// For a video id, the matching video info inside a visible comment gets its flag and
			// count changed; no row view is redrawn here.
			int count = listView.getChildCount();
			for (int i = 0; i < count; i++) {
				BaseViewHolder holder = (BaseViewHolder) listView.getChildAt(i).getTag();
				Comment comment = comments.get(holder.position);
				if (comment != null && comment.content != null && comment.content.videos != null && !comment.content.videos.isEmpty()) {
					for (CommentVideoInfo commentVideoInfo : comment.content.videos) {
						if (commentVideoInfo.base != null && commentVideoInfo.base.oid == event.oid) {
							if (event.favorOp == 0) {
								commentVideoInfo.isOrz = 0; // 取消点赞
								commentVideoInfo.base.favorNum -= 1;
							} else {
								commentVideoInfo.isOrz = 1; // 点赞
								commentVideoInfo.base.favorNum += 1;
							}
							// Returns after the first matching video, so a video that appears in
							// several comments is updated only once.
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Tagged onto each row view by getView; the image and video holders add their extra views and
	 * reuse the base fields and binding.
	 */
	public static class BaseViewHolder {
		public View itemView;
		public SimpleDraweeView avatar;
		public TextView nicknameText;
		public TextView favorCountText;
		public ImageView godIcon;
		public TextView timeText;
		public TextView contentText;
		public TextView replyCountText;
		public View divider;
		public RelativeLayout replyLayout;

		/**
		 * position and videoId are rewritten on every bind, so they always describe the row's
		 * current comment; videoId holds the comment's oid.
		 */
		public int position;
		public long videoId;
	}

	public static class ImageViewHolder extends BaseViewHolder {
		public SimpleDraweeView[] images;
	}

	public static class VideoViewHolder extends BaseViewHolder {
		public SimpleDraweeView thumbnail;
		public ImageView playButton;
	}
    /**
     * Both start at 0 and are sent unchanged in each favor request until setSource changes them.
     */
    public int deliverSrc;
    public int deliverTime;

    /**
     * deliverTime and deliverSrc go into every PostFavorRequest, so they should be set before a favor
     * click.
     */
    public void setSource(int deliverTime, int deliverSrc) {
        this.deliverSrc = deliverSrc;
        this.deliverTime = deliverTime;
    }
}
