package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment: a piece of an activity's layout, declared by a
 * {@code <fragment>} tag and created by FragmentActivity, which gives it its activity and asks it
 * for its view.
 */
public class Fragment {

	FragmentActivity mActivity;
	boolean mRetainInstance;

	/** The fragment's view; the default has none. */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public FragmentActivity getActivity() {
		return mActivity;
	}

	public Resources getResources() {
		return mActivity.getResources();
	}

	/** A retained fragment is handed to the activity that replaces its own on recreation. */
	public void setRetainInstance(boolean retain) {
		mRetainInstance = retain;
	}
}
