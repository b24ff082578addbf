/*
 * Shows one category of the logged-in user's activity as a paged, pull-to-refresh list of video
 * profiles fetched with ActivityListRequest. createView builds the list, its load-more footer and
 * the adapter. onInitViews connects pull-up and pull-down gestures to loadData. onInitData reads
 * the category from the arguments, styles the empty view and starts the first load. loadData keeps
 * a page cursor in nextId/nextOffset, replaces the adapter's items on a first load or refresh, and
 * appends them on pull-up. The adapter is registered with EventBus in onInitViews and unregistered
 * in onDestroy, so the two calls must stay paired.
 */
package com.duowan.orz.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

import com.duowan.biger.BiBaseListView;
import com.duowan.biger.BiOnScrollListener;
import com.duowan.orz.Orz.ActivityListRsp;
import com.duowan.orz.Orz.VideoProfile;
import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseFragment;
import com.duowan.orz.proto.ActivityListRequest;
import com.duowan.orz.utils.AppNavigator;
import com.duowan.orz.utils.LoadType;
import com.duowan.orz.view.LoadMoreFooterView;
import com.duowan.orz.view.ToastHelper;
import com.duowan.orz.view.ptr.OrzPtrFrameLayout;
import com.funbox.lang.wup.ResponseCode;
import com.funbox.lang.wup.WupCallback;
import com.funbox.lang.wup.WupResponse;

public class OrzUserActivityFragment extends BaseFragment {
	/**
	 * Category sent in every request; set from the "arg_type" argument, then overridden by the
	 * category's count when "arg_category" is present.
	 */
	private int categoryType;
	private OrzUserActivityCategory category;

	private TextView emptyView;
	private BiBaseListView listView;
	private PtrFrameLayout ptrFrameLayout;
	private LoadMoreFooterView footerView;
	private VideoProfileAdapter adapter;

	private int loadFlag = 0;
	/**
	 * Paging cursor copied from the last non-empty response; -1 is the value a refresh sends for
	 * the first page.
	 */
	private long nextId = -1;
	private long nextOffset = -1;

	private boolean initialized = false;

	private View rootView2;

	@Override
	protected View createView(LayoutInflater inflater) {
		rootView2 = View.inflate(getActivity(), R.layout.orz_user_activity_fragment_layout, null);

		listView = (BiBaseListView) rootView2.findViewById(R.id.blv_material_list);
		ptrFrameLayout = (OrzPtrFrameLayout) rootView2.findViewById(R.id.fl_list_header);
		emptyView = (TextView) rootView2.findViewById(R.id.list_empty_view);
		// Starts hidden; loadData hides it during a request and sets it again from the adapter's
		// count once the response arrives.
		emptyView.setVisibility(View.GONE);

		footerView = new LoadMoreFooterView(getContext());
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setEmptyView(emptyView);

		listView.addFooterView(footerView);
		// The footer row also acts as the list's load-more displayer, so startLoadMore,
		// setNoMoreData and showLoadMoreError drive what the footer shows.
		listView.setDataLoadDisplayer(footerView);
		listView.setOnItemClickListener(itemClickListener);

		adapter = new VideoProfileAdapter(getActivity());
		listView.setAdapter(adapter);

		return rootView2;
	}

	@Override
	protected void onInitViews() {
		// Registering an already registered subscriber makes EventBus throw, so this must run once
		// per instance, balanced by the unregister in onDestroy.
		EventBus.getDefault().register(adapter);

		listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				hideLoading();
				loadData(LoadType.PULL_UP);
			}
		});

		listView.setBiOnScrollListener(new BiOnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		ptrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down starts a refresh only when the content cannot scroll further up, so
				// pulling mid-list just scrolls.
				return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				hideLoading();
				loadData(LoadType.PULL_DOWN);
			}
		});

	}

	@Override
	protected void onInitData() {
		Bundle args = getArguments();
		// getArguments() is dereferenced without a null check, so the fragment must be created
		// with arguments; newInstance always sets them.
		Object argType = args.get("arg_type");
		if (argType != null) {
			categoryType = (Integer) argType;
		}

		// newInstance stores only "arg_category", so for it the type comes from category.count;
		// e.g. the "我分享的" tab has count 3 and selects the share icon below.
		category = (OrzUserActivityCategory) args.get("arg_category");
		if (category != null) {
			categoryType = category.count;
		}

		// Only values 2, 3 and 4 restyle the empty view; any other value keeps the layout's
		// default icon and text.
		if (categoryType == 2) {
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.orz_user_activity_empty_faver, 0, 0);
			emptyView.setText(R.string.orz_user_activity_empty_text1);
		} else if (categoryType == 3) {
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.orz_user_activity_empty_share, 0, 0);
			emptyView.setText(R.string.orz_user_activity_empty_text2);
		} else if (categoryType == 4) {
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.orz_user_activity_empty_viewed, 0, 0);
			emptyView.setText(R.string.orz_user_activity_empty_text3);
		}

		loadData(LoadType.FISRT_IN);
	}

	private void loadData(final LoadType loadType) {
		// Hidden while loading so it does not show stale content under the loading indicator or
		// refresh header.
		if (emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
		if (loadType == LoadType.FISRT_IN) {
			showLoading();
		}

		if (loadType == LoadType.PULL_UP) {
			listView.startLoadMore();
		}

		// A refresh sends the first-page cursor, so it never sends a cursor left over from earlier
		// paging. The stored cursor is only replaced from a non-empty response.
		long reqId = nextId;
		long reqOffset = nextOffset;
		if (loadType == LoadType.FISRT_IN || loadType == LoadType.PULL_DOWN) {
			reqId = -1;
			reqOffset = -1;
		}

		// The request carries the current user's uid, the category and the chosen cursor.
		ActivityListRequest request = new ActivityListRequest(LoginClient.getInstance().getUid(), categoryType, reqId,
				reqOffset);
		requestData(new WupCallback() {
			@Override
			public void onResponse(WupResponse response) {
				// The indicator matching the load type is stopped before the outcome is checked,
				// so it stops on success and on every failure path.
				if (loadType == LoadType.FISRT_IN) {
					hideLoading();
				} else if (loadType == LoadType.PULL_DOWN) {
					ptrFrameLayout.refreshComplete();
				}
				// The response code reports transport success; resultCode is the server's result,
				// where a negative value means failure.
				if (response.getResponseCode() == ResponseCode.SUCCESS) {
					int resultCode = response.getResultCode(ActivityListRequest.class);
					ActivityListRsp rsp = (ActivityListRsp) response.getData(ActivityListRequest.class);
					if (resultCode >= 0) {
						// An empty page leaves the cursor and list untouched and returns early,
						// skipping the final visibility block; a pull-up then marks the end of
						// data.
						if (rsp == null || rsp.videos == null || rsp.videos.isEmpty()) {
							if (loadType == LoadType.PULL_UP) {
								listView.setNoMoreData();
							}
							if (adapter.getCount() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							}
							return;
						}

						listView.finishLoadMore();
						// A nextId of -2 marks the last page, so no further pull-up loads are
						// offered.
						if (rsp.nextId == -2) {
							listView.setNoMoreData();
						}
						nextId = rsp.nextId;
						nextOffset = rsp.nextOffset;
						// setItems with true replaces the list on a first load or refresh; a
						// pull-up appends, e.g. 20 shown items plus a 10-item page gives 30.
						if (loadType == LoadType.PULL_DOWN || loadType == LoadType.FISRT_IN) {
							adapter.setItems(rsp.videos, true);
						} else {
							adapter.addItems(rsp.videos);
						}
					} else {
						listView.finishLoadMore();
						if (loadType == LoadType.PULL_UP) {
							listView.showLoadMoreError("获取数据失败");
						} else {
							// The server's message is shown when a response body exists; otherwise
							// a generic failure text is shown.
							ToastHelper.error(rsp != null ? rsp.msg : "获取数据失败");
						}
					}

				} else if (response.getResponseCode() == ResponseCode.ERR_NET_NULL) {
					// With no network the toast always appears, and a pull-up also shows the error
					// in the footer.
					ToastHelper.error("当前没有网络，检查网络后刷新");
					if (loadType == LoadType.PULL_UP) {
						listView.showLoadMoreError("获取数据失败");
					}
				} else {
					if (loadType == LoadType.PULL_UP) {
						listView.showLoadMoreError("获取数据失败");
					} else {
						ToastHelper.error("获取数据失败");
					}
				}

				// Runs for every non-empty or failed response, so the empty view reflects the
				// adapter's final count.
				if (adapter.getCount() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}, request);
	}

	/**
	 * Stores the category as a Serializable argument, so the fragment can rebuild it after the
	 * system recreates it.
	 */
	public static OrzUserActivityFragment newInstance(OrzUserActivityCategory category) {
		OrzUserActivityFragment fragment = new OrzUserActivityFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("arg_category", category);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(adapter);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
			// The footer was added with no data object, so tapping it yields null here and is
			// ignored.
			VideoProfile profile = (VideoProfile) adapterView.getItemAtPosition(pos);
			if (profile != null) {
				AppNavigator.openPlayer(getActivity(), profile);
			}
		}
	};
}
