package com.syvelio.ltp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syvelio.ltp.hotels.R;

/**
 * Plus/minus stepper whose property name is shown as text.
 */
public class PropValueEditor extends AbstractPropValueEditor {

	// no initializer: castPropertyNameView sets it from the base constructor
	private TextView mName;

	public PropValueEditor(Context context) {
		super(context);
	}

	public PropValueEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getResourceLayout() {
		return R.layout.prop_value_editor;
	}

	@Override
	protected void castPropertyNameView(View v) {
		mName = (TextView) v;
	}

	@Override
	public void updatePropertyViewname(String propertyName) {
		mName.setText(propertyName);
	}
}
