/*
 * Supplies rows for a list of comments, picking one of three layouts by each comment's content
 * type and filling them through view holders stored as view tags. getView inflates or reuses a
 * row; bindImages and bindVideo add their media on top of bindCommon, which fills the avatar,
 * name, time, text, up to two replies, the reply count and the favor state. Each bound view
 * carries its Comment as a tag, and onClick reads that tag to open a profile, player, image viewer
 * or reply callback, or to send a favor request. postFavorSuccess then updates matching rows among
 * those on screen, so setListView must be called before such events arrive.
 */
package com.duowan.orz.danmaku;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.duowan.orz.utils.FrescoLoader;
import com.duowan.orz.utils.MediaUrlUtil;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.utils.DateTextFormatter;
import com.duowan.orz.view.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupClient;
import com.funbox.lang.wup.WupRequest;
import com.funbox.lang.wup.WupResponse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {
    public static final String TAG = CommentListAdapter.class.getSimpleName();

    /**
     * One-based index of the row above which the "newest" marker is drawn, with 0 meaning no
     * marker. For example, a value of 5 makes bindCommon show the marker on the row at position 4
     * and hide that row's divider.
     */
    private int newestPosition = 0;

    public int getNewestPosition() {
        return newestPosition;
    }

    public void setNewestPosition(int newestPosition) {
        this.newestPosition = newestPosition;
    }

    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, and read on every getCount, getItem and getView call, so
     * changes to the caller's list show up only after the list view redraws.
     */
    private List<Comment> comments;

    /**
     * Sent with every favor request together with deliverSrc. Both stay 0 until setChannel is
     * called.
     */
    public int deliverTime;

    public int deliverSrc;

    /**
     * Fixed at construction, so the image size below is not recomputed if the screen width later
     * changes.
     */
    private final int screenWidth;

    private int imageSize;

    public void setChannel(int deliverTime, int deliverSrc) {
        this.deliverTime = deliverTime;
        this.deliverSrc = deliverSrc;
    }

    public CommentListAdapter(Context context, List<Comment> comments) {
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        this.comments = comments;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int horizontalMargin = DisplayUtils.dip2px(context, 20.0F);
        int verticalMargin = DisplayUtils.dip2px(context, 10.0F);
        int marginBetweenPics = DisplayUtils.dip2px(context, 5.0F);
        int avatarSize = DisplayUtils.dip2px(context, 40.0F);
        // Splits the width left after margins, gaps and the avatar into three equal square
        // thumbnails. If dip2px returned 60, 30, 15 and 120 on a 1080-pixel screen, the reserved
        // width is 120 + 60 + 30 + 120 = 330 and each image gets (1080 - 330) / 3 = 250 pixels.
        imageSize = (screenWidth - (horizontalMargin * 2 + verticalMargin * 2 + marginBetweenPics * 2 + avatarSize)) / 3;
    }

    /**
     * Caches one row's views so a recycled row skips the findViewById lookups; getView stores it
     * as the row's tag.
     */
    public static class CommentViewHolder {
        public long videoId;
        public SimpleDraweeView avatar;
        public TextView nicknameView;
        public TextView favorView;
        public ImageView godIcon;
        public TextView timeView;
        public TextView contentView;
        public LinearLayout subCommentLayout;
        public TextView subCommentFirst;
        public TextView subCommentSecond;
        public TextView subCommentMore;
        public View dividerLine;
        public View newestLine;
        /**
         * Row index from the last bind. postFavorSuccess uses it to map a visible child view back
         * to its Comment.
         */
        public int position;
    }

    public static class ImageCommentHolder extends CommentViewHolder {
        public SimpleDraweeView[] images;
    }

    public static class VideoCommentHolder extends CommentViewHolder {
        public SimpleDraweeView videoCover;
        public ImageView playButton;
    }

    /**
     * Fills the shared fields first, then the cover and play button. Both send their clicks to
     * this adapter, which opens the player.
     */
    private VideoCommentHolder initVideoHolder(VideoCommentHolder holder, View rowView) {
        initHolder(holder, rowView);
        holder.videoCover = (SimpleDraweeView) rowView.findViewById(R.id.comment_video_sdv1);
        holder.playButton = (ImageView) rowView.findViewById(R.id.comment_video_play_btn);
        holder.videoCover.setOnClickListener(this);
        holder.playButton.setOnClickListener(this);
        return holder;
    }

    /**
     * Gives every thumbnail the square imageSize computed in the constructor and hides all three,
     * so bindImages only has to reveal as many as the comment has.
     */
    private ImageCommentHolder initImageHolder(ImageCommentHolder holder, View rowView) {
        initHolder(holder, rowView);
        holder.images = new SimpleDraweeView[3];
        holder.images[0] = (SimpleDraweeView) rowView.findViewById(R.id.comment_img_sdv1);
        holder.images[1] = (SimpleDraweeView) rowView.findViewById(R.id.comment_img_sdv2);
        holder.images[2] = (SimpleDraweeView) rowView.findViewById(R.id.comment_img_sdv3);

        for (int i = 0; i < holder.images.length; i++) {
            holder.images[i].getLayoutParams().width = imageSize;
            holder.images[i].getLayoutParams().height = imageSize;
            holder.images[i].setOnClickListener(this);
            holder.images[i].setVisibility(View.GONE);
        }
        return holder;
    }

    /**
     * Looks up every view the three layouts share, so each layout must contain all of these ids.
     * The avatar, favor count and three reply views send their clicks to this adapter's onClick,
     * which tells them apart by view id.
     */
    private CommentViewHolder initHolder(CommentViewHolder holder, View rowView) {
        holder.avatar = (SimpleDraweeView) rowView.findViewById(R.id.user_av_sdv);
        holder.nicknameView = (TextView) rowView.findViewById(R.id.nickname_tv);
        holder.favorView = (TextView) rowView.findViewById(R.id.favor_tv);
        holder.godIcon = (ImageView) rowView.findViewById(R.id.god_comment_iv);
        holder.timeView = (TextView) rowView.findViewById(R.id.comment_time_tv);
        holder.contentView = (TextView) rowView.findViewById(R.id.comment_tv);
        holder.subCommentLayout = (LinearLayout) rowView.findViewById(R.id.sub_comment_ll);
        holder.subCommentFirst = (TextView) rowView.findViewById(R.id.sub_comment_tv1);
        holder.subCommentSecond = (TextView) rowView.findViewById(R.id.sub_comment_tv2);
        holder.subCommentMore = (TextView) rowView.findViewById(R.id.sub_comment_more_tv);
        holder.dividerLine = rowView.findViewById(R.id.item_line);
        holder.newestLine = rowView.findViewById(R.id.newest_comment_line_ll);

        holder.avatar.setOnClickListener(this);
        holder.favorView.setOnClickListener(this);
        holder.subCommentMore.setOnClickListener(this);
        holder.subCommentFirst.setOnClickListener(this);
        holder.subCommentSecond.setOnClickListener(this);
        return holder;
    }

    private AbsListView listView;

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    /**
     * The id is just the position, so it does not follow a comment when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getItemViewType must return a value from 0 to 3 to stay within this count, as the Android
     * adapter contract requires.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * A null comment or null content falls back to type 1, which getView renders with the plain
     * text layout; otherwise the content's own type is used unchanged.
     */
    @Override
    public int getItemViewType(int position) {
        Comment comment = comments.get(position);
        return (comment == null || comment.content == null) ? 1 : comments.get(position).content.type;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final Comment comment = comments.get(position);
        CommentViewHolder holder = null;
        VideoCommentHolder videoHolder = null;
        ImageCommentHolder imageHolder = null;
        // The list view recycles rows only among rows of the same type, so a reused view's tag is
        // the holder class created for that type.
        int type = getItemViewType(position);
        Log.d(TAG, "type : " + type);

        // type 2: comment with images, type 3: comment with a video, otherwise plain text
        if (contentView == null) {
            // Types 0 and 1, and any other value, fall through to the plain layout.
            if (type == 2) {
                imageHolder = new ImageCommentHolder();
                contentView = inflater.inflate(R.layout.orz_video_comment_list_img_item, parent, false);
                imageHolder = initImageHolder(imageHolder, contentView);
                contentView.setTag(imageHolder);
            } else if (type == 3) {
                videoHolder = new VideoCommentHolder();
                contentView = inflater.inflate(R.layout.orz_video_comment_list_video_item, parent, false);
                videoHolder = initVideoHolder(videoHolder, contentView);
                contentView.setTag(videoHolder);
            } else {
                holder = new CommentViewHolder();
                contentView = inflater.inflate(R.layout.orz_video_comment_list_item, parent, false);
                holder = initHolder(holder, contentView);
                contentView.setTag(holder);
            }
        } else {
            if (type == 2) {
                imageHolder = (ImageCommentHolder) contentView.getTag();
            } else if (type == 3) {
                videoHolder = (VideoCommentHolder) contentView.getTag();
            } else {
                holder = (CommentViewHolder) contentView.getTag();
            }
        }

        if (type == 2) {
            bindImages(imageHolder, comment, position, contentView);
        } else if (type == 3) {
            bindVideo(videoHolder, comment, position, contentView);
        } else {
            bindCommon(holder, comment, position, contentView);
        }

        return contentView;
    }

    /**
     * Shows one thumbnail per image, up to the three holder slots; images past the third are not
     * shown. Each visible thumbnail is tagged with the comment and its index, which onClick needs
     * to open the viewer at the tapped image.
     */
    private void bindImages(ImageCommentHolder holder, Comment comment, int position, View contentView) {
        bindCommon(holder, comment, position, contentView);
        if (comment.content.images != null) {
            for (int i = 0; i < holder.images.length; i++) {
                if (i < comment.content.images.size()) {
                    holder.images[i].setVisibility(View.VISIBLE);
                    FrescoLoader.getInstance().displayThumbnail(holder.images[i], comment.content.images.get(i), FrescoLoader.SizeType.Size_300);
                    holder.images[i].setTag(R.id.view_tag1, comment);
                    holder.images[i].setTag(R.id.view_tag2, i);
                } else {
                    holder.images[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the first video supplies the cover. The comment is still tagged on the cover and play
     * button even without a video, and onClick checks for a video before opening the player.
     */
    private void bindVideo(VideoCommentHolder holder, Comment comment, int position, View contentView) {
        bindCommon(holder, comment, position, contentView);
        if (comment.content.videos != null && comment.content.videos.size() > 0) {
            CommentVideoInfo commentVideoInfo = comment.content.videos.get(0);
            if (commentVideoInfo != null && commentVideoInfo.base != null) {
                holder.videoCover.setImageURI(Uri.parse(commentVideoInfo.base.coverUrl));
            }
        }
        holder.videoCover.setTag(comment);
        holder.playButton.setTag(comment);
    }

    private void bindCommon(CommentViewHolder holder, Comment comment, int position, View contentView) {
        // Compares against newestPosition - 1 because newestPosition is one-based and 0 means
        // none.
        if (newestPosition != 0 && newestPosition - 1 == position) {
            holder.newestLine.setVisibility(View.VISIBLE);
        } else {
            holder.newestLine.setVisibility(View.GONE);
        }

        // The marker row hides its divider, so the marker line takes the divider's place.
        if (newestPosition != 0 && newestPosition - 1 == position) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        holder.position = position;
        holder.videoId = comment.oid;
        FrescoLoader.getInstance().displayImage(holder.avatar, Uri.parse(comment.iconUrl));
        holder.nicknameView.setText(TextFormats.isEmptyText(comment.nickName) ? "" : comment.nickName);
        // Treats postTime as seconds. The 1000L literal makes the product a long, so a value such
        // as 1,500,000,000 does not overflow int when turned into milliseconds.
        holder.timeView.setText(DateTextFormatter.formatDateTimeDetail(comment.postTime * 1000L));
        String msg = comment.content == null ? null : comment.content.msg;
        holder.contentView.setText(msg);

        // Rows with no text, such as an image-only comment, collapse the text view rather than
        // leaving an empty gap.
        if (TextUtils.isEmpty(msg)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
        }

        if (comment.isHotComment > 0) {
            holder.godIcon.setVisibility(View.VISIBLE);
        } else {
            holder.godIcon.setVisibility(View.GONE);
        }

        // Reply views are hidden first, because a recycled row may still show replies from the
        // comment it showed before.
        if (comment.childComments != null && comment.childComments.size() > 0) {
            holder.subCommentLayout.setVisibility(View.VISIBLE);
            final String colon = " : ";
            final String replySeparator = " 回复 ";
            holder.subCommentFirst.setVisibility(View.GONE);
            holder.subCommentSecond.setVisibility(View.GONE);
            holder.subCommentMore.setVisibility(View.GONE);

            // The loop visits every child but only the first two are displayed; later ones build
            // text that is never used.
            for (int i = 0; i < comment.childComments.size(); i++) {
                Comment subComment = comment.childComments.get(i);

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                int userNameLen = 0;
                int friendNameLen = 0;
                // With both names the line reads "name 回复 other : message", with only a name it
                // reads "name : message", and with no name just the message.
                if (!TextFormats.isEmptyText(subComment.nickName) && !TextFormats.isEmptyText(subComment.replyToNickName)) {
                    userNameLen = subComment.nickName.length();
                    friendNameLen = subComment.replyToNickName.length();
                    ssb.append(subComment.nickName).append(replySeparator).append(subComment.replyToNickName).append(colon);
                } else if (!TextFormats.isEmptyText(subComment.nickName)) {
                    userNameLen = subComment.nickName.length();
                    ssb.append(subComment.nickName).append(colon);
                }
                if (subComment.content != null) {
                    ssb.append(subComment.content.msg);
                }
                // Colors the poster's name. For nickName "Ann" the span covers characters 0 to 3.
                if (0 < userNameLen) {
                    ssb.setSpan(new ForegroundColorSpan(0xFF3A5FAB), 0, userNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Colors the replied-to name, which starts after the poster's name and the
                // four-character separator. For "Ann" replying to "Bo" the span covers characters
                // 7 to 9.
                if (friendNameLen > 0) {
                    ssb.setSpan(new ForegroundColorSpan(0xFF3A5FAB), userNameLen + replySeparator.length(), userNameLen + replySeparator.length() + friendNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (i == 0) {
                    holder.subCommentFirst.setVisibility(View.VISIBLE);
                    holder.subCommentFirst.setText(ssb);
                    holder.subCommentFirst.setTag(subComment);
                } else if (i == 1) {
                    holder.subCommentSecond.setVisibility(View.VISIBLE);
                    holder.subCommentSecond.setText(ssb);
                    holder.subCommentSecond.setTag(subComment);
                }
            }
            holder.subCommentLayout.setVisibility(View.VISIBLE);
        } else if (comment.childCommentNum > 0) {
            holder.subCommentLayout.setVisibility(View.VISIBLE);
            holder.subCommentFirst.setVisibility(View.GONE);
            holder.subCommentSecond.setVisibility(View.GONE);
        } else {
            holder.subCommentLayout.setVisibility(View.GONE);
        }

        // The count may be larger than the replies shown; the link's click is passed to the reply
        // listener with code 3.
        if (comment.childCommentNum > 0) {
            holder.subCommentMore.setVisibility(View.VISIBLE);
            holder.subCommentMore.setText(String.format("查看 %s 条回复", comment.childCommentNum));
        }

        // The drawable marks whether the current user has already favored the comment; onClick and
        // postFavorSuccess switch between the same two drawables.
        if (comment.isOrz > 0) {
            holder.favorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
        } else {
            holder.favorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
        }

        // A zero or negative count shows no number beside the icon.
        if (comment.favorNum <= 0) {
            holder.favorView.setText("");
        } else {
            holder.favorView.setText(TextFormats.formatCount(comment.favorNum));
        }

        // These tags are what onClick and the reply listener read to find the comment behind a
        // tapped view.
        holder.avatar.setTag(comment);
        holder.favorView.setTag(comment);
        holder.subCommentLayout.setTag(comment);
        holder.subCommentMore.setTag(comment);
    }

    /**
     * Optional; reply clicks are dropped while it is null.
     */
    private SubCommentClickListener subCommentListener;

    /**
     * Dispatches on view id. Every view this adapter listens to must be handled here, because an
     * unknown id ends in the exception at the bottom.
     */
    @Override
    public void onClick(final View v) {
        int vid = v.getId();
        if (vid == R.id.user_av_sdv) {
            Comment comment = (Comment) v.getTag();
            if (comment != null) {
                AppNavigator.openUserPosted(context, comment.nickName, comment.uid);
            }
        } else if (vid == R.id.favor_tv) {
            // The login screen is opened with the context cast to Activity, so the adapter must be
            // built with an Activity context.
            if (!LoginClient.getInstance().isLoggedIn()) {
                // TODO How to handle call startActivityForResult in Adapter ???
                AppNavigator.openLogin((Activity) context, "source", null);
            } else {
                // Starts the animation of the icon set in bindCommon. That icon must be an
                // AnimationDrawable for the cast to hold.
                AnimationDrawable an = (AnimationDrawable) ((TextView) v).getCompoundDrawables()[0];
                an.start();
                final Comment comment = (Comment) v.getTag();

                // Sends 0 to withdraw a favor the user already holds and 1 to add one.
                final int favorFlag = comment.isOrz > 0 ? 0 : 1;
                WupClient.create(new WupRequest[]{new PostFavorRequest(comment.oid, comment.commentId, deliverTime, favorFlag, deliverSrc)}).execute(new WupCallback() {
                    @Override
                    public void onResponse(WupResponse response) {
                        ResponseCode code = response.getResponseCode();
                        int rspCode = response.getResultCode(PostFavorRequest.class);
                        PostFavorRsp rsp = (PostFavorRsp) response.getData(PostFavorRequest.class);
                        // A successful reply only shows a toast here. In the shown code the count
                        // and flag change only when postFavorSuccess receives a PostFavorEvent.
                        if (code == ResponseCode.SUCCESS) {
                            if (rspCode == 0) {
                                if(favorFlag == 0) {
                                    ToastHelper.success("取消点赞成功");
                                } else {
                                    ToastHelper.success("点赞成功");
                                }
                            } else if (rsp != null && !TextUtils.isEmpty(rsp.msg)) {
                                // A nonzero result code shows the server's own message when one is
                                // given, otherwise a generic failure toast.
                                ToastHelper.error("[" + rsp.msg + "]");
                            } else {
                                ToastHelper.error("操作失败");
                            }
                        } else {
                            if (code == ResponseCode.ERR_NET_NULL) {
                                ToastHelper.error("没有网络，检查网络重试");
                            } else {
                                ToastHelper.error("操作失败");
                            }

                            // On a transport failure the icon is reset to the one matching the
                            // state before the tap. A value of 0 means the comment was favored, so
                            // the favored drawable returns, and setting a new drawable also stops
                            // the running animation.
                            if (favorFlag == 0) {
                                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
                            } else {
                                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
                            }
                        }
                    }
                });
            }
        } else if (vid == R.id.sub_comment_tv1) {
            // Reply clicks pass 1 for the first reply, 2 for the second and 3 for the "more" link,
            // with the tapped view still carrying its Comment tag.
            if (subCommentListener != null) {
                subCommentListener.onClick(v, 1);
            }
        } else if (vid == R.id.sub_comment_tv2) {
            if (subCommentListener != null) {
                subCommentListener.onClick(v, 2);
            }
        } else if (vid == R.id.sub_comment_more_tv) {
            if (subCommentListener != null) {
                subCommentListener.onClick(v, 3);
            }
        } else if (vid == R.id.comment_video_play_btn || vid == R.id.comment_video_sdv1) {
            Comment comment = (Comment) v.getTag();
            if (comment != null && comment.content != null && !CollectionUtils.isEmpty(comment.content.videos)) {
                VideoProfile videoProfile = new VideoProfile();
                CommentVideoInfo commentVideoInfo = comment.content.videos.get(0);
                videoProfile.base = commentVideoInfo.base;
                videoProfile.orz = commentVideoInfo.isOrz != 0;
                AppNavigator.openPlayer(context, videoProfile);
            }
        } else if (vid == R.id.comment_img_sdv1 || vid == R.id.comment_img_sdv2 || vid == R.id.comment_img_sdv3) {
            Comment comment = (Comment) v.getTag(R.id.view_tag1);
            // Index of the tapped thumbnail, stored by bindImages along with the comment.
            int index = (Integer) v.getTag(R.id.view_tag2);

            // The index is checked against the current image list before the viewer opens.
            if (comment != null && comment.content.images != null && index < comment.content.images.size()) {
                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                for (int i = 0; i < comment.content.images.size(); i++) {
                    String imageUrl = comment.content.images.get(i);
                    // A 300-size thumbnail address is made only for non-GIF images on hosts
                    // MediaUrlUtil reports as resizable; any other image gets a null thumbnail and
                    // only its full address.
                    Uri thumbUri = !MediaUrlUtil.isGif(imageUrl) && MediaUrlUtil.isResizableHost(imageUrl) ? Uri.parse(MediaUrlUtil.toSize300Url(imageUrl)) : null;
                    imageItems.add(new ImageItem(thumbUri, Uri.parse(imageUrl)));
                }
                // Opens the viewer on the tapped image. The last argument is true only when the
                // comment has more than one image.
                AppNavigator.openImageViewer(context, imageItems, index, comment.content.images.size() > 1);
            }
        } else {
            // Reached only when this adapter is set as the click listener of a view none of the
            // branches above handles.
            throw new RuntimeException(v + " hasn't been handled");
        }
    }

    /**
     * Runs on the main thread as the annotation requests, which it needs because it changes views.
     * It only sees rows currently attached to listView, so an off-screen comment's count is not
     * changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postFavorSuccess(PostFavorEvent event) {
        // Scans visible rows for the first whose comment has the event's comment id, updates that
        // comment and its favor view, then returns.
        if (event.type == PostFavorEvent.Type.COMMENT_ID) {
            int visibleCount = listView.getChildCount();
            for (int i = 0; i < visibleCount; i++) {
                View v = listView.getChildAt(i);
                CommentViewHolder holder = (CommentViewHolder) v.getTag();
                Comment comment = comments.get(holder.position);
                if (comment.commentId == event.commentId) {
                    // position 0 withdraws a favor and anything else adds one. The count and flag
                    // are kept in step with the drawable bindCommon would choose.
                    if (event.favorOp == 0) {
                        comment.favorNum -= 1;
                        comment.isOrz = 0;
                        holder.favorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_animation, 0, 0, 0);
                    } else {
                        comment.favorNum += 1;
                        comment.isOrz = 1;
                        holder.favorView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orz_zro_animation, 0, 0, 0);
                    }

                    // Same display rule as bindCommon: no number when the count drops to zero or
                    // below.
                    if (comment.favorNum <= 0) {
                        holder.favorView.setText("");
                    } else {
                        holder.favorView.setText(TextFormats.formatCount(comment.favorNum));
                    }
                    return;
                }
            }
        } else if (event.type == PostFavorEvent.Type.OID) {
            int visibleCount = listView.getChildCount();
            for (int i = 0; i < visibleCount; i++) {
                View v = listView.getChildAt(i);
                CommentViewHolder holder = (CommentViewHolder) v.getTag();
                Comment comment = comments.get(holder.position);
                if (comment != null && comment.content != null && comment.content.videos != null && !comment.content.videos.isEmpty()) {
                    for (CommentVideoInfo vi : comment.content.videos) {
                        if (vi.base != null && vi.base.oid == event.oid) {
                            if (event.favorOp == 0) {
                                vi.isOrz = 0;
                                vi.base.favorNum -= 1;
                            } else {
                                vi.isOrz = 1;
                                vi.base.favorNum += 1;
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the tapped reply view and a code of 1, 2 or 3 for the first reply, the second reply
     * or the "more" link.
     */
    public interface SubCommentClickListener {
        public void onClick(View view, int position);
    }

    /**
     * Passing null stops reply clicks from being forwarded.
     */
    public void setSubCommentListener(SubCommentClickListener listener) {
        this.subCommentListener = listener;
    }
}
