/*
 * Maps TYPE and ACTION names, plus the "modifiers" key, to drawable and string resource ids,
 * filled per instance in the constructor. It also offers static drawing helpers: styled radio
 * buttons, and bitmap average colours cached in a static map that a cached-only lookup shares. Its
 * last helper draws letter placeholder tiles, coloured from a hash of their text and stored in a
 * BitmapCache. The lookups that unbox a map value need a key that is present; containsStr lets
 * callers check first.
 */
package com.syvelio.ltp.ui.parcels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evlevio.widget.image.BitmapCache;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.ClientRestrictions.ACTION;
import com.syvelio.ltpapi.model.ClientRestrictions.TYPE;
import com.syvelio.ltpapi.model.DiffType;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ParcelUtils {

	/**
	 * Average colours are keyed by string. Weak keys let an entry vanish once its key string is
	 * otherwise unreachable. getCachedBitmapAverageColor then returns holo_blue.
	 */
	private static final Map<String, Integer> sTmpColors = new WeakHashMap<String,Integer>(); 
	/**
	 * Keys are the toString of TYPE values or "modifiers"; FREENUMBER and FREETEXT reuse the
	 * number and text icons.
	 */
	private final Map<String, Integer> buttonRes = new HashMap<String, Integer>();
	/**
	 * Action icons, read only through the ACTION overload of userinputToImgres.
	 */
	private final Map<String, Integer> buttonActRes = new HashMap<String, Integer>();
	/**
	 * Titles for both TYPE and ACTION names share this one map.
	 */
	private final Map<String, Integer> buttonStr = new HashMap<String, Integer>();

	public ParcelUtils() {
		buttonRes.put(TYPE.OPTION.toString(), R.drawable.ic_option_m);
		buttonRes.put(TYPE.DATE.toString(), R.drawable.ic_date_m);
		buttonRes.put(TYPE.DICE_ROLL.toString(), R.drawable.ic_diceroll_m);
		buttonRes.put(TYPE.DISTANCE.toString(), R.drawable.ic_locate_target_embedded);
		buttonRes.put(TYPE.LOCATION.toString(), R.drawable.ic_map_m);
		buttonRes.put(TYPE.NUMBER.toString(), R.drawable.ic_number_m);
		buttonRes.put(TYPE.TEXT.toString(), R.drawable.ic_text_m);
		buttonRes.put(TYPE.TIMELAPSE.toString(), R.drawable.act_run);
		buttonRes.put("modifiers", R.drawable.ic_bag_m);
		buttonRes.put(TYPE.FREENUMBER.toString(), R.drawable.ic_number_m);
		buttonRes.put(TYPE.FREETEXT.toString(), R.drawable.ic_text_m);
		buttonRes.put(TYPE.SHARE_PICTURE.toString(), R.drawable.ic_cam_m);
		buttonRes.put(TYPE.RATE.toString(), R.drawable.ic_rate);
		buttonRes.put(TYPE.BEACON.toString(), R.drawable.ic_beacons);
		buttonRes.put(TYPE.LIKERT.toString(), R.drawable.ic_likert);
		buttonActRes.put(ACTION.ATTACK.toString(), R.drawable.act_attack);
		buttonActRes.put(ACTION.AVOID.toString(), R.drawable.act_avoid);
		buttonActRes.put(ACTION.DEFEND.toString(), R.drawable.act_defend);
		buttonActRes.put(ACTION.JUMP.toString(), R.drawable.act_jump);
		buttonActRes.put(ACTION.LISTEN.toString(), R.drawable.act_listen);
		buttonActRes.put(ACTION.LOOK.toString(), R.drawable.act_look);
		buttonActRes.put(ACTION.MOVE.toString(), R.drawable.act_move);
		buttonActRes.put(ACTION.RUN.toString(), R.drawable.act_run);
		buttonActRes.put(ACTION.SPEAK.toString(), R.drawable.act_speak);
		buttonActRes.put(ACTION.TOUCH.toString(), R.drawable.act_touch);
		buttonActRes.put(ACTION.USE_OBJECT.toString(), R.drawable.act_use_object);
		buttonStr.put(TYPE.OPTION.toString(), R.string.tit_option);
		buttonStr.put(TYPE.DATE.toString(), R.string.tit_date);
		buttonStr.put(TYPE.DICE_ROLL.toString(), R.string.tit_diceroll);
		buttonStr.put(TYPE.DISTANCE.toString(), R.string.tit_distance);
		buttonStr.put(TYPE.LOCATION.toString(), R.string.tit_location);
		buttonStr.put(TYPE.NUMBER.toString(), R.string.tit_number);
		buttonStr.put(TYPE.TEXT.toString(), R.string.tit_text);
		buttonStr.put(TYPE.TIMELAPSE.toString(), R.string.tit_timelapse);
		buttonStr.put("modifiers", R.string.tit_modifiers);
		buttonStr.put(TYPE.FREENUMBER.toString(), R.string.tit_freenumber);
		buttonStr.put(TYPE.FREETEXT.toString(), R.string.tit_freetext);
		buttonStr.put(TYPE.SHARE_PICTURE.toString(), R.string.tit_sharepicture);
		buttonStr.put(TYPE.RATE.toString(), R.string.tit_rate);
		buttonStr.put(TYPE.BEACON.toString(), R.string.tit_beacon);
		buttonStr.put(TYPE.LIKERT.toString(), R.string.tit_likert);
		buttonStr.put(ACTION.ATTACK.toString(), R.string.action_attack);
		buttonStr.put(ACTION.AVOID.toString(), R.string.action_avoid);
		buttonStr.put(ACTION.DEFEND.toString(), R.string.action_defend);
		buttonStr.put(ACTION.JUMP.toString(), R.string.action_jump);
		buttonStr.put(ACTION.LISTEN.toString(), R.string.action_listen);
		buttonStr.put(ACTION.LOOK.toString(), R.string.action_look);
		buttonStr.put(ACTION.MOVE.toString(), R.string.action_move);
		buttonStr.put(ACTION.RUN.toString(), R.string.action_run);
		buttonStr.put(ACTION.SPEAK.toString(), R.string.action_speak);
		buttonStr.put(ACTION.TOUCH.toString(), R.string.action_touch);
		buttonStr.put(ACTION.USE_OBJECT.toString(), R.string.action_useobject);
	}

	public static RadioButton createRadioButton(Context context, CharSequence text) {
		final RadioButton actionBtn = new RadioButton(context);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,RadioGroup.LayoutParams.WRAP_CONTENT);
		// Margins and padding are in pixels; setTextSize(18) is in scaled pixels.
		params.setMargins(4, 1, 4, 0);
		actionBtn.setLayoutParams(params);
		actionBtn.setText(text);
		actionBtn.setTextSize(18);
		actionBtn.setPadding(actionBtn.getPaddingLeft(), 10, actionBtn.getPaddingRight(), 10);
		actionBtn.setGravity(Gravity.CENTER_VERTICAL);
		actionBtn.setBackgroundColor(0x10FFFFFF);
		return actionBtn;
	}

	public static int getBitmapAverageColor(String key, Bitmap bitmap) {
		final int average;

		// The key alone identifies the bitmap: a hit returns the stored colour without looking at
		// the bitmap passed in.
		if(sTmpColors.containsKey(key)) {
			average = sTmpColors.get(key);
		} else {
			long red = 0;
			long green = 0;
			long blue = 0;
			long n = 0;
			int pixel;
			// get pixels from bitmap...
			for (int h = 0; h < bitmap.getHeight(); h++) {
				for (int w = 0; w < bitmap.getWidth(); w++) {
					pixel = bitmap.getPixel(w, h);
					n++;
					// Fully transparent pixels count as white; other pixels add their colour
					// channels whatever their alpha.
					if(Color.alpha(pixel)!=0) {
						red += Color.red(pixel); 
						green += Color.green(pixel); 
						blue += Color.blue(pixel);
					} else {
						red += 255; 
						green += 255; 
						blue += 255;
					}
				}
			}
			// Example: an opaque (200,0,0) pixel and a transparent one give sums 455, 255 and 255
			// over n of 2, so the average is rgb(227,127,127) after truncating division.
			average = Color.rgb((int)(red/n), (int)(green/n), (int)(blue/n));
			sTmpColors.put(key, average);
		}

		return average;
	}

	/**
	 * Reads the colour that getBitmapAverageColor stored under key and never computes one; a miss
	 * gives holo_blue.
	 */
	public static int getCachedBitmapAverageColor(String key, Context context) {
		final int average;

		if(sTmpColors.containsKey(key)) {
			average = sTmpColors.get(key);
		} else {
			average = context.getResources().getColor(R.color.holo_blue);
		}

		return average;
	}
	
	public static String getColor(String text) {
		// The hash is reduced modulo 0xFFFFFF, so equal texts always get the same colour.
		int blend = Math.abs(text.hashCode()) % 0xFFFFFF;
		
		// keep only some bits of each channel and force a minimum red component
		blend = (blend & 0x990000) | 0x100000 | (blend & 0x009900) | (blend & 0x000099);
		
		// Example: blend 0x123456 keeps 0x100000, 0x1000 and 0x10, giving "#101010". Every mask
		// term is non-negative and the 0x100000 bit is always set, so the hex string always has
		// six digits, as Color.parseColor needs.
		return "#"+Integer.toHexString(blend);
	}

	public static Drawable getDefaultDrawable(String text, BitmapCache cache, Resources resources, boolean circle) {
		Drawable defaultDrawable;

		// The cache is keyed by text alone, so the shape drawn on the first call for a text is
		// returned later whatever circle says.
		Bitmap defaultBmp = cache.get(text);
		if(defaultBmp == null) {
			// A 96 by 96 tile: a centred circle of radius 48 or a full square.
			defaultBmp = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(defaultBmp);
			Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
			pnt.setStyle(Paint.Style.FILL_AND_STROKE);
			pnt.setColor(Color.parseColor(getColor(text)));
			if(circle)
				canvas.drawCircle(48f, 48f, 48f, pnt);
			else
				canvas.drawRect(0f, 0f, 96f, 96f, pnt);
			pnt.setTextSize(68f);
			pnt.setTextAlign(Paint.Align.CENTER);
			pnt.setColor(Color.WHITE);
			int xPos = canvas.getWidth() / 2;
			// ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down until the glyph sits centred vertically.
			int yPos = (int) ((canvas.getHeight() / 2) - ((pnt.descent() + pnt.ascent()) / 2)) ;
			// Only the first character is drawn, so text must be non-empty.
			canvas.drawText(text.substring(0,1), xPos, yPos, pnt);
			cache.put(text, defaultBmp);
			// Each call wraps the bitmap in a new BitmapDrawable; only the bitmap is shared.
			defaultDrawable = new BitmapDrawable(resources, defaultBmp);
		}
		else
			defaultDrawable = new BitmapDrawable(resources, defaultBmp);


		return defaultDrawable;
	}

	public int actionToStr(ACTION action) {
		// A null action gives 0 instead of a resource id.
		return action!=null ? buttonStr.get(action.toString()) : 0;
	}

	public boolean containsStr(String userinput) {
		return buttonStr.containsKey(userinput);
	}

	public int typeToStr(TYPE type) {
		return type!=null ? buttonStr.get(type.toString()) : 0;
	}

	/**
	 * Needs a key present in the title table; check with containsStr first.
	 */
	public int userInputToText(String userinput) {
		return buttonStr.get(userinput);
	}

	public int userinputToImgres(ACTION action) {
		// Unlike the other overloads, this one has no null check.
		return buttonActRes.get(action.toString());
	}

	public int userinputToImgres(TYPE type) {
		return type!=null ? buttonRes.get(type.toString()) : 0;
	}

	public int userinputToImgres(DiffType diff) {
		// An action other than CUSTOM selects the action icon, which is needed because the action
		// table has no CUSTOM entry; CUSTOM, or no action at all, falls back to the icon of the
		// diff's type. The action is compared by name.
		return diff!=null ? (diff.hasAction()&&!diff.getAction().name().equals(ACTION.CUSTOM.name()) ? userinputToImgres(diff.getAction()) : userinputToImgres(diff.getType())) : 0;
	}

	public int userinputToImgres(String userinput) {
		// Takes the key strings that ItemModel.getKey produces; ACTION names aren't keys in this
		// table.
		return buttonRes.get(userinput);
	}
}
