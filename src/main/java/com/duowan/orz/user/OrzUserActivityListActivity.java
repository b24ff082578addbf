/*
 * Hosts a tabbed ViewPager with one OrzUserActivityFragment per activity category, with tabs drawn
 * by PagerSlidingTabStrip. initActivity wires the pager and tab strip, then loadData builds the
 * categories through loadCategories. The category list is fixed: a count-2 tab that exists only
 * for a logged-in user, followed by counts 3 and 4. Fragments are cached per category count and
 * created lazily by the adapter.
 */
package com.duowan.orz.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.duowan.orz.R;
import com.duowan.orz.login.LoginClient;
import com.duowan.orz.main.BaseActivity;
import com.duowan.orz.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrzUserActivityListActivity extends BaseActivity {

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private OrzUserActivityPagerAdapter pagerAdapter;

	@Override
	public boolean initActivity(Bundle savedInstanceState) {
		setContentView(R.layout.orz_user_activity_list_layout);
		actionBar.setTitle("我的足迹");

		viewPager = (ViewPager) findView(R.id.user_activity_viewpager);
		tabStrip = (PagerSlidingTabStrip) findView(R.id.user_activity_type_indicator);

		pagerAdapter = new OrzUserActivityPagerAdapter(getSupportFragmentManager());
		// Keeps up to two pages on each side in memory, so with at most three tabs every page
		// stays loaded and does not refetch when switched to.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
		return true;
	}

	@Override
	public void bindEvents() {

	}

	@Override
	public void loadData() {
		loadCategories();
	}

	class OrzUserActivityPagerAdapter extends FragmentPagerAdapter {
		private List<OrzUserActivityCategory> categories = new ArrayList<OrzUserActivityCategory>();
		private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

		/**
		 * Rebuilds the category list from scratch: the built-in tabs first, then any extra
		 * categories from the list, after which the tab strip and the pager are refreshed.
		 */
		public void setCategories(List<OrzUserActivityCategory> list) {
			categories.clear();

			// The count-2 tab appears only for a logged-in user, so a guest sees two tabs and a
			// logged-in user sees three.
			if (LoginClient.getInstance().isLoggedIn()) {
				OrzUserActivityCategory category = new OrzUserActivityCategory();
				category.count = 2;
				category.name = "我跪过的";
				categories.add(category);
			}

			OrzUserActivityCategory category = new OrzUserActivityCategory();
			category.count = 3;
			category.name = "我分享的";
			categories.add(category);

			category = new OrzUserActivityCategory();
			category.count = 4;
			category.name = "我看过的";
			categories.add(category);

			// Both branches refresh and show the tab strip; they differ only in appending the
			// extra categories.
			if (list != null && list.size() > 0) {
				categories.addAll(list);
				tabStrip.notifyDataSetChanged();
				tabStrip.setVisibility(View.VISIBLE);
			} else {
				tabStrip.notifyDataSetChanged();
				tabStrip.setVisibility(View.VISIBLE);
			}
			notifyDataSetChanged();
		}

		public OrzUserActivityPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).name;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			OrzUserActivityCategory category = categories.get(position);
			// The cache is keyed by category count, so positions whose categories share a count
			// return the same fragment instance.
			if (fragmentCache.get(category.count) == null) {
				fragment = OrzUserActivityFragment.newInstance(category);
				fragmentCache.put(category.count, fragment);
			} else {
				fragment = fragmentCache.get(category.count);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return categories == null ? 0 : categories.size();
		}
	}

	private void loadCategories() {
		// Passing null yields only the built-in categories.
		pagerAdapter.setCategories(null);
	}
}
