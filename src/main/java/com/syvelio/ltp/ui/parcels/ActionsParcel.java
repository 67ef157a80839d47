/*
 * Builds the row of action buttons for one game turn from a ClientInfo's option restrictions,
 * clues and role bag, and sends each tap to the listener registered for it. drawParcel is the
 * entry point: it stores the turn's info, response and roll, picks the sequenced or standard
 * layout, gives the views to the ActionsPane and wires the play button. drawStandardParcel fills
 * the availables set, which initializeLocations later reads. The static sRestoreDT remembers the
 * last selection across instances so that restoreState can replay it. drawParcel must run before
 * initializeLocations, animatePlayButton or showPlayButton, because mBttPlayLayout is assigned
 * there.
 */
package com.syvelio.ltp.ui.parcels;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltpapi.IConstants;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ClientRestrictions;
import com.syvelio.ltpapi.model.ClientRestrictions.TYPE;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.TaskClue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the shared click and long-click listener for the type buttons; special buttons bring
 * their own click handlers.
 */
public class ActionsParcel implements OnClickListener, OnLongClickListener, IUIParcel {
	private final Context mContext;
	private final Handler mHandler;
	private TextView mTxtPlayCount;
	ImageView mBttPlayLayout;

	/**
	 * Click handlers get the current and the previous DiffType; the clues, bag and send-roll
	 * buttons pass null for both.
	 */
	public interface IActionUI {
		/**
		 * User selected something to do, and still not sent
		 */
		public void onActionSelected(AdvInstanceInfo info, ClientInfo response, ObjectMap currentRoll, DiffType current, DiffType last);
	};

	/**
	 * Called by the OK button with the restriction's "option" field, skipping the generic option
	 * handler.
	 */
	public interface IOptionDirectSend {
		public void directSendThisOption(AdvInstanceInfo info, ClientInfo response, ObjectMap currentRoll, String option);
	};

	/**
	 * currentStep is the task's step field and maxSteps is the number of split content segments.
	 */
	public interface ISequenceOkListener {
		public void onSequenceOk(AdvInstanceInfo info, ClientInfo response, ObjectMap currentRoll, int currentStep, int maxSteps);
	};

	/**
	 * Image button that carries a DiffType for dispatch in onClick and a desc for the long-press
	 * toast.
	 */
	class MButton extends ImageView {
		final DiffType diffType;
		String desc;

		public MButton(DiffType diff) {
			// Uses the outer mActionsLayout, so buttons can only be built after the outer
			// constructor has assigned it.
			super(mActionsLayout.getContext());
			diffType = diff;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			setLayoutParams(params);
			int sidePadding = getResources().getDimensionPixelSize(R.dimen.action_item_padding_sides);
			int topPadding = getResources().getDimensionPixelSize(R.dimen.action_item_padding_top);
			int bottomPadding = getResources().getDimensionPixelSize(R.dimen.action_item_padding_bottom);
			setPadding(sidePadding, topPadding, sidePadding, bottomPadding);
			setBackgroundResource(R.drawable.holo_transparent_button_no_border);
			setClickable(true);
		}

		public MButton(String description) {
			// Leaves diffType null, so such buttons must not use this parcel's onClick, which
			// reads diffType.getType().
			this((DiffType)null);
			setTextString(description);
		}

		@Override
		public void setImageResource(int resId) {
			super.setImageResource(resId);
		}

		@Override
		public void setOnClickListener(OnClickListener l) {
			super.setOnClickListener(l);
		}

		@Override
		public void setOnLongClickListener(OnLongClickListener l) {
			super.setOnLongClickListener(l);
		}

		public void setTextString(String description) {
			this.desc = description;
		}
	}

	/**
	 * Static, so the last selected DiffType outlives this instance; it is written only through
	 * notifyActionSelected.
	 */
	private static DiffType sRestoreDT;

   /**
    * info, response and currentRoll hold the arguments of the latest drawParcel; onClick,
    * initializeLocations and the sequence OK button read them at click time.
    */
   AdvInstanceInfo info;
   ClientInfo response;
   ObjectMap currentRoll;

	IActionUI mCluesUI;
	IActionUI mRoleBagUI;
	IOptionDirectSend mOptionDirectSend;
	ISequenceOkListener mSequenceOkListener;
	SendRollActionUI mSendRollAction;

	/**
	 * One DiffType for each (restriction, type) pair. Being a HashSet, it collapses entries that
	 * DiffType treats as equal, and its iteration order, which sets the button order, is not the
	 * order of the restrictions.
	 */
	private final Set<DiffType> availables = new HashSet<DiffType>();
	final ActionsPane mActionsLayout;
	/**
	 * Handler per restriction type; addActionUI replaces any earlier entry for the same type.
	 */
	private final Map<ClientRestrictions.TYPE, IActionUI> actionUIs = new HashMap<ClientRestrictions.TYPE, IActionUI>();
	private final ParcelUtils mUtils = new ParcelUtils();
	final Animation mAnimDown, mAnimUp;
	private final View mRootView;

	private final String DEFAULT_OK;
	private final String DEFAULT_CLUES;
	private final String DEFAULT_BAG;
	final String DEFAULT_SEND_ROLL;

	private DiffType mLastDiffType;
    private LayoutInflater mInflater;


	public ActionsParcel(View rootView, ActionsPane wrapper, LayoutInflater li) {
		mActionsLayout = wrapper;
		mContext = mActionsLayout.getContext();
		mRootView = rootView;
		mInflater = li;

		mAnimDown = AnimationUtils.loadAnimation(mActionsLayout.getContext(), R.anim.bounce);
		mAnimUp = AnimationUtils.loadAnimation(mActionsLayout.getContext(), R.anim.accelerate);

		// When mAnimUp ends it starts mAnimDown, so one animatePlayButton call plays the rise and
		// then the bounce.
		mAnimUp.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mBttPlayLayout.startAnimation(mAnimDown);
			}
		});

        mInflater = li;

		DEFAULT_OK = mActionsLayout.getResources().getString(R.string.ok_continue);
		DEFAULT_CLUES = mActionsLayout.getResources().getString(R.string.clues);
		DEFAULT_SEND_ROLL = mActionsLayout.getResources().getString(R.string.send_roll);
		DEFAULT_BAG = mActionsLayout.getResources().getString(R.string.bag_title);

		// Bound to the constructing thread's Looper; the delayed play-button animation runs there.
		mHandler = new Handler();
	}

	private void addButton(List<View> itemViews, final DiffType diff, final AdvInstanceInfo info, final ClientInfo response, final ObjectMap currentRoll, int options) {
		// Hidden types get no button at all, not even the OK shortcut.
		for (TYPE hidden : IConstants.HIDDEN_TYPES) {
			if (hidden.equals(diff.getType()))
				return;
		}
		// A lone option, with no fakes, gets the OK button that sends it at once.
		if (options == 1 && TYPE.OPTION.equals(diff.getType())) {
			// options is the count of options plus fakes over all restrictions. Example: one
			// restriction with one option and no fakes gives 1, so each OPTION restriction gets an
			// OK button; with two fakes the count is 3 and a normal OPTION button is built
			// instead.
			for (ClientRestrictions restriction : response.getOptions())
				if (restriction.getTypes().contains(TYPE.OPTION))
					addOkButton(itemViews, info, restriction);
			return;
		}

		final MButton bt = new MButton(diff);
		bt.setImageResource(mUtils.userinputToImgres(diff));
		bt.setOnClickListener(this);
		bt.setOnLongClickListener(this);
		bt.setTextString(diff.getBestDescription());

		itemViews.add(bt);
	}

	private void addOkButton(List<View> itemViews, final AdvInstanceInfo info, final ClientRestrictions restrictions) {
		// from custom action name --> from provided field(optionView) --> default
		String customText = restrictions.getFields().getString("customActionName");
		// Example: with no customActionName and no optionView, the button text falls back to the
		// ok_continue string.
		if (customText == null) {
			if (restrictions.getTypes().contains(TYPE.OPTION))
				customText = restrictions.getFields().getString("optionView");
			if (customText == null)
				customText = DEFAULT_OK;
		}
		final MButton bt = new MButton(customText);
        bt.setImageResource(R.drawable.option_just_one);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The option text is read when the button is tapped, not when it is built.
				final String txt = restrictions.getFields().getString("option");
				mOptionDirectSend.directSendThisOption(info, response, currentRoll, txt);
			}
		});
		bt.setOnLongClickListener(this);
		itemViews.add(bt);
	}

	private void addSequenceOkButton(List<View> itemViews, final int currentStep, final int maxSteps) {
		final MButton bt = new MButton(DEFAULT_OK);
		bt.setImageResource(R.drawable.option_just_one);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSequenceOkListener != null)
					mSequenceOkListener.onSequenceOk(info, response, currentRoll, currentStep, maxSteps);
			}
		});
		bt.setOnLongClickListener(this);
		itemViews.add(bt);
	}

	private List<View> drawSequencedParcel(final AdvInstanceInfo info, final ClientInfo response, final ObjectMap currentRoll) {
		// The content is split by the splitter value; the number of segments is the number of
		// steps.
		List<String> singles = response.getTaskFields().splitStringByKey(
				"metadata.content",
				"metadata.task_sequence_splitter");
		final int currentStep = response.getTaskFields().getInt("metadata.task_sequence_step");

		List<View> itemViews = new ArrayList<View>();

		// Example: with 3 segments, steps 0 and 1 show only the OK button and step 2 shows the
		// real options. Clearing availables stops initializeLocations from picking up an earlier
		// turn's location.
		if (currentStep < singles.size() -1) {
			// Draw simple OK
			availables.clear();
			addSequenceOkButton(itemViews, currentStep, singles.size());
		} else {
			itemViews = drawStandardParcel(info, response, currentRoll);
		}
		return itemViews;
	}

	private List<View> drawStandardParcel(final AdvInstanceInfo info, final ClientInfo response, final ObjectMap currentRoll) {
		availables.clear();

		List<View> itemViews = new ArrayList<View>();
		List<ClientRestrictions> options = response.getOptions();
		int totalOptions = 0;
		if (options != null && !options.isEmpty()) {
			for (ClientRestrictions restriction : options) {
				for (ClientRestrictions.TYPE type : restriction.getTypes()) {
					final DiffType diff = new DiffType(type, restriction.getAction(), restriction.getFields().getString("customActionName"));
					// Description priority: custom action name, then the action's string, then the
					// type's text resource when the type is known, else "".
					String description = type != null && mUtils.containsStr(type.toString())?
							mContext.getResources().getString(mUtils.userInputToText(diff.getType().toString())): "";
					if (diff.hasActionName())
						description = diff.getActionName();
					else if (diff.hasAction())
						description = mContext.getResources().getString(mUtils.actionToStr(diff.getAction()));
					diff.setBestDescription(description);

					availables.add(diff);
				}
				// Counted once per restriction, whatever number of types the restriction lists.
				totalOptions += restriction.countOptionsAndFakes();
			}
		}

		for (DiffType diff : availables)
			addButton(itemViews, diff, info, response, currentRoll, totalOptions);


		// The clues and bag buttons pass null DiffTypes and do not change mLastDiffType or
		// sRestoreDT.
		final List<TaskClue> clues = response.getClues();
		if (clues != null && !clues.isEmpty()) {
			MButton bt = new MButton(DEFAULT_CLUES);
			bt.setImageResource(R.drawable.ic_idea);
			bt.setOnLongClickListener(this);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCluesUI != null)
						mCluesUI.onActionSelected(info, response, currentRoll, null, null);
				}
			});
			itemViews.add(bt);
		}

		if (response != null && response.getRoleBag() != null)
			if (response.getRoleBag().size() > 0) {
				MButton bt = new MButton(DEFAULT_BAG);
				bt.setImageResource(R.drawable.ic_bag_m);
				bt.setOnLongClickListener(this);
				bt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mRoleBagUI != null)
							mRoleBagUI.onActionSelected(info, response, currentRoll, null, null);
					}
				});
				itemViews.add(bt);
			}

		return itemViews;
	}

	/**
	 * Some action has been selected.
	 * Forwards it to the given actionUI, if any, and remembers it as the last one.
	 * @param diff The selected DiffType
	 */
	private void notifyActionSelected(AdvInstanceInfo info, ClientInfo response, ObjectMap currentRoll, DiffType diff, IActionUI actionUI) {
		// With no handler nothing is forwarded or remembered, and the previous selection stays as
		// it was.
		if (actionUI != null) {
			// The previous selection is passed before it is replaced; the first selection after
			// drawParcel reports null because drawParcel resets it.
			actionUI.onActionSelected(info, response, currentRoll, diff, mLastDiffType);
			mLastDiffType = diff;
			saveState(diff);
		}
	}

	private void saveState(DiffType currentDT) {
		sRestoreDT = currentDT;
	}

	public void addActionUI(TYPE type, IActionUI actionUI) {
		actionUIs.put(type, actionUI);
	}

	public void animatePlayButton() {
		// Runs 600 ms later and reads mBttPlayLayout at that time; clearing and resetting first
		// lets a new call restart the sequence from the start.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBttPlayLayout.clearAnimation();
				mAnimUp.reset();
				mAnimDown.reset();
				mBttPlayLayout.startAnimation(mAnimUp);
			}
		}, 600);
	}

	@Override
	public void drawAlternative(AdvInstanceInfo info) {
		// Only clears the action items; the play button is left untouched.
		mActionsLayout.setItems(null);
	}

	@Override
	public void drawParcel(final AdvInstanceInfo info, final ClientInfo response, final ObjectMap currentRoll) {
		this.info = info;
		this.response = response;
		this.currentRoll = currentRoll;

		mLastDiffType = null;

		List<View> itemViews;

		// The sequenced layout is used only when task fields exist and their flag is true.
		if (response.getTaskFields() != null && response.getTaskFields().checkBoolean("metadata.task_is_sequenced")) {
			itemViews = drawSequencedParcel(info, response, currentRoll);
		} else {
			itemViews = drawStandardParcel(info, response, currentRoll);
		}

		mActionsLayout.setItems(itemViews);

		// Looked up again on every draw, and its listeners are rebound to closures holding this
		// call's arguments.
		mBttPlayLayout = (ImageView) mRootView.findViewById(R.id.ic_play_m);
		updatePlayButton();

		mBttPlayLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(mActionsLayout.getContext(), DEFAULT_SEND_ROLL, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		mBttPlayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSendRollAction != null)
					mSendRollAction.onActionSelected(info, response, currentRoll, null, null);
			}
		});
	}

	public void initializeLocations() {
		// Simulate clicking LOCATIONS item
		for (DiffType diffType : availables) {
			if (ClientRestrictions.TYPE.LOCATION.equals(diffType.getType())) {
				IActionUI actionUI = actionUIs.get(diffType.getType());
				notifyActionSelected(info, response, currentRoll, diffType, actionUI);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Safe to cast only because this listener is attached only to MButtons.
		MButton bt = (MButton) v;
		final IActionUI actionUI = actionUIs.get(bt.diffType.getType());
		notifyActionSelected(info, response, currentRoll, bt.diffType, actionUI);
		// The notify call above is a no-op without a handler; the user is then told the type is
		// not implemented.
		if (actionUI == null) {
			Log.w("ACTIONS", "No actionUI found for action " + bt.diffType.getType());
			Toast.makeText(mActionsLayout.getContext(), bt.diffType.getType() + " is not implemented.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		MButton bt = (MButton) v;
		// Toast text falls back from desc to the type name, then to the send-roll string.
		final String description = bt.desc != null?
				bt.desc:bt.diffType.getType() != null?
				bt.diffType.getType().toString():
				DEFAULT_SEND_ROLL;
		Toast.makeText(mActionsLayout.getContext(), description, Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public void restoreState(Bundle in) {
	}

	public void restoreState(AdvInstanceInfo info, ClientInfo response, ObjectMap currentRoll) {
		// Replays the remembered selection as if its button were tapped, but only when all four
		// values are present.
		if (sRestoreDT != null && info != null && response != null && currentRoll != null) {
			IActionUI actionUI = actionUIs.get(sRestoreDT.getType());
			notifyActionSelected(info, response, currentRoll, sRestoreDT, actionUI);
		}
	}

	@Override
	public void saveState(Bundle out) {
	}

	public void setCluesUI(IActionUI c) {
		mCluesUI = c;
	}

	public void setOptionDirectSendListener(IOptionDirectSend optionDirectSend) {
		mOptionDirectSend = optionDirectSend;
	}

	public void setRoleBagUI(IActionUI b) {
		mRoleBagUI = b;
	}

	public void setSendRollUI(SendRollActionUI s) {
		mSendRollAction = s;
	}

	public void setSequenceOkListener(ISequenceOkListener cb) {
		mSequenceOkListener = cb;
	}

	/**
	 * Requires a previous drawParcel, which looks up mBttPlayLayout.
	 */
	public void showPlayButton(boolean show) {
		mBttPlayLayout.setVisibility(show? View.VISIBLE: View.GONE);
	}

	public void updatePlayButton() {
		// Does nothing until mTxtPlayCount is set; when set, it shows the count from
		// mSendRollAction and then hides the view.
		if (mTxtPlayCount != null) {
			final int count = mSendRollAction.getCount();
			mTxtPlayCount.setText(String.valueOf(count));

			mTxtPlayCount.setVisibility(View.GONE);
		}
	}
}
