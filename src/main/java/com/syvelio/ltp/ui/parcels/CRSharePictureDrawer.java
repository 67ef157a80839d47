package com.syvelio.ltp.ui.parcels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.syvelio.ltp.base.BaseTakePhotoActivity;
import com.syvelio.ltp.customviews.ActionsPane;
import com.syvelio.ltp.facebook.ShareHelper;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.services.PostShareService;
import com.syvelio.ltp.services.UploadService;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ClientRestrictions;
import com.syvelio.ltpapi.model.DiffType;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.UploadDetails;

public class CRSharePictureDrawer extends BaseDialogActionUI implements View.OnClickListener,
		BaseTakePhotoActivity.ITakePictureListener, ShareHelper.ILoginListener, ShareHelper.IShareListener {

	public interface ISharepictureListener {
		void onCRSharepictureShared(String feedId, DiffType diffType);
		Location getLastLocation();
	}

	/**
	 * Normal flow: NONE, TAKING_PIC, UPLOADING_PIC, PIC_UPLOADED, SHARING_PIC, then NONE. Every
	 * cancel or error path returns to NONE.
	 */
	enum State {
		NONE, TAKING_PIC, UPLOADING_PIC, PIC_UPLOADED, SHARING_PIC
	}

	private final LayoutInflater mInflater;
	private final ISharepictureListener mListener;
	private final Activity mContext;
	private final ShareHelper mShareHelper;

	private Button bttClose;
	private Button bttCamAndShare;

	private ViewFlipper flipper;

	private String mPicName;
	private String mPicDescription;
	private String mInstanceId;

	/**
	 * Static, so the picture, links and state are shared by all instances. A newly created
	 * drawer's updateGUI shows whatever state an earlier one left.
	 */
	private static byte[] sCurrentBytes;
	private static String sPicture;
	private static String sLink;
	private static State sState = State.NONE;

	public CRSharePictureDrawer(Activity context, ActionsPane actionsPane, ShareHelper shareHelper,
			LayoutInflater inflaker, ISharepictureListener listener) {
		super(context, actionsPane);

		this.mContext = context;
		this.mListener = listener;
		this.mShareHelper = shareHelper;
		this.mInflater = inflaker;
	}

	/**
	 * Reads sLink, so it must run only after an upload has set it.
	 */
	private void callPostShareService() {
		Intent intent = new Intent(mContext, PostShareService.class);
		intent.putExtra("com.syvelio.ltp.services.IServiceConstants.EXTRA_SHARE_INSTANCEID", mInstanceId);
		intent.putExtra("com.syvelio.ltp.services.IServiceConstants.EXTRA_SHARE_LINK", sLink);
		mContext.startService(intent);
	}

	/**
	 * Share the current picture.
	 */
	private void onSharePhoto() {
		sState = State.SHARING_PIC;
		updateGUI();
		// Without a session, login runs first. A successful login comes back through
		// onLoginActivityResult, which calls this method again.
		if (mShareHelper.hasSession()) {
			mShareHelper.createShareDialog(mContext, this, mPicName, sLink, sPicture,
					mPicDescription);
		} else {
			mShareHelper.showFBLoginButton(mContext, this);
		}
	}

	/**
	 * Launches the camera.
	 */
	private void onTakePhoto() {
		sState = State.TAKING_PIC;
		updateGUI();
		// Registered before the activity starts, so its picture and cancel callbacks reach this
		// drawer.
		BaseTakePhotoActivity.setListener(this);
		Intent intent = new Intent(mContext, BaseTakePhotoActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Needs flipper and bttCamAndShare, so it is only valid after createParcelLayout. TAKING_PIC
	 * and SHARING_PIC keep the previous button text.
	 */
	private void updateGUI() {
		if (sState.equals(State.NONE)) {
			flipper.setDisplayedChild(0);
			bttCamAndShare.setEnabled(true);
			bttCamAndShare.setText(R.string.cr_sharepicture);
		} else if (sState.equals(State.TAKING_PIC)) {
			flipper.setDisplayedChild(1);
			bttCamAndShare.setEnabled(false);
		} else if (sState.equals(State.UPLOADING_PIC)) {
			flipper.setDisplayedChild(1);
			bttCamAndShare.setText("Uploading...");
			bttCamAndShare.setEnabled(false);
		} else if (sState.equals(State.PIC_UPLOADED)) {
			flipper.setDisplayedChild(2);
			bttCamAndShare.setText(R.string.cr_sharepicture_2);
			bttCamAndShare.setEnabled(true);
		} else if (sState.equals(State.SHARING_PIC)) {
			flipper.setDisplayedChild(1);
			bttCamAndShare.setEnabled(false);
		}
	}

	@Override
	protected ViewGroup createParcelLayout(final Context context, ViewGroup root) {
		RelativeLayout mainLayout = (RelativeLayout) mInflater.inflate(
				R.layout.userinput_sharepicture, root, false);
		bttCamAndShare = (Button) mainLayout.findViewById(R.id.bttCam);
		bttCamAndShare.setText(R.string.cr_sharepicture);
		bttClose = (Button) mainLayout.findViewById(R.id.buttonOk);
		flipper = (ViewFlipper) mainLayout.findViewById(R.id.flipperSharePicture);
		updateGUI();
		return mainLayout;
	}

	@Override
	protected void drawParcel(AdvInstanceInfo instanceInfo, ClientInfo clientInfo,
			ObjectMap parcel, ViewGroup parent) {
		bttCamAndShare.setOnClickListener(this);
		bttClose.setOnClickListener(this);
		flipper.setInAnimation(AnimationUtils.makeInAnimation(mContext, true));
		flipper.setOutAnimation(AnimationUtils.makeOutAnimation(mContext, true));

		// Name and description are stored here for both the upload and the share dialog, so this
		// must run before a picture is set.
		ClientRestrictions sharePicture = clientInfo.findFirstSharepictureType();
		mPicName = sharePicture.getFields().getString("pictureName");
		mPicDescription = sharePicture.getFields().getString("pictureDescription");
		mInstanceId = instanceInfo.getInstanceId();
	}

	@Override
	public void onCancelCurrentPicture() {
		sState = State.NONE;
		updateGUI();
	}

	@Override
	protected CharSequence getDialogTitle() {
		return mContext.getText(R.string.cr_sharepicture_howto);
	}

	@Override
	public void onClick(View v) {
		// The button acts only in NONE (take a photo) and PIC_UPLOADED (share). Other states
		// ignore clicks.
		if (v.getId() == R.id.bttCam) {
			if (sState.equals(State.NONE)) {
				onTakePhoto();
			} else if (sState.equals(State.PIC_UPLOADED)) {
				onSharePhoto();
			}
		} else if (v.getId() == R.id.buttonOk) {
			hide();
		}
	}

	@Override
	public void onLoginActivityResult(boolean hasSession, boolean hasPublishPermissions) {
		if (hasSession) {
			onSharePhoto();
		} else {
			Croutons.getNormalCrouton(mContext, R.layout.crouton_info,
					R.string.fb_post_plan_canceled).show();
			// The uploaded links stay in the statics, but in NONE the next click takes a new
			// photo.
			sState = State.NONE;
			updateGUI();
		}
	}

	@Override
	public void onSetCurrentPicture(byte[] bytes) {
		sCurrentBytes = bytes;
		sState = State.UPLOADING_PIC;
		updateGUI();
		Intent intent = new Intent(mContext, UploadService.class);
		Bundle b = new Bundle();
		b.putString("com.syvelio.ltp.services.IServiceConstants.EXTRA_UPLOAD_NAME", mPicName);
		b.putString("com.syvelio.ltp.services.IServiceConstants.EXTRA_UPLOAD_DESCRIPTION", mPicDescription);
		b.putString("com.syvelio.ltp.services.IServiceConstants.EXTRA_UPLOAD_INSTANCEID", mInstanceId);
		Location l = mListener.getLastLocation();
		// Coordinates are added only when a location is known, so the upload service may receive
		// neither.
		if (l != null) {
			b.putDouble("com.syvelio.ltp.services.IServiceConstants.EXTRA_UPLOAD_LAT", l.getLatitude());
			b.putDouble("com.syvelio.ltp.services.IServiceConstants.EXTRA_UPLOAD_LNG", l.getLongitude());
		}

		b.putByteArray("com.syvelio.ltp.services.IServiceConstants.EXTRA_UPLOAD_BYTES", bytes);
		intent.putExtras(b);
		mContext.startService(intent);
	}

	@Override
	public void onShareCanceled() {
		sState = State.NONE;
		updateGUI();
	}

	@Override
	public void onShareCompleted(String feedId) {
		// The state is reset before hide() and the listener call. The post-share service then
		// reuses mInstanceId and sLink from this upload.
		sState = State.NONE;
		updateGUI();
		hide();
		Croutons.getNormalCrouton(mContext, R.layout.crouton_success,
				mContext.getString(R.string.fb_post_photo)).show();
		mListener.onCRSharepictureShared(feedId, mCurrentDiffType);
		callPostShareService();
	}

	@Override
	public void onShareError(Exception exception) {
		// The error notice stays until the user closes it.
		Croutons.getInfiniteCroutonWithCloseButton(mContext, R.layout.crouton_error,
				mContext.getString(R.string.fb_post_plan_error)).show();
		sState = State.NONE;
		updateGUI();
	}

	public void onUploadPictureCompleted(UploadDetails result) {
		// The links must be set before onSharePhoto, which passes them to the share dialog. The
		// state moves on to SHARING_PIC at once.
		sState = State.PIC_UPLOADED;
		sLink = result.getRes().getShowcaseLink();
		sPicture = result.getRes().getDataLink();
		updateGUI();
		onSharePhoto();
	}

	public void onUploadPictureError() {
		sState = State.NONE;
		updateGUI();
	}
}
