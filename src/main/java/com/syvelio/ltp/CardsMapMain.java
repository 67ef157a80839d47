/*
 * Runs the map screen as a single page, with a content card laid over the map that grows from and
 * shrinks back to a show button. Calls that open or close the card go through showContent and
 * hideContent, and each acts only when the card is in the opposite state. Where property
 * animations are supported they run scale-and-fade sets; elsewhere they switch visibility at once.
 * Map moves, a fling to the bottom, the close handler and back all hide the card, while new info
 * after a sequence and a changed DAO state open it.
 */
package com.syvelio.ltp;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.evlevio.widget.best_practices.location.PlatformSupport;
import com.syvelio.ltp.customviews.MWebView.ITaskContentListener;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.EndAnimationListener;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

public class CardsMapMain extends MapFeedMain implements ITaskContentListener {

	/**
	 * The flag is static, so it outlives this activity instance: onBasePause stores whether the
	 * card was shown and onBaseResume restores it. It starts as true.
	 */
	private static boolean sShowContent = true;

	View mContentWrapper;
	View mButton;
	private ImageView mProgressButton;

	/**
	 * Both sets stay null unless property animations are supported, and showContent and
	 * hideContent then switch visibility directly.
	 */
	private AnimatorSet mAnimShow = null, mAnimHide = null;

	/**
	 * The card becomes visible when scaling starts so it can be seen growing, and the show button
	 * is hidden only when the set ends.
	 */
	private final EndAnimationListener showAnimListener = new EndAnimationListener() {
		@Override
		public void onAnimationStart(Animation animation, Animator animator) {
			mContentWrapper.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation, Animator animator) {
			mContentWrapper.setVisibility(View.VISIBLE);
			mButton.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * The button is shown as soon as it starts fading in, but the card stays VISIBLE until the set
	 * ends so the shrink can be seen.
	 */
	private final EndAnimationListener hideAnimListener = new EndAnimationListener() {
		@Override
		public void onAnimationStart(Animation animation, Animator animator) {
			mButton.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animation animation, Animator animator) {
			mContentWrapper.setVisibility(View.INVISIBLE);
			mButton.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * There is a single page: the default, pager and map positions are all 0, and every position
	 * resolves to the map wrapper.
	 */
	@Override
	protected int getDefaultPosition() {
		return 0;
	}

	@Override
	protected int[] getViewPagerPositions() {
		return new int[] { 0 };
	}

	@Override
	protected int getMapPosition() {
		return 0;
	}

	@Override
	protected int getResidForPosition(int position) {
		return R.id.mainMapWrap;
	}

	/**
	 * Consumes back only to close an open card; an open menu or an expanded panel is left to the
	 * caller.
	 */
	@Override
	public boolean onBackPressed(boolean menuOpened, boolean panelExpanded) {
		if (menuOpened || panelExpanded) {
			return false;
		}
		if (mContentWrapper.getVisibility() == View.VISIBLE) {
			hideContent();
			return true;
		}
		return false;
	}

	@Override
	protected void initMapActivity() {
		// The card starts closed when the map is set up, before the targets and the user's
		// position are located.
		hideContent();
		locateAllTargetsAndMe();
	}

	@Override
	protected void onShowLastInfoAfterSequenceOk(AdvInstanceInfo aii, ClientInfo ci, ObjectMap om) {
		showContent();
	}

	@Override
	protected void onBaseResume() {
		super.onBaseResume();
		mContentWrapper.setVisibility(sShowContent ? View.VISIBLE : View.INVISIBLE);
		mButton.setVisibility(sShowContent ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void onBasePause() {
		super.onBasePause();
		// A hide animation keeps the card VISIBLE until it ends, so pausing in the middle of a
		// hide records the card as shown.
		sShowContent = mContentWrapper.getVisibility() == View.VISIBLE;
	}

	@Override
	public void centerLocation(Location myLocation) {
		// The card is closed before the map moves to the location, and headWalking and headDriving
		// do the same.
		hideContent();
		super.centerLocation(myLocation);
	}

	@Override
	public void headWalking(Location myLocation) {
		hideContent();
		super.headWalking(myLocation);
	}

	@Override
	public void headDriving(Location myLocation) {
		hideContent();
		super.headDriving(myLocation);
	}

	@Override
	public void onFlingToBottom() {
		hideContent();
	}

	/**
	 * Once the layout is known, the card's pivot is moved to the show button, so the card scales from and to that
	 * button.
	 */
	@Override
	protected void onGlobalLayout() {
		super.onGlobalLayout();
		setContentWrapperPivotCoordinates();
	}

	/**
	 * Sets the content wrapper's pivot to the show button's position within the wrapper.
	 */
	private void setContentWrapperPivotCoordinates() {
		// Runs on each global layout, so the values follow the button when it moves. The wrapper's
		// origin is taken unscaled, from its parent and its own offset in it.
		if (PlatformSupport.SUPPORTS_PROPERTY_ANIMATIONS) {
			int location[] = { 0, 0 }, origin[] = { 0, 0 };
			mButton.getLocationOnScreen(location);
			((View) mContentWrapper.getParent()).getLocationOnScreen(origin);
			// For example, a button at screen (300, 900), a parent at (0, 100) and a wrapper at
			// left 20, top 40 give a pivot of (280, 760) inside the wrapper.
			ViewHelper.setPivotX(mContentWrapper, location[0] - origin[0] - mContentWrapper.getLeft());
			ViewHelper.setPivotY(mContentWrapper, location[1] - origin[1] - mContentWrapper.getTop());
		}
	}

	@Override
	protected void onMainExtensionCreate(Bundle savedInstanceState, View layoutRoot) {
		super.onMainExtensionCreate(savedInstanceState, layoutRoot);

		mContentWrapper = findViewById(R.id.contentWrapper);
		mButton = findViewById(R.id.bttShowContent);
		mProgressButton = (ImageView) findViewById(R.id.bttProgress);
		mProgressButton.setVisibility(View.GONE);
		findViewById(R.id.bttMapSwipe).setVisibility(View.GONE);

		if (PlatformSupport.SUPPORTS_PROPERTY_ANIMATIONS) {
			mAnimShow = new AnimatorSet();

			// The show set fades and scales the card from 0 to 1 while the button fades out, over
			// 300 ms with deceleration; the hide set below mirrors it with acceleration.
			ObjectAnimator alphaOn = ObjectAnimator.ofFloat(mContentWrapper, "alpha", new float[] { 0, 1 });
			ObjectAnimator scaleXOn = ObjectAnimator.ofFloat(mContentWrapper, "scaleX", new float[] { 0, 1 });
			ObjectAnimator scaleYOn = ObjectAnimator.ofFloat(mContentWrapper, "scaleY", new float[] { 0, 1 });

			ObjectAnimator alphaOff = ObjectAnimator.ofFloat(mButton, "alpha", new float[] { 1.0f, 0 });

			mAnimShow.playTogether(alphaOn, scaleXOn, scaleYOn, alphaOff);
			mAnimShow.setDuration(300);
			mAnimShow.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
			mAnimShow.addListener(showAnimListener);

			mAnimHide = new AnimatorSet();

			alphaOn = ObjectAnimator.ofFloat(mContentWrapper, "alpha", new float[] { 1.0f, 0.0f });
			scaleXOn = ObjectAnimator.ofFloat(mContentWrapper, "scaleX", new float[] { 1.0f, 0.0f });
			scaleYOn = ObjectAnimator.ofFloat(mContentWrapper, "scaleY", new float[] { 1.0f, 0.0f });

			alphaOff = ObjectAnimator.ofFloat(mButton, "alpha", new float[] { 0.0f, 1.0f });

			mAnimHide.playTogether(alphaOn, scaleXOn, scaleYOn, alphaOff);
			mAnimHide.setDuration(300);
			mAnimHide.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
			mAnimHide.addListener(hideAnimListener);
		}

		Utils.setHardwareAccelerated(mContentWrapper);

		mWebView.setTaskContentListener(this);
	}

	public void onShowContent(View v) {
		showContent();
	}

	public void onCloseCard(View v) {
		hideContent();
	}

	public void onClickProgressButton(View v) {
	}

	private void showContent() {
		// This acts only on INVISIBLE, so a GONE card is never shown here. During a hide animation
		// the card is still VISIBLE, so this call does nothing until that animation ends.
		if (mContentWrapper.getVisibility() == View.INVISIBLE) {
			if (mAnimShow != null) {
				mAnimShow.start();
			} else {
				mContentWrapper.setVisibility(View.VISIBLE);
				mButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void hideContent() {
		// The card counts as VISIBLE during the show animation too, because the show listener sets
		// it when the set starts.
		if (mContentWrapper.getVisibility() == View.VISIBLE) {
			if (mAnimHide != null) {
				mAnimHide.start();
			} else {
				mContentWrapper.setVisibility(View.INVISIBLE);
				mButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onProgressInfo(int visibility, ClientInfo ci, boolean isOldClientInfo) {
		if (visibility == View.VISIBLE) {
			// For example, progress.value 70 and progress.value_changed 20 on old client info
			// animate from the mapped value of 50 to that of 70. A change of 0, or new client
			// info, sets the value at once.
			int incrementValue = ci.getRoleFields().getInt("progress.value_changed");
			int progressValue = ci.getRoleFields().getInt("progress.value");
			float rangeValue = Utils.percentToFloatRange(progressValue);
			mProgressButton.setImageDrawable(mProgressDrawable);
			if (isOldClientInfo && incrementValue != 0) {
				float fromRangeValue = Utils.percentToFloatRange(progressValue - incrementValue);
				createProgressAnimator(fromRangeValue, rangeValue).start();
			} else {
				mProgressDrawable.setProgress(rangeValue);
			}
		}
		mProgressButton.setVisibility(visibility);
	}

	protected Animator createProgressAnimator(float fromRangeValue, float rangeValue) {
		// The drawable's progress property is animated for 1000 ms with an overshoot, so the value
		// passes the target before settling back.
		ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(mProgressDrawable, "progress", new float[] {fromRangeValue, rangeValue});
		progressAnimator.cancel();
		progressAnimator.setInterpolator(new OvershootInterpolator());
		
		AnimatorSet progressSet = new AnimatorSet();
		progressSet.playTogether(progressAnimator);
		progressSet.setDuration(1000L);
		
		return progressSet;
	}

	@Override
	protected void onRedrawUI() {
		super.onRedrawUI();
		// The card opens whenever the DAO reports a changed state on redraw.
		if (getDAO().hasChangedState()) {
			showContent();
		}
	}
}
