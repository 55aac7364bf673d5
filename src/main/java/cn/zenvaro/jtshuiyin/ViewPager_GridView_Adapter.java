/*
 * Pages over a fixed list of prebuilt views: each view is added to the pager when its page is
 * shown and removed when the page is discarded.
 */
package cn.zenvaro.jtshuiyin;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 适配器: one page per view.
 */
public class ViewPager_GridView_Adapter extends PagerAdapter {
	private final List<View> views;

	public ViewPager_GridView_Adapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself, so an identity test is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view must not already have a parent here, or addView throws; destroyItem removes it
		// again, which keeps that true.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
