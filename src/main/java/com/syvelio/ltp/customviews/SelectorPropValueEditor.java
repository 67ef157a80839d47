package com.syvelio.ltp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syvelio.ltp.hotels.R;

import java.util.List;

/**
 * Plus/minus stepper whose property is picked from a list of options: the selected option is the
 * property name the listeners receive.
 */
public class SelectorPropValueEditor extends AbstractPropValueEditor {

	public interface OnSelectionChangedListener {
		/**
		 * text and index are the option now selected, previous the property name before.
		 */
		void onSelectionChanged(String text, int index, String previous);
	}

	// no initializers: castPropertyNameView sets them from the base constructor
	private Spinner mSpinner;
	private OnSelectionChangedListener mSelectionListener;

	public SelectorPropValueEditor(Context context) {
		super(context);
	}

	public SelectorPropValueEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getResourceLayout() {
		return R.layout.selector_prop_value_editor;
	}

	@Override
	protected void castPropertyNameView(View v) {
		mSpinner = (Spinner) v;
		// The spinner reports the selection once laid out (maybe more than once), and on each
		// pick by the user; only a change of option is passed on.
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				final String previous = propertyName;
				propertyName = (String) parent.getItemAtPosition(position);
				if (propertyName.equals(previous)) {
					return;
				}
				if (mSelectionListener != null) {
					mSelectionListener.onSelectionChanged(propertyName, position, previous);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setOptions(List<String> options) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
	}

	public void setSelection(int index) {
		mSpinner.setSelection(index);
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		mSelectionListener = listener;
	}
}
