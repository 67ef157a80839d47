/*
 * Shows a recap of one roll as a list. populate scans an ObjectMap for known keys and adds one
 * ItemModel per key found, in a fixed order, then refreshes the list. getView inflates recap_item
 * rows and keeps their child views in an ItemWrapper stored as the view tag. It fills each row
 * with an icon that ParcelUtils looks up by the item's key, and with a text that joins a prefix
 * string, loaded once in the constructor, to the value read from the map.
 */
package com.syvelio.ltp.ui.parcels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.ClientRestrictions.TYPE;
import com.syvelio.ltpapi.model.ObjectMap;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CurrentRollAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<ItemModel> mList;
	final ParcelUtils mUtils;

	final DateFormat mDateFormat;
	/**
	 * Localised prefixes loaded once; ItemModel.getText appends the map's values to them.
	 */
	final String strDate, location, diceRoll, distance, number, option;
	final String enteredText, time, tools, sharePicture;

	public CurrentRollAdapter(Context context, LayoutInflater inflater) {
		mInflater = inflater;
		mList = new ArrayList<ItemModel>();
		mUtils = new ParcelUtils();
		// An empty system date-format setting selects the device's medium date format; a non-empty
		// one selects the default locale date-time format, which also prints the time.
		if (TextUtils.isEmpty(Settings.System.getString(
				context.getContentResolver(), Settings.System.DATE_FORMAT)))
			mDateFormat = android.text.format.DateFormat
					.getMediumDateFormat(context);
		else
			mDateFormat = SimpleDateFormat.getDateTimeInstance();
		strDate = context.getString(R.string.roll_resume_date);
		location = context.getString(R.string.roll_resume_location);
		diceRoll = context.getString(R.string.roll_resume_dice_roll);
		distance = context.getString(R.string.roll_resume_distance);
		number = context.getString(R.string.roll_resume_number);
		option = context.getString(R.string.roll_resume_option);
		enteredText = context.getString(R.string.roll_resume_text);
		time = context.getString(R.string.roll_resume_time);
		tools = context.getString(R.string.roll_resume_tools);
		sharePicture = context.getString(R.string.roll_resume_sharepicture);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids never tell rows apart.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int cellPosition, View convertView, ViewGroup parent) {
		ItemWrapper wrapper;

		// A null convertView means there is no row to recycle, so one is inflated and its wrapper
		// is attached as its tag; otherwise the tag set here is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recap_item, null, false);

			wrapper = new ItemWrapper(convertView);
			Drawable backgroundDrawable = convertView.getBackground();
			if (backgroundDrawable != null
					&& backgroundDrawable instanceof BitmapDrawable) {
				BitmapDrawable backgroundBitmapDrawable = (BitmapDrawable) backgroundDrawable;
				// mutate gives this view its own drawable state, so changing the tile mode doesn't
				// alter other views loaded from the same resource.
				backgroundBitmapDrawable.mutate();
				backgroundBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);

				// setBackground exists only from API 16; older releases need the deprecated
				// setBackgroundDrawable, hence the suppressed warning.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					convertView.setBackground(backgroundDrawable);
				} else {
					convertView.setBackgroundDrawable(backgroundDrawable);
				}
			}

			convertView.setTag(wrapper);

		} else
			wrapper = (ItemWrapper) convertView.getTag();
		ItemModel item = (ItemModel) getItem(cellPosition);

		wrapper.setImageByType(item);
		wrapper.setTextByType(item);

		return convertView;
	}

	public void populate(ObjectMap object) {
		// Rows are rebuilt from scratch on each call, in this order of checks rather than the
		// map's order; each key adds at most one row.
		mList.clear();
		if(object.containsKey("lat")) {
			ItemModel item = new ItemModel(object, TYPE.LOCATION);
			mList.add(item);
		} if(object.containsKey("date")) {
			ItemModel item = new ItemModel(object, TYPE.DATE);
			mList.add(item);
		} if(object.containsKey("diceRoll")) {
			ItemModel item = new ItemModel(object, TYPE.DICE_ROLL);
			mList.add(item);
		} if(object.containsKey("distance")) {
			ItemModel item = new ItemModel(object, TYPE.DISTANCE);
			mList.add(item);
		} if(object.containsKey("number")) {
			ItemModel item = new ItemModel(object, TYPE.NUMBER);
			mList.add(item);
		} if(object.containsKey("option")) {
			ItemModel item = new ItemModel(object, TYPE.OPTION);
			mList.add(item);
		} if(object.containsKey("timelapse")) {
			ItemModel item = new ItemModel(object, TYPE.TIMELAPSE);
			mList.add(item);
		} if(object.containsKey("text")) {
			ItemModel item = new ItemModel(object, TYPE.TEXT);
			mList.add(item);
		} if(object.containsKey("freetext")) {
			ItemModel item = new ItemModel(object, TYPE.FREETEXT);
			mList.add(item);
		} if(object.containsKey("freenumber")) {
			ItemModel item = new ItemModel(object, TYPE.FREENUMBER);
			mList.add(item);
		} if(object.containsKey("modifiers")) {
			// The modifiers row uses the type-less constructor, so its type is null and getKey
			// returns "modifiers".
			ItemModel item = new ItemModel(object);
			mList.add(item);
		} if(object.containsKey("picture") && object.containsKey("share")) {
			ItemModel item = new ItemModel(object, TYPE.SHARE_PICTURE);
			mList.add(item);
		} this.notifyDataSetChanged();
	}

	class ItemModel {

		private final TYPE type;
		private final boolean modifiers;
		/**
		 * The map is held by reference and read on every getText call, not copied into the model.
		 */
		private final ObjectMap mRoll;

		public ItemModel(ObjectMap object) {
			type = null;
			modifiers = true;
			mRoll = object;
		}
		
		public ItemModel(ObjectMap object, TYPE type) {
			this.type = type;
			modifiers = false;
			mRoll = object;
		}
		
		public String getKey() {
			// Testing modifiers first keeps the null type from being dereferenced; the result
			// matches the icon keys in ParcelUtils.
			return modifiers ? "modifiers" : type.toString();
		}
		
		@SuppressLint("SimpleDateFormat")
		public String getText() {
			// Returned unchanged when the type matches none of the branches below.
			String text = "¿?";
			if(modifiers) {
				StringBuilder builder = new StringBuilder(tools);
				for(String str : mRoll.getStrings("modifiers"))
					builder.append(", ").append(str);
				// Example: with tools "Tools: " and modifiers a and b, the builder holds "Tools: ,
				// a, b"; replaceFirst drops the first ", " to give "Tools: a, b". With no
				// modifiers, the text is just the prefix.
				text = builder.toString().replaceFirst(", ", "");
			} else {
				if(type.equals(TYPE.DATE)) {
					long datemils = mRoll.getLong("date");
					// The date is stored as epoch milliseconds.
					text = strDate+mDateFormat.format(new Date(datemils));
				} else if(type.equals(TYPE.DICE_ROLL)) {
					text = diceRoll+mRoll.getInt("diceRoll");
				} else if(type.equals(TYPE.DISTANCE)) {
					text = distance+mRoll.getDouble("distance");
				} else if(type.equals(TYPE.LOCATION)) {
					text = location;
				} else if(type.equals(TYPE.NUMBER)) {
					text = number+mRoll.getDouble("number");
				} else if(type.equals(TYPE.OPTION)) {
					text = option+"'"+mRoll.getString("option")+"'";
				} else if(type.equals(TYPE.TEXT)) {
					text = enteredText+"'"+mRoll.getString("text")+"'";
				} else if(type.equals(TYPE.TIMELAPSE)) {
					text = time+mRoll.getDouble("timelapse");
				} else if(type.equals(TYPE.FREETEXT)) {
					text = enteredText+"'"+mRoll.getString("freetext")+"'";
				} else if(type.equals(TYPE.FREENUMBER)) {
					// Unlike NUMBER, the free number is read as a string and shown as stored.
					text = number+mRoll.getString("freenumber");
				} else if(type.equals(TYPE.SHARE_PICTURE)) {
					text = sharePicture;
				} 
			}

			return text;
		}
	}

	/**
	 * Holds the row's child views so that recycled rows skip findViewById.
	 */
	class ItemWrapper {

		private final TextView txtRecap;
		private final ImageView imgRecap;

		public ItemWrapper(View baseView) {
			txtRecap = (TextView) baseView.findViewById(R.id.txtRecapText);
			imgRecap = (ImageView) baseView.findViewById(R.id.imgRecapIcon);
		}

		public void setImageByType(ItemModel item) {
			imgRecap.setImageResource(mUtils.userinputToImgres(item.getKey()));
		}

		public void setTextByType(ItemModel item) {
			txtRecap.setText(item.getText());
		}
	}
}
