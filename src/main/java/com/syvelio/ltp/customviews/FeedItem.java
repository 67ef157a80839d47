package com.syvelio.ltp.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.evlevio.widget.image.BitmapCache;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.model.FeedEntry;

import java.text.DateFormat;
import java.util.Date;

public class FeedItem extends RelativeLayout {

	private ImageView icon;
	private TextView who;
	private TextView what;
	private TextView when;
	private int mPosition = -1;
	private Context mContext;

	public FeedItem(Context context) {
		super(context);
		init(context);
	}

	public FeedItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FeedItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/** Derives a background color from the user name, keeping the red channel bright. */
	public static String getColor(String username) {
		// Keep username non-null. The hash is reduced to below 0xffffff before masking.
		int hashColor = Math.abs(username.hashCode()) % 0xffffff;
		// & binds tighter than |, so each channel keeps only its 0x99 bits and red always gets
		// 0x10. Hash 0x123456 gives "#101010". Red is never below 0x10, so the hex always has six
		// digits, as parseColor needs.
		return "#" + Integer.toHexString(hashColor & 0x990000 | 0x100000 | hashColor & 0x009900 | hashColor & 0x000099);
	}

	/** Returns a cached avatar for the entry's user, or draws one with the first letter of the name. */
	private Drawable getDefaultDrawable(FeedEntry entry, BitmapCache mCache) {
		Drawable drawable = null;
		int size = 96;
		// Keyed by user name, so all entries from one user share a single avatar bitmap.
		Bitmap cachedBM = mCache.get(entry.getWho());
		if (cachedBM == null) {
			Bitmap mBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(mBitmap);
			Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			bgPaint.setColor(Color.parseColor(getColor(entry.getWho())));
			canvas.drawRect(0, 0, size, size, bgPaint);

			float textSize = 68;
			bgPaint.setTextSize(textSize);
			bgPaint.setTextAlign(Paint.Align.CENTER);
			bgPaint.setColor(Color.WHITE);
			int xPos = (canvas.getWidth() / 2);
			// Shifts the baseline so the glyph is centered vertically. Ascent -60 and descent 16
			// give 48 + 22 = 70.
			int yPos = (int) ((canvas.getHeight() / 2) - ((bgPaint.descent() + bgPaint.ascent()) / 2));
			// Throws if the user name is empty.
			canvas.drawText(entry.getWho().substring(0, 1), xPos, yPos, bgPaint);
			mCache.put(entry.getWho(), mBitmap);
			drawable = new BitmapDrawable(this.getResources(), mBitmap);
		} else {
			drawable = new BitmapDrawable(this.getResources(), cachedBM);
		}
		return drawable;
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Called from the constructor, so an override runs before subclass fields are set and must
		// return a constant. Its layout needs all four ids.
		View v = mInflater.inflate(getLayoutResource(), this, true);
		this.setClickable(true);
		// In the layout editor the child fields stay null, and the setters would throw there.
		if (!isInEditMode()) {
			who = (TextView) v.findViewById(R.id.txt_feed_who);
			when = (TextView) v.findViewById(R.id.txt_feed_when);
			what = (TextView) v.findViewById(R.id.txt_feed_what);
			icon = (ImageView) v.findViewById(R.id.img_feed_icon);
		}
	}

	public ImageView getIcon() {
		return icon;
	}

	protected int getLayoutResource() {
		return R.layout.feed_item_layout;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setData(FeedEntry entry, DateFormat sdf, BitmapCache mCache) {
		setWho(entry.getWho());
		setWhat(entry.getWhat());
		// getWhen is read as milliseconds since the epoch.
		setWhen(sdf.format(new Date(entry.getWhen())));
		Drawable d = getDefaultDrawable(entry, mCache);

		UrlImageViewHelper.setUrlDrawable(this.icon, entry.getIconUrl(), d, 300000L);

	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setWhat(String what) {
		this.what.setText(what);
	}

	public void setWhen(String when) {
		this.when.setText(when);
	}

	public void setWho(String who) {
		this.who.setText(who);
	}
}
