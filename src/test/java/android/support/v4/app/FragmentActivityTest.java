/*
 * Checks that a support-library fragment declared by a fragment tag gets the tag's id, and that
 * once it is retained it survives the activity being recreated. Screen builds the tag from an XML
 * string at run time and passes it to the activity's own view factory. The test then looks the
 * fragment up by that id, retains it, recreates the activity and checks the same instance is
 * attached to the new activity.
 */
package android.support.v4.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/** The map screens find their map fragment by id and, once retained, keep it across recreation. */
@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTest {

	/**
	 * Returns a plain view so the fragment has a view that findViewById(7) can find in the layout.
	 */
	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new View(getActivity());
		}
	}

	public static class Screen extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				XmlPullParser parser = Xml.newPullParser();
				// With namespace processing on, the android: attributes resolve to the Android
				// namespace, which the fragment factory reads name and id from.
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(new StringReader("<fragment xmlns:android=\"http://schemas.android.com/apk/res/android\""
						+ " android:name=\"" + Page.class.getName() + "\" android:id=\"7\"/>"));
				// The parser moves to the start tag, so the attribute set made from it describes
				// the fragment element.
				parser.next();
				// The inflater reads only compiled layouts and hands each tag to the activity's
				// factory; this uncompiled tag goes to the factory directly.
				setContentView(onCreateView(null, "fragment", this, Xml.asAttributeSet(parser)));
			} catch (Exception e) {
				// Checked parser exceptions cannot leave onCreate, so they are rethrown unchecked
				// and fail the test.
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void fragmentTagIsFoundByIdAndRetainedAcrossRecreation() {
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
		Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(7);
		assertSame(fragment.getActivity(), controller.get());
		assertNotNull(controller.get().findViewById(7));
		// Retaining must be set before recreate, or the manager would destroy this instance and
		// build a new one.
		fragment.setRetainInstance(true);

		controller.recreate();

		// The same object comes back under the same id, and the next line shows it now points at
		// the new activity.
		assertSame(fragment, controller.get().getSupportFragmentManager().findFragmentById(7));
		assertSame(controller.get(), fragment.getActivity());
	}
}
