package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's PagerAdapter: gives a ViewPager its pages.
 */
public abstract class PagerAdapter {

	public abstract int getCount();

	/** Creates (or finds) the page for the position inside the container and returns its key. */
	public abstract Object instantiateItem(ViewGroup container, int position);

	/** Whether the view is the page of this key. */
	public abstract boolean isViewFromObject(View view, Object object);

	/** Lets go of a page the pager no longer keeps. */
	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
