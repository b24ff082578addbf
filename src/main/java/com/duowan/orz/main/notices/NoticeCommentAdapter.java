/*
 * Turns a list of Notification records into rows of a notice list. getView inflates or reuses a
 * row and its ViewHolder, then updateHolder decodes the notification's byte payload through
 * parseItem into a NoticeItem, which holds a NoticeComment for types 1 to 3 or a NoticeVideo for
 * types 4 to 8. bindItem then picks one of two row layouts and three display flags from the type.
 * Click handlers are attached once per inflated row. They read the holder's current item when
 * clicked and forward to the NoticeListener, which setListener may set or replace at any time.
 */
package com.duowan.orz.main.notices;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.orz.Orz.NoticeComment;
import com.duowan.orz.Orz.NoticeVideo;
import com.duowan.orz.Orz.Notification;
import com.duowan.orz.R;
import com.duowan.orz.image.DraweeImageLoader;
import com.duowan.orz.utils.DateTextFormatter;
import com.duowan.orz.utils.TextFormats;
import com.duowan.taf.jce.JceInputStream;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funbox.lang.utils.BoxLog;

final class NoticeCommentAdapter extends ArrayAdapter<Notification> {

    /**
     * Read when a click happens, not when a row is bound; while it is null every click is ignored.
     */
    private NoticeListener listener;

    NoticeCommentAdapter(Context context) {
        // getView is overridden and inflates orz_notice_comment_list_item itself, so the resource
        // id passed here is not used to build rows.
        super(context, -1);
    }

    void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        Notification notification = getItem(position);
        // A null convertView means the list has no recycled row to offer. A new row is inflated
        // with attachToRoot false because the list itself adds the returned view to parent.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.orz_notice_comment_list_item,
                    parent, false);
            holder = new ViewHolder();
            initViews(holder, convertView);
            // Keeping the holder as the tag lets a recycled row skip the findViewById lookups and
            // reuse the listeners already attached in initViews.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so every view an earlier binding touched must be
        // set again here.
        updateHolder(holder, notification);
        return convertView;
    }

    /**
     * Called once per inflated row. It fills the holder's view fields and attaches listeners that
     * stay with the row through every later rebinding.
     */
    private void initViews(final ViewHolder holder, View view) {

        holder.itemLayout = view.findViewById(R.id.item_layout);
        // Click listeners capture the holder, not a position. The holder is rebound on each
        // getView, so a click reports whatever notification the row shows at that moment. A row
        // whose payload was empty has no item and reports no click.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.item != null) {
                    listener.onItemClick(holder);
                }
            }
        });
        holder.avatar = (SimpleDraweeView) view.findViewById(R.id.user_av_sdv);
        // Only the comment is passed on. For video types 4 to 8 parseItem leaves the comment null,
        // so the listener receives null for those rows.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.item != null) {
                    listener.onAvatarClick(holder.item.getComment());
                }
            }
        });
        holder.avatarBadge = (ImageView) view.findViewById(R.id.user_av_bottom_iv);
        holder.nickView = (TextView) view.findViewById(R.id.user_nick_tv);
        holder.timeView = (TextView) view.findViewById(R.id.comment_time_tv);
        holder.timeView2 = (TextView) view.findViewById(R.id.comment_time_tv2);
        holder.contentView = (TextView) view.findViewById(R.id.comment_tv);
        holder.replyView = (TextView) view.findViewById(R.id.replay_tv);
        // The reply view is made visible only for types 2, 5 and 6, so only those rows can produce
        // this callback.
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.item != null) {
                    listener.onReplyClick(holder);
                }
            }
        });
        holder.snapshotView = (SimpleDraweeView) view.findViewById(R.id.video_snapshot_sv);
        holder.playIcon = (ImageView) view.findViewById(R.id.video_play_iv);
        // The play icon forwards the whole holder, so the listener can read both the raw
        // notification and the decoded item.
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.item != null) {
                    listener.onPlayClick(holder);
                }
            }
        });
    }

    private void updateHolder(ViewHolder holder, Notification notification) {
        // A null item from getItem is only logged; nothing in the holder or its views is changed.
        if (notification == null) {
            BoxLog.error("NoticeCommentAdapter", "updateHolder error for item is null.");
        } else {
            // Stored alongside the decoded item so listeners given the holder can reach the raw
            // notification.
            holder.notification = notification;
            // The payload is decoded again on every bind, including when a recycled row shows the
            // same notification again.
            holder.item = toNoticeItem(notification);
            // An empty payload gives no item: the row's views are cleared instead of bound.
            if (holder.item != null) {
                bindItem(holder, holder.item);
            } else {
                clearViews(holder);
            }
        }
    }

    /**
     * Blanks a row whose payload was empty, so a recycled row shows none of its previous notice.
     * The (Uri) casts select the Uri overload of setImageURI rather than the String one.
     */
    private void clearViews(ViewHolder holder) {
        holder.avatar.setImageURI((Uri) null);
        holder.snapshotView.setImageURI((Uri) null);
        holder.avatarBadge.setVisibility(View.GONE);
        holder.nickView.setText(null);
        holder.timeView.setText(null);
        holder.timeView2.setText(null);
        holder.contentView.setText(null);
        holder.replyView.setVisibility(View.GONE);
    }

    /**
     * Notice times arrive in seconds and the formatter takes milliseconds, so 90 becomes 90000.
     * The product is computed in long.
     */
    private String formatTime(long utcSecondTime) {
        return DateTextFormatter.formatRelativeTime(utcSecondTime * 1000);
    }

    /**
     * Maps the type to a layout and three flags, passed in the order highlight, show reply, show
     * badge. Type 1 is plain text with a badge, 2, 5 and 6 are highlighted with reply and badge, 3
     * is highlighted only, and 4 is plain with a badge. Types 7 and 8 use the timeView2 layout,
     * highlighted only. Types 1 to 3 read the comment and its postTime; types 4 to 8 read the
     * video and its eventTime.
     */
    private void bindItem(ViewHolder holder, NoticeItem item) {
        NoticeComment comment = item.getComment();
        NoticeVideo video = item.getVideo();
        switch (item.getType()) {
            case 1:
                if (comment != null) {
                    bindTimeOneLayout(holder,
                            comment.video.base.coverUrl,
                            comment.iconUrl,
                            comment.nickName,
                            formatTime(comment.postTime),
                            comment.message,
                            false,
                            false,
                            true);
                }
                break;
            case 2:
                if (comment != null) {
                    bindTimeOneLayout(holder,
                            comment.video.base.coverUrl,
                            comment.iconUrl,
                            comment.nickName,
                            formatTime(comment.postTime),
                            comment.message,
                            true,
                            true,
                            true);
                }
                break;
            case 3:
                if (comment != null) {
                    bindTimeOneLayout(holder,
                            comment.video.base.coverUrl,
                            comment.iconUrl,
                            comment.nickName,
                            formatTime(comment.postTime),
                            comment.message,
                            true,
                            false,
                            false);
                }
                break;
            case 4:
                if (video != null) {
                    bindTimeOneLayout(holder,
                            video.video.base.coverUrl,
                            video.iconUrl,
                            video.nickName,
                            formatTime(video.eventTime),
                            video.message,
                            false,
                            false,
                            true);
                }
                break;
            case 5:
                if (video != null) {
                    bindTimeOneLayout(holder,
                            video.video.base.coverUrl,
                            video.iconUrl,
                            video.nickName,
                            formatTime(video.eventTime),
                            video.message,
                            true,
                            true,
                            true);
                }
                break;
            case 6:
                if (video != null) {
                    bindTimeOneLayout(holder,
                            video.video.base.coverUrl,
                            video.iconUrl,
                            video.nickName,
                            formatTime(video.eventTime),
                            video.message,
                            true,
                            true,
                            true);
                }
                break;
            case 7:
                if (video != null) {
                    // Types 7 and 8 are the only ones bound with the layout that puts the time in
                    // timeView2.
                    bindTimeTwoLayout(holder,
                            video.video.base.coverUrl,
                            video.iconUrl,
                            video.nickName,
                            formatTime(video.eventTime),
                            video.message,
                            true,
                            false,
                            false);
                }
                break;
            case 8:
                if (video != null) {

                    bindTimeTwoLayout(holder,
                            video.video.base.coverUrl,
                            video.iconUrl,
                            video.nickName,
                            formatTime(video.eventTime),
                            video.message,
                            true,
                            false,
                            false);
                }
                break;
        }
    }

    /**
     * Matches bindTimeOneLayout except that the time goes to timeView2 and the content is anchored
     * below timeView2 instead of below the name.
     */
    private void bindTimeTwoLayout(ViewHolder holder, String coverUrl, String headUrl, String nickName,
                                   String noticeTime, String noticeContent, boolean ishighlight, boolean isShowReply,
                                   boolean isShowBadge) {
        DraweeImageLoader.load(headUrl, holder.avatar);
        holder.snapshotView.setImageURI(Uri.parse(coverUrl));
        // Whenever the badge is shown it uses the same favor icon; only its visibility depends on
        // the type.
        if (isShowBadge) {
            holder.avatarBadge.setVisibility(View.VISIBLE);
            holder.avatarBadge.setImageResource(R.mipmap.messages_type_favor_ic);
        } else {
            holder.avatarBadge.setVisibility(View.GONE);
        }
        holder.nickView.setText(nickName);
        // Both time views are set on each bind because a recycled row may last have used the other
        // layout.
        holder.timeView.setVisibility(View.GONE);
        holder.timeView2.setVisibility(View.VISIBLE);
        holder.timeView2.setText(noticeTime);
        // Highlighted text uses 666666 with the leading name greyed by highlightName. Plain text
        // is 999999 throughout.
        if (ishighlight) {
            holder.contentView.setTextColor(getContext().getResources().getColor(R.color.orz_text_color_666666));
            holder.contentView.setText(highlightName(noticeContent));
        } else {
            holder.contentView.setText(noticeContent);
            holder.contentView.setTextColor(getContext().getResources().getColor(R.color.orz_text_color_999999));
        }
        holder.replyView.setVisibility(isShowReply ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams contentTextParams = (RelativeLayout.LayoutParams) holder.contentView.getLayoutParams();
        // addRule with BELOW replaces any anchor set by an earlier bind with the other layout, so
        // a recycled row moves its content to the right place.
        contentTextParams.addRule(RelativeLayout.BELOW, holder.timeView2.getId());
        // Changing the layout params in place does not start a new layout pass by itself, so the
        // parent is asked to lay out again.
        holder.contentView.getParent().requestLayout();
    }

    private void bindTimeOneLayout(ViewHolder holder, String coverUrl, String headUrl, String nickName,
                                   String noticeTime, String noticeContent, boolean ishighlight, boolean isShowReply,
                                   boolean isShowBadge) {
        DraweeImageLoader.load(headUrl, holder.avatar);
        holder.snapshotView.setImageURI(Uri.parse(coverUrl));
        if (isShowBadge) {
            holder.avatarBadge.setVisibility(View.VISIBLE);
            holder.avatarBadge.setImageResource(R.mipmap.messages_type_favor_ic);
        } else {
            holder.avatarBadge.setVisibility(View.GONE);
        }
        holder.nickView.setText(nickName);
        // The single-time layout shows timeView and hides timeView2, the reverse of
        // bindTimeTwoLayout.
        holder.timeView.setVisibility(View.VISIBLE);
        holder.timeView2.setVisibility(View.GONE);
        holder.timeView.setText(noticeTime);
        if (ishighlight) {
            holder.contentView.setTextColor(getContext().getResources().getColor(R.color.orz_text_color_666666));
            holder.contentView.setText(highlightName(noticeContent));
        } else {
            holder.contentView.setText(noticeContent);
            holder.contentView.setTextColor(getContext().getResources().getColor(R.color.orz_text_color_999999));
        }
        holder.replyView.setVisibility(isShowReply ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams contentTextParams = (RelativeLayout.LayoutParams) holder.contentView.getLayoutParams();
        contentTextParams.addRule(RelativeLayout.BELOW, holder.nickView.getId());
        holder.contentView.getParent().requestLayout();
    }

    // Greys out the name in front of the full-width colon, colon included.
    private SpannableStringBuilder highlightName(String noticeContent) {
        SpannableStringBuilder ssb;
        // Empty or missing text gives an empty builder, so this method always returns a non-null
        // value for setText.
        if (TextFormats.isEmptyText(noticeContent)) {
            ssb = new SpannableStringBuilder();
        } else {
            ssb = new SpannableStringBuilder(noticeContent);
            int position = noticeContent.indexOf("：");
            // position > 0 skips both a missing colon (-1) and a colon at the very start, which
            // would leave an empty name. For "abc：hello" the colon is at index 3, so the span
            // covers indexes 0 to 4, which is "abc：".
            if (position > 0) {
                String name = noticeContent.substring(0, position);
                ssb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.orz_text_color_999999)),
                        0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    private NoticeItem toNoticeItem(Notification newNotification) {
        return parseItem(newNotification.data, newNotification.type);
    }

    /**
     * Returns null for a null or empty buffer, which makes the row clear itself. Types 1 to 3
     * decode a NoticeComment from the JCE bytes and types 4 to 8 a NoticeVideo. Any other type
     * yields an item with both payloads null.
     */
    private NoticeItem parseItem(byte[] itemBuffer, int itemType) {
        if (itemBuffer == null || itemBuffer.length == 0) {
            return null;
        }

        NoticeComment noticeComment = null;
        NoticeVideo noticeVideo = null;
        switch (itemType) {
            case 1:
            case 2:
            case 3:
                noticeComment = new NoticeComment();
                noticeComment.readFrom(new JceInputStream(itemBuffer));
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                noticeVideo = new NoticeVideo();
                noticeVideo.readFrom(new JceInputStream(itemBuffer));
                break;
        }
        return new NoticeItem(itemType, noticeComment, noticeVideo);
    }

    /**
     * Row callbacks, each fired only when a listener is set and the row holds a decoded item.
     */
    interface NoticeListener {
        void onItemClick(ViewHolder holder);

        void onAvatarClick(NoticeComment comment);

        void onReplyClick(ViewHolder holder);

        void onPlayClick(ViewHolder holder);
    }

    /**
     * One per inflated row, kept as the row's tag. The view fields are fixed once in initViews.
     * notification and item change on every bind and are what the click handlers and listeners
     * read.
     */
    static class ViewHolder {
        Notification notification;
        NoticeItem item;
        View itemLayout;
        ImageView avatarBadge;
        SimpleDraweeView avatar;
        TextView nickView;
        TextView timeView;
        TextView timeView2;
        TextView contentView;
        TextView replyView;
        SimpleDraweeView snapshotView;
        ImageView playIcon;
    }

}
