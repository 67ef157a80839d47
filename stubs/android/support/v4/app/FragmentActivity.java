package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentActivity: an Activity whose layouts may hold
 * {@code <fragment android:name="..." android:id="...">} tags of support Fragments. Inflating such
 * a tag creates the fragment (or takes the retained one of the activity this one replaces), asks
 * it for its view, gives that view the tag's id and keeps the fragment for findFragmentById.
 */
public class FragmentActivity extends Activity {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	private final FragmentManager mFragmentManager = new FragmentManager(mFragments);

	public FragmentManager getSupportFragmentManager() {
		return mFragmentManager;
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		if (!"fragment".equals(name)) {
			return super.onCreateView(parent, name, context, attrs);
		}
		String className = attrs.getAttributeValue(ANDROID_NS, "name");
		if (className == null) {
			className = attrs.getAttributeValue(null, "class");
		}
		int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
		Object last = getLastNonConfigurationInstance();
		@SuppressWarnings("unchecked")
		Fragment fragment = last instanceof SparseArray ? ((SparseArray<Fragment>) last).get(id) : null;
		if (fragment == null) {
			try {
				fragment = (Fragment) Class.forName(className, true, getClassLoader()).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new InflateException(attrs.getPositionDescription() + ": cannot create fragment " + className, e);
			}
		}
		fragment.mActivity = this;
		View view = fragment.onCreateView(getLayoutInflater(), (ViewGroup) parent, null);
		view.setId(id);
		mFragments.put(id, fragment);
		return view;
	}

	/** Hands the retained fragments on to the activity that replaces this one. */
	@Override
	public Object onRetainNonConfigurationInstance() {
		SparseArray<Fragment> retained = new SparseArray<Fragment>();
		for (int i = 0; i < mFragments.size(); i++) {
			if (mFragments.valueAt(i).mRetainInstance) {
				retained.put(mFragments.keyAt(i), mFragments.valueAt(i));
			}
		}
		return retained;
	}
}
