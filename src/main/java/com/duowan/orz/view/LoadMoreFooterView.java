/*
 * A footer for a BiBaseListView that switches between loading, no-more, hidden and error states.
 * Each state method sets the click listener, visibility, text and spinner together, so no setting
 * carries over from the previous state, and only the error state is clickable.
 */
package com.duowan.orz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.biger.BiBaseListView;
import com.duowan.orz.R;

public class LoadMoreFooterView extends LinearLayout implements BiBaseListView.LoadMoreFooter {

	private TextView messageText;
	private View loadingView;
	private OnClickListener errorClickListener;
	

	public LoadMoreFooterView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this view as root attaches the inflated layout to this LinearLayout.
		View rootView = inflater.inflate(R.layout.bi_pinned_listview_footer_item, this);
		messageText = (TextView) rootView.findViewById(R.id.loading_text);
		loadingView = rootView.findViewById(R.id.loading_bar);
		
	}

	@Override
	public void showLoading() {
		setOnClickListener(null);
		setVisibility(View.VISIBLE);
		messageText.setText("加载中...");
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNoMore() {
		setOnClickListener(null);
		setVisibility(View.VISIBLE);
		messageText.setText("没有更多数据了");
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void reset() {
		// reset hides the footer but restores the loading text and spinner, so the next showing
		// starts from the loading look.
		setOnClickListener(null);
		setVisibility(View.GONE);
		messageText.setText("加载中...");
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError(String errorInfo) {
		// The error listener is read at call time, so setErrorClickListener must come before
		// showError for that state to respond to taps.
		setOnClickListener(errorClickListener);
		setVisibility(View.VISIBLE);
		messageText.setText(errorInfo);
		loadingView.setVisibility(View.GONE);
	}
	
	public void setErrorClickListener(OnClickListener listener){
		this.errorClickListener=listener;
	}

}
