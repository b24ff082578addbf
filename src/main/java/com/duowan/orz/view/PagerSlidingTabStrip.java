/*
 * Keeps a LinearLayout of TextView tabs inside the scroll view and builds it again from the
 * pager's adapter on each notifyDataSetChanged, which setViewPager and setShouldExpand both call.
 * Highlighting is a separate pass, updateSelection, which runs after every rebuild and on each
 * page selection the listener added in setViewPager reports. It marks the tab at the pager's
 * current index as selected and gives it the selected colour. A tab tap only sets the pager's
 * item, and the highlight follows through that listener.
 */
package com.duowan.orz.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.orz.R;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page; the tab of the current page is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private boolean shouldExpand;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width when the tabs are narrower,
		// which expanding tabs (width 0, weight 1) need in order to share it.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateSelection();
			}
		});
		notifyDataSetChanged();
	}

	/** Tabs share the width equally when true; otherwise each is as wide as its title. */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		notifyDataSetChanged();
	}

	/** Builds the tabs again from the adapter's current pages. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		// Without a pager or an adapter, count is 0 and the strip stays empty.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = getResources().getDimensionPixelSize(R.dimen.orz_lists_tab_padding);
		for (int i = 0; i < count; i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams params = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, params);
		}
		updateSelection();
	}

	private void updateSelection() {
		// -1 matches no tab, so without a pager every tab is drawn unselected.
		int current = pager == null ? -1 : pager.getCurrentItem();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setSelected(i == current);
			tab.setTextColor(ContextCompat.getColor(getContext(),
					i == current ? R.color.orz_lists_tab_selected : R.color.orz_lists_tab_text));
		}
	}
}
