/*
 * Binds VideoProfile items to rows showing cover, title, play count and duration, and reuses each
 * row's ViewHolder through the view tag. Its EventBus subscribers run on the main thread and patch
 * favor and comment data in place on the first item whose oid matches. They do not notify the
 * list, so a visible row changes only when it is bound again.
 */
package com.duowan.orz.user;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.event.PostCommentEvent;
import com.duowan.orz.event.PostFavorEvent;
import com.duowan.orz.event.RemoveCommentEvent;
import com.duowan.orz.main.BaseListAdapter;
import com.duowan.orz.utils.TextFormats;
import com.duowan.orz.video.PlayerDisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoProfileAdapter extends BaseListAdapter<VideoProfile> implements View.OnClickListener {

	public VideoProfileAdapter(Context context) {
		super(context);
	}

	/**
	 * A new row is inflated only when there is no view to recycle; a recycled row reuses the
	 * ViewHolder stored in its tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.orz_user_activity_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		bindView(position, holder);
		return convertView;
	}

	private void bindView(int position, ViewHolder holder) {
		VideoProfile item = items.get(position);
		holder.cover.setImageURI(Uri.parse(item.base.coverUrl));
		holder.title.setText(item.base.title);
		holder.playCount.setText(TextFormats.formatCount(item.base.viewNum) + " 次播放");
		holder.duration.setText(PlayerDisplayUtils.getInstance().formatSeconds(item.base.duration));

		// An empty title hides its text view, and it is shown again when the recycled row gets an
		// item with a title.
		if (TextUtils.isEmpty(item.base.title)) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setItems(List<VideoProfile> newItems, boolean clear) {
		super.setItems(newItems, clear);
	}

	@Override
	public int getCount() {
		// A null item list counts as zero rows.
		return items == null ? 0 : items.size();
	}

	private static class ViewHolder {
		public SimpleDraweeView cover;
		public TextView title;
		public TextView playCount;
		public ImageView playIcon;
		public TextView duration;

		public ViewHolder(View v) {
			cover = (SimpleDraweeView) v.findViewById(R.id.user_activity_video_cover_sdv);
			title = (TextView) v.findViewById(R.id.user_activity_video_title_tv);
			playCount = (TextView) v.findViewById(R.id.user_activity_video_play_num_tv);
			playIcon = (ImageView) v.findViewById(R.id.user_activity_video_play_iv);
			duration = (TextView) v.findViewById(R.id.user_activity_video_duration_tv);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void postFavorSuccess(PostFavorEvent event) {
		// Only OID-type events apply. favorOp 0 lowers the favor count and clears the orz flag;
		// any other value raises the count and sets the flag.
		if (event.type != PostFavorEvent.Type.OID) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			VideoProfile item = items.get(i);
			if (item.base.oid == event.oid) {
				if (event.favorOp == 0) {
					item.base.favorNum--;
					item.orz = false;
				} else {
					item.base.favorNum++;
					item.orz = true;
				}
				break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPostCommentEvent(PostCommentEvent event) {
		// Each posted comment raises the matching item's comment count by one.
		for (int i = 0; i < items.size(); i++) {
			VideoProfile item = items.get(i);
			if (item.base.oid == event.oid) {
				item.base.commentNum++;
				break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRemoveCommentEvent(RemoveCommentEvent event) {
		// Lowers the comment count of the first item whose id matches the event by the comments removed
		// with it.
		for (int i = 0; i < items.size(); i++) {
			VideoProfile item = items.get(i);
			if (item.base.oid == event.oid) {
				item.base.commentNum -= event.count;
				break;
			}
		}
	}
}
