package com.syvelio.ltp.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.syvelio.ltp.adhoc.PopulateUtils;
import com.syvelio.ltp.hotels.R;

public class LabeledLoadingImage extends RelativeLayout {

	private ImageView icon;
	private Context mContext;
	private TextView title;

	public LabeledLoadingImage(Context context) {
		super(context);
		init(context);
	}

	public LabeledLoadingImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LabeledLoadingImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater mInflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View v = mInflater.inflate(R.layout.labeled_loading_image, this, true);
		this.setClickable(true);
		// In the layout editor the fields stay null, and setData would throw there.
		if (!isInEditMode()) {
			title = (TextView) v.findViewById(R.id.labeled_img_title);
			icon = (ImageView) v.findViewById(R.id.labeled_img_img);
		}
	}

	public void setData(Bitmap bm, String label) {
		title.setText(label);
		icon.setImageBitmap(bm);
	}

	public void setData(String url, String label) {
		title.setText(label);
		// A null url is passed on unchanged. Only a non-null url is rewritten.
		if (url != null) {
			url = PopulateUtils.getPicfarmUrlIfPossibleWithParams(url, "l", true);
		}
		UrlImageViewHelper.setUrlDrawable(this.icon, url, R.drawable.pre_picture, 43200000L);
	}
}
