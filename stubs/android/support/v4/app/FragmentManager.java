package android.support.v4.app;

import android.util.SparseArray;

/**
 * Stand-in for the support library's FragmentManager: finds the fragments a FragmentActivity
 * created from its layout's {@code <fragment>} tags.
 */
public class FragmentManager {

	private final SparseArray<Fragment> mFragments;

	FragmentManager(SparseArray<Fragment> fragments) {
		mFragments = fragments;
	}

	/** The fragment whose tag had this id, or null. */
	public Fragment findFragmentById(int id) {
		return mFragments.get(id);
	}
}
