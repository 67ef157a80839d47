package com.syvelio.ltp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.syvelio.ltp.hotels.R;

/**
 * The game's help: its pages one at a time; next turns to the following page (the last has no
 * next) and OK closes the help. Opening it marks the help as shown, which Main checks before
 * opening it by itself.
 */
public class RoboHelpActivity extends Activity {

	private ViewFlipper mPages;
	private View mBttNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.robohelp_layout);
		mPages = (ViewFlipper) findViewById(R.id.wrapper);
		mBttNext = findViewById(R.id.btt_next);
		getSharedPreferences("preferences.help", MODE_PRIVATE).edit()
				.putBoolean("preference.help.already.shown", true).apply();
	}

	public void onNext(View view) {
		mPages.showNext();
		if (mPages.getDisplayedChild() == mPages.getChildCount() - 1) {
			mBttNext.setVisibility(View.GONE);
		}
	}

	public void onOk(View view) {
		finish();
	}
}
