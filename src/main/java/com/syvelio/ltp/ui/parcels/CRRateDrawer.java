package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evlevio.widget.image.BitmapCache;
import com.syvelio.ltp.adapters.EndlessScrollListener;
import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.Rating;
import com.syvelio.ltpapi.model.responses.RatingsPage;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rating dialog: a header row for sending a comment and/or a "love" with the current DiffType,
 * above an endless list of other players' ratings.
 */
public class CRRateDrawer extends BaseDialogActionUI {

	public interface ICRRateListener {
		void onCRSendRateUserinput(String comment, int love, DiffType diffType);
	}

	/**
	 * Fetches one page of 25 ratings starting at the offset passed to execute(). onPreExecute runs
	 * on the UI thread before doInBackground and fills the ids it reads.
	 */
	static class LoadRatings extends AsyncTask<Integer, Void, RatingsPage> {

		final CRRateDrawer drawer;
		private String instanceId;
		private String taskId;

		LoadRatings(CRRateDrawer d) {
			this.drawer = d;
		}

		@Override
		protected RatingsPage doInBackground(Integer... params) {
			int offset = params[0];
			RatingsPage page = null;
			try {
				page = drawer.mGraph.getTestOps().getRatings(instanceId, taskId, 25, offset);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return page;
		}

		@Override
		protected void onPostExecute(RatingsPage result) {
			super.onPostExecute(result);
			if (result != null) {
				drawer.mAdapter.add(result);
			}
			drawer.loading.setVisibility(View.GONE);
			drawer.checkListSize();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				drawer.loading.setVisibility(View.VISIBLE);
				AdvInstanceInfo instance = drawer.mDao.getCurrentInstance();
				instanceId = instance.getInstanceId();
				taskId = instance.getLastClientInfo().getTaskName();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps every loaded page in one growing list. Its count is the offset for the next request.
	 */
	static class RatingsAdapter extends ArrayAdapter<Rating> {

		private final DateFormat mDateFormat;
		final CRRateDrawer drawer;

		public RatingsAdapter(CRRateDrawer d) {
			super(d.mContext, android.R.layout.simple_list_item_1, new ArrayList<Rating>());
			this.drawer = d;
			String format = Settings.System.getString(drawer.mContext.getContentResolver(),
					Settings.System.DATE_FORMAT);
			// With no system date format setting, the context's medium date format is used.
			// Otherwise the setting's format is used.
			if (TextUtils.isEmpty(format)) {
				mDateFormat = android.text.format.DateFormat.getMediumDateFormat(drawer.mContext);
			} else {
				mDateFormat = new SimpleDateFormat(format);
			}

		}

		/**
		 * An empty or null data list leaves the adapter and its observers untouched.
		 */
		public void add(RatingsPage page) {
			List<Rating> data = page.getData();
			if (data != null && !data.isEmpty()) {
				for (Rating r : data) {
					add(r);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = drawer.mInflater.inflate(R.layout.rating_item, null, false);

			}

			TextView txtComment = (TextView) convertView.findViewById(R.id.txtRatingComment);
			TextView txtAuthor = (TextView) convertView.findViewById(R.id.txtRatingAuthor);
			TextView txtDate = (TextView) convertView.findViewById(R.id.txtRatingDate);
			ImageView imgLove = (ImageView) convertView.findViewById(R.id.imgRatingValue);
			ImageView imgPic = (ImageView) convertView.findViewById(R.id.imgRatingPlayerPic);

			Rating r = getItem(position);
			com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imgPic, r.getPlayerIcon(),
					ParcelUtils.getDefaultDrawable(r.getPlayerName(), drawer.mCache, drawer.mRes, true));
			txtComment.setText(r.getComment());
			txtAuthor.setText(r.getPlayerName());
			txtDate.setText(mDateFormat.format(new Date(r.getDate())));
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// the rating is a love (value 1).
			imgLove.setVisibility(r.getValue() == 1 ? View.VISIBLE : View.INVISIBLE);

			return convertView;
		}

	}

	static class RatingsScrollListener extends EndlessScrollListener {
		final CRRateDrawer drawer;

		RatingsScrollListener(CRRateDrawer drawer) {
			this.drawer = drawer;
		}

		/**
		 * page and totalItemsCount are ignored, because loadRatings derives the offset from the
		 * adapter.
		 */
		@Override
		public void onLoadMore(int page, int totalItemsCount) {
			drawer.loadRatings();
		}
	}

	final ICRRateListener mListener;
	final LayoutInflater mInflater;
	final Activity mContext;
	final SQLModel mDao;
	final GraphAPI mGraph;
	final Resources mRes;
	final BitmapCache mCache;

	private ListView ratingsList;
	private View emptyList;
	RatingsAdapter mAdapter;

	View loading;

	public CRRateDrawer(Activity context, SQLModel mDao, GraphAPI mGraph, ActionsPane actionsPane,
			LayoutInflater inflaker, ICRRateListener listener) {
		super(context, actionsPane);
		this.mListener = listener;
		this.mInflater = inflaker;
		this.mContext = context;
		this.mGraph = mGraph;
		this.mDao = mDao;
		this.mRes = context.getResources();
		this.mCache = BitmapCache.getInstance(context);
	}

	/**
	 * A null adapter, meaning drawParcel has not run yet, counts as empty.
	 */
	final void checkListSize() {
		if (mAdapter == null || mAdapter.isEmpty()) {
			emptyList.setVisibility(View.VISIBLE);
		} else {
			emptyList.setVisibility(View.GONE);
		}
	}

	/**
	 * The offset continues after what is already shown. After two full pages the count is 50, so
	 * the next request asks for 25 from offset 50.
	 */
	final void loadRatings() {
		int offset = 0;
		if (mAdapter != null) {
			offset = mAdapter.getCount();
		}
		new LoadRatings(this).execute(offset);
	}

	@Override
	protected ViewGroup createParcelLayout(final Context context, ViewGroup root) {
		RelativeLayout mainLayout = (RelativeLayout) mInflater.inflate(R.layout.userinput_rating, root, false);
		this.ratingsList = (ListView) mainLayout.findViewById(R.id.ratingsList);
		this.emptyList = mainLayout.findViewById(R.id.ratingsEmptyList);

		return mainLayout;
	}

	@Override
	protected void drawParcel(AdvInstanceInfo instance, ClientInfo clientInfo, ObjectMap fields, ViewGroup parent) {
		RelativeLayout add = (RelativeLayout) mInflater.inflate(R.layout.userinput_rating_header, null, false);
		this.loading = mInflater.inflate(R.layout.feed_loading, null, false);
		// Header and footer are added before setAdapter, since older ListView versions reject
		// addHeaderView after an adapter is set.
		ratingsList.setDivider(null);
		ratingsList.setDividerHeight(0);
		ratingsList.addHeaderView(add);
		ratingsList.addFooterView(loading);
		// Hidden until the first page finishes, so the empty view does not flash before loading.
		emptyList.setVisibility(View.GONE);
		mAdapter = new RatingsAdapter(this);
		ratingsList.setAdapter(mAdapter);
		ratingsList.setOnScrollListener(new RatingsScrollListener(this));

		final ToggleButton love = (ToggleButton) add.findViewById(R.id.bttLoveRating);
		final ImageButton ok = (ImageButton) add.findViewById(R.id.bttOk);
		final EditText txt = (EditText) add.findViewById(R.id.txt_userinput_comment);
		txt.setHint(mCurrentDiffType.getBestDescription());

		// Stays disabled until there is a comment or the love toggle is on. Both listeners below
		// apply the same rule.
		ok.setEnabled(false);

		// enables the OK button while there is a comment or a love rating.
		txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ok.setEnabled(s.length() > 0 || love.isChecked());
			}
		});

		love.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ok.setEnabled(txt.getText().length() > 0 || love.isChecked());
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment may be empty when only love is checked.
				String comment = String.valueOf(txt.getText());
				int loveValue = love.isChecked() ? 1 : 0;
				mListener.onCRSendRateUserinput(comment, loveValue, mCurrentDiffType);
				// Clearing the text fires afterTextChanged, which disables OK again unless love is
				// still checked.
				txt.setText(null);
				hide();
			}
		});

	}

	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.tit_rate);
	}

	@Override
	protected boolean needsScroll() {
		return false;
	}

	@Override
	public void onContentViewRemoved() {
		super.onContentViewRemoved();
	}
}
