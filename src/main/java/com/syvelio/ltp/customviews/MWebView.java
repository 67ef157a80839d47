package com.syvelio.ltp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.syvelio.ltpapi.IConstants;

import java.util.List;

/**
 * The card's content (R.id.webView): the task's HTML, styled with the adventure's CSS and loaded
 * against the server's URL. Of a sequenced task's pieces it shows the current step's, under the
 * step count. A downward fling while the content is at its top tells the listener, and the shadow
 * view shows while the content is scrolled down.
 */
public class MWebView extends WebView implements IMainTaskContainer {

	public interface ITaskContentListener {
		void onFlingToBottom();
	}

	private final GestureDetector mGestureDetector;
	private ITaskContentListener mTaskContentListener;
	private View mShadowView;
	private String mCss;
	private int mNumSteps = 1;
	private int mStep;
	private int mPieces;
	/** The piece shown, null until the first load. */
	private String mPiece;

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (velocityY > Math.abs(velocityX) && getScrollY() == 0 && mTaskContentListener != null) {
					mTaskContentListener.onFlingToBottom();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mShadowView != null) {
			mShadowView.setVisibility(t > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void clearCachedResources() {
		clearCache(true);
	}

	/**
	 * Shows the piece of the step: contents holds the task's pieces (one unless it is sequenced).
	 * The collaboration partners are not shown.
	 */
	@Override
	public void loadLTPData(List<String> partnerIds, int step, String... contents) {
		mStep = step;
		mPieces = contents.length;
		mPiece = contents[step] != null ? contents[step] : "";
		render();
	}

	@Override
	public void setNumSteps(int numSteps) {
		mNumSteps = numSteps;
	}

	@Override
	public void setShadowView(View view) {
		mShadowView = view;
	}

	/** The adventure's CSS (null for none), for this and later contents; the flag has no effect here. */
	@Override
	public void setStyle(String css, boolean addBackSound) {
		mCss = css;
		if (mPiece != null) {
			render();
		}
	}

	@Override
	public void setTaskContentListener(ITaskContentListener listener) {
		mTaskContentListener = listener;
	}

	private void render() {
		StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/>");
		if (mCss != null) {
			html.append("<style>").append(mCss).append("</style>");
		}
		html.append("</head><body>");
		if (mPieces > 1) {
			html.append("<p class=\"ltp-step\">").append(mStep + 1).append(" / ").append(mNumSteps).append("</p>");
		}
		html.append(mPiece).append("</body></html>");
		loadDataWithBaseURL(IConstants.CSS_BASE_URL + "/", html.toString(), "text/html", "utf-8", null);
	}
}
