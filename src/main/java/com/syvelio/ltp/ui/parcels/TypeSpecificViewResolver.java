package com.syvelio.ltp.ui.parcels;

import android.view.View;

import com.syvelio.ltp.customviews.IMainTaskContainer;
import com.syvelio.ltp.customviews.MWebView;
import com.syvelio.ltp.hotels.R;

/**
 * There is too much details between different types of content-types, this
 * class embeds those in a very organic manner.
 * 
 */
public class TypeSpecificViewResolver {

	public static IMainTaskContainer findCurrentTaskContainer(
			View mainContentContainer) {
		return (MWebView) mainContentContainer
				.findViewById(R.id.webView);
	}

}
