/*
 * Turns a list of FeedEntry objects into FeedItem rows for a list view. Rows handed back by the
 * list are reused, and each row gets its entry along with one date formatter and one bitmap cache
 * that every row shares.
 */
package com.syvelio.ltp.adapters;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evlevio.widget.image.BitmapCache;
import com.syvelio.ltp.customviews.FeedItem;
import com.syvelio.ltpapi.model.FeedEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class FeedAdapter extends ArrayAdapter<FeedEntry> {

  private List<FeedEntry> data;
  private Activity context;
  private DateFormat mDateFormat;
  private BitmapCache mCache;

  public FeedAdapter(final Activity context, final List<FeedEntry> values) {
    super(context, android.R.layout.simple_list_item_1, values);
    this.data = values;
    this.context = context;
    // When the system date-format setting is empty, the locale's medium date format is used;
    // otherwise a default date-time instance is chosen.
    if (TextUtils.isEmpty(Settings.System.getString(
        context.getContentResolver(), Settings.System.DATE_FORMAT)))
      this.mDateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
    else
      mDateFormat = SimpleDateFormat.getDateTimeInstance();
    this.mCache = BitmapCache.getInstance(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    FeedItem feedItem = null;

    // A recycled row is cast straight to FeedItem, which holds because every row this adapter
    // returns is a FeedItem.
    if (convertView == null) {
      feedItem = new FeedItem(this.context);
    } else {
      feedItem = (FeedItem) convertView;
    }

    feedItem.setData(this.data.get(position), this.mDateFormat, this.mCache);

    return feedItem;
  }

}
