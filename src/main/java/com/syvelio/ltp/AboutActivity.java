/*
 * Shows the about screen. It has a click handler that opens a fixed website in a browser, the
 * open-source license text from Google Play services loaded in the background, and back handling
 * that plays a reverse transition.
 */
package com.syvelio.ltp;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvelio.ltp.base.BaseActivity;
import com.syvelio.ltp.hotels.R;

public class AboutActivity extends BaseActivity {

	public void gotoWeb(View v) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse("http://www.appstudio.example"));
		startActivity(browserIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		final TextView txtExternalTitle = (TextView) findViewById(R.id.txtExternalTitle);
		final TextView txtExternal = (TextView) findViewById(R.id.txtExternal);

		txtExternal.setText("loading...");
		// The license text is fetched off the UI thread and kept in mText, then applied in
		// onPostExecute, which runs on the UI thread.
		new AsyncTask<Void, Void, Void>() {

			private String mText;

			@Override
			protected Void doInBackground(Void... params) {
				mText = com.google.android.gms.common.GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(AboutActivity.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// A null result hides both the title and the text, so the "[...]" placeholder is
				// set but never seen.
				txtExternalTitle.setVisibility(mText == null ? View.GONE : View.VISIBLE);
				txtExternal.setText(mText == null ? "[...]" : mText);
				txtExternal.setVisibility(mText == null ? View.GONE : View.VISIBLE);
			}

		}.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed so the back-in and back-out animations replace the
		// default transition of the finishing activity.
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}

	public void onBarBack(View view) {
		onBackPressed();
	}

}
