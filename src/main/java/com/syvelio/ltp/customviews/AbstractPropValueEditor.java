/*
 * Base for a compound widget that shows a named integer and steps it with plus and minus buttons,
 * within minValue to maxValue. Subclasses supply the layout, which must contain the property,
 * value, prop_plus and prop_minus views, and adapt the name view. A tap steps once. A long press
 * starts a runnable that steps every 100 ms on the handler until a release, cancel or outside
 * touch clears mDown. An optional listener can veto each step and is told the new value
 * afterwards.
 */
package com.syvelio.ltp.customviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvelio.ltp.hotels.R;

public abstract class AbstractPropValueEditor
extends LinearLayout {


	/**
	 * This is optional: when it is null, every in-range step is allowed and no one is notified.
	 */
	protected OnPropertyValueChangedListener mListener;

	// Configurable properties
	protected String propertyName = null;
	/**
	 * Both bounds start at 0, so neither button changes the value until setMaxValue or setMinValue
	 * widens the range.
	 */
	protected int propertyValue = 0;
	protected int maxValue = 0;
	protected int minValue = 0;

	protected ImageButton mPlus;
	protected ImageButton mMinus;
	protected Context mContext;
	protected TextView mPropertyValue;
	protected View mPropertyName;

	public AbstractPropValueEditor(Context context) {
		super(context);
		init(context, null, 0);
	}

	public AbstractPropValueEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public AbstractPropValueEditor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, so the ids below are looked up inside it.
		final View view = inflater.inflate(getResourceLayout(), this, true);

		// open graphic resources only if not by the visual editor
		if (!isInEditMode()) {

			mPropertyName = view.findViewById(R.id.property);
			castPropertyNameView(mPropertyName);

			mPropertyValue = (TextView) view.findViewById(R.id.value);
			mPlus = (ImageButton) view.findViewById(R.id.prop_plus);
			mMinus = (ImageButton) view.findViewById(R.id.prop_minus);

			// These four lines leave the values unchanged, except that a null name becomes
			// "Property".
			propertyName = (propertyName == null) ? "Property" : propertyName;
			propertyValue = (propertyValue == 0) ? 0 : propertyValue;
			maxValue = (maxValue == 0) ? 0 : maxValue;
			minValue = (minValue == 0) ? 0 : minValue;

			mDown = false;

			mPlus.setOnClickListener(plusListener);
			mPlus.setOnLongClickListener(plusLongListener);
			mMinus.setOnClickListener(minusListener);
			mMinus.setOnLongClickListener(minusLongListener);

			// The same touch listener on both buttons ends any repeat run when the finger lifts or
			// the gesture is cancelled.
			mPlus.setOnTouchListener(upListener);
			mMinus.setOnTouchListener(upListener);

			// Subclass hook that runs only outside edit mode, after the buttons are wired.
			init(mContext);
		}
	}

	protected void init(Context context) {}
	protected abstract int getResourceLayout();

	
	/**
	 * Called with the view whose id is property, before any other view is looked up.
	 */
	protected abstract void castPropertyNameView(View v);

//  ===================================================================================================== InnerListeners	

	public interface OnPropertyValueChangedListener {

		void            onPlus(String name, int value);
		boolean         isPlusAllowed(String name, int value);
		void            onMinus(String name, int value);
		boolean			isMinusAllowed(String name, int value);
	}
	
	/**
	 * The handler is bound to the thread that constructs the view, so the repeat runnables run on
	 * that thread too.
	 */
	final Handler mHandler = new Handler();
	/**
	 * True while a long-press repeat is running. A tap, release or cancel clears it, and the
	 * runnable stops at its next run.
	 */
	boolean mDown;

	private final OnClickListener plusListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mDown = false;
			increment();
		}
	};
	private final OnClickListener minusListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mDown = false;
			decrement();
		}
	};

	final Runnable minusRunnable = new Runnable() {
		@Override
		public void run() {
			if (mDown) {				
				decrement();
				// Reposts itself every 100 ms, so holding for one second after the long press
				// gives about ten decrements, each still bounded by minValue.
				mHandler.postDelayed(this, 100);
			}
		}
	} ;   

	private final OnLongClickListener minusLongListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Without this guard, a second long press during a run would post a second runnable
			// and double the rate.
			if (!mDown)
			{
				mDown = true;
				mHandler.post(minusRunnable);
			}
			// Returning true consumes the long press, so the release does not also fire the click
			// listener.
			return true;
		}
	};

	final Runnable plusRunnable = new Runnable() {
		@Override
		public void run() {
			if (mDown) {		
				increment();
				mHandler.postDelayed(this, 100);
			}
		}
	} ;   

	private final OnLongClickListener plusLongListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			if (!mDown)
			{
				mDown = true;
				mHandler.post(plusRunnable);
			}
			return true;
		}
	};

	// handle unclicked/untouch definitively
	private final OnTouchListener upListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_OUTSIDE)
			{
				mDown = false;
			}
			// Returning false leaves the event to the button, so click and long-click detection
			// still work.
			return false;
		}
	};

	protected void decrement() {
		// Decrement only if within range
		if (propertyValue > minValue)
		{
			// Do a few initial checks
			if (mListener == null || mListener.isMinusAllowed(propertyName, propertyValue))	
			{
				propertyValue--;
				mPropertyValue.setText(String.valueOf(propertyValue));
				// call listener
				if (mListener != null)
				{
					mListener.onMinus(propertyName, propertyValue);
				}
			}
		}
	}

	protected void increment() {
		// Increment only if within range
		if (propertyValue < maxValue)
		{
			// Do a few initial checks
			if (mListener == null || mListener.isPlusAllowed(propertyName, propertyValue))
			{
				propertyValue++;
				mPropertyValue.setText(String.valueOf(propertyValue));

				// call listener
				if (mListener != null)
				{
					mListener.onPlus(propertyName, propertyValue);
				}
			}
		}
	}

	/**
	 * Empty hook called by setPropertyName and overridePropertyViewname; subclasses override it to
	 * show a name.
	 */
	public void updatePropertyViewname(String propertyName)
	{

	}


	// ========================================================================================================= Getters/setters

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
		updatePropertyViewname(propertyName);
	}

	public int getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(int propertyValue) {
		// Sets the value directly, without checking the range or calling the listener.
		this.propertyValue = propertyValue;
		mPropertyValue.setText(String.valueOf(propertyValue));
	}

	public void overridePropertyViewname(String viewName)
	{
		updatePropertyViewname(viewName);
	}
	
	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		// The current value is not clamped here. A value above a lowered max only stops further
		// increments.
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}


	public void setOnPropertyValueChangedListener(OnPropertyValueChangedListener listener) {
		mListener = listener;
	}

}
