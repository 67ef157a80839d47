/*
 * Shares a link story on Facebook and reports the outcome to an IShareListener, while also
 * tracking whether a session is open and the publish permission is granted. The host activity must
 * forward its lifecycle calls and onActivityResult, which all pass to a UiLifecycleHelper.
 * createShareDialog stores the listener and then opens either a native share dialog, whose result
 * returns through onActivityResult into onComplete or onError, or a web feed dialog, whose result
 * goes to alternativeListener. Session callbacks and onResume refresh the cached session flags,
 * close the login prompt and notify a pending ILoginListener once.
 */
package com.syvelio.ltp.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.evlevio.widget.image.BackgroundUtils;
import com.syvelio.ltp.hotels.R;

/*
 * Shares a story through the native Facebook share dialog when it is available,
 * otherwise through the web feed dialog.
 */
public class ShareHelper implements FacebookDialog.Callback 
{
	/**
	 * Set on every native share builder, so the activity result for that dialog carries this
	 * request code.
	 */
	public static final int SHARE_REQUEST_CODE = 93;
	
	/**
	 * Only checked against the session in checkFBSessionState; nothing here requests it.
	 */
	public static final String PERMISSION = "publish_actions";
	/**
	 * Login prompt from showFBLoginButton; it is dismissed and cleared as soon as a session is
	 * seen open.
	 */
	private Dialog buttonDialog = null;

    /**
     * One-shot: it is set to null after its first notification, so later session changes do not
     * call it again.
     */
    private ILoginListener mOnLoginResultListener;
    private UiLifecycleHelper uiHelper;
    
    /**
     * Shared by the native and web result paths; each createShareDialog call replaces it, so only
     * the latest caller hears the outcome.
     */
    IShareListener mOnCompleteListener;
	
    
	public interface IShareListener
	{		
		public void onShareCanceled();
		public void onShareCompleted(String postId);
		public void onShareError(Exception error);		
	}


	public interface ILoginListener
	{
		public void onLoginActivityResult(boolean hasSession, boolean hasPermission);
	}

	
	
	/**
	 * Both flags are refreshed on every session callback and in onResume; a null session sets both
	 * to false.
	 */
	protected boolean mHasFBSession;
	protected boolean mHasPermission;

	public ShareHelper(Activity activity) 
	{	     	    
		// Field initializers run before the constructor body, so sessionCallback is already
		// non-null here even though it is declared further down.
		this.uiHelper = new UiLifecycleHelper(activity, sessionCallback);
	}
	
	
	private void checkFBSessionState(Session session)
	{
		if(session != null)
		{
			mHasFBSession = session.isOpened();
			mHasPermission = session.isPermissionGranted(PERMISSION); 
		}
		else
		{
			mHasFBSession = false;
			mHasPermission = false;
		}
		
		// A closed or opening session leaves the prompt up and the login listener waiting.
		if(mHasFBSession)
		{
			if(buttonDialog != null)
			{
				buttonDialog.dismiss();
				buttonDialog = null;
			}

			if(mOnLoginResultListener != null)
			{
				mOnLoginResultListener.onLoginActivityResult(mHasFBSession, mHasPermission);
				mOnLoginResultListener = null;
			}
		}
	}
	
	
	private void createFacebookDialog(Activity activity, String name, String link, String picture, String description)
	{
		FacebookDialog shareDialog = getDialogBuilder(activity, name, link, picture, null, description).build();
    	FacebookDialog.PendingCall callId = shareDialog.present();
        // Tracking the call lets uiHelper match the returned activity result to this dialog and
        // dispatch it to onComplete or onError on this object.
        uiHelper.trackPendingDialogCall(callId);
	}
	

	private void createFeedDialog(Activity activity, String name, String link, String picture, String description)
	{
	   	   Bundle feedDialogParams = getDialogBundle(activity, name, link, picture, null, description);

	   	   // This path never goes through onActivityResult; its outcome arrives only in
	   	   // alternativeListener.
	   	   WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), feedDialogParams);
	   	   builder.setOnCompleteListener(alternativeListener);
	   
	   	   WebDialog feedDialog = builder.build();
	   	   feedDialog.show();	
	}
	
	
	/**
	 * Null arguments are skipped, so the builder keeps its own defaults for those fields.
	 */
	private FacebookDialog.ShareDialogBuilder getDialogBuilder(Activity activity, String name, String link, String picture, Bitmap pictureMap, String description)
	{
	   	  FacebookDialog.ShareDialogBuilder shareBuilder = new FacebookDialog.ShareDialogBuilder(activity); 
	   	  
	   	  if(name != null)
	   	   shareBuilder.setName(name);
	   	  
	   	  if(link != null)
	   	   shareBuilder.setLink(link);
	   	  
	   	  if(picture != null)
	   	   shareBuilder.setPicture(picture);
	   	  
	   	  if(description != null)
	   	   shareBuilder.setDescription(description);
	   	  
	   	  shareBuilder.setRequestCode(SHARE_REQUEST_CODE);
	   	  
	   	  return shareBuilder;
	}
	
	
	/**
	 * Feed dialog parameters are plain string keys; a null argument leaves its key out of the
	 * bundle.
	 */
	private Bundle getDialogBundle(Activity activity, String name, String link, String picture, Bitmap pictureMap, String description)
	{
		Bundle params = new Bundle();
	   		
	   	if(name != null)
	   	 params.putString("name", name);
    
	   	if(link != null)
	   	 params.putString("link", link);

	   	if(picture != null)
	   	 params.putString("picture", picture);
	   	
	   	if(description != null)
	   	 params.putString("description", description);
	     
	    return params;
	}

	
	private Session.StatusCallback sessionCallback = new Session.StatusCallback() 
	{
        @Override
        public void call(Session session, SessionState state, Exception exception) 
        {
            onSessionStateChange(session, state, exception);
        }
    };
    
    
    final void onSessionStateChange(Session session, SessionState state, Exception exception) 
    {    	
    	checkFBSessionState(session);
    }

    
    
	public void createShareDialog(Activity activity, IShareListener onCompleteListener, String name, String link, String picture, String description)
	{		
		this.mOnCompleteListener = onCompleteListener;					
		
		// Picks the native dialog only when the installed Facebook app supports the share dialog
		// feature.
		if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG))		
			createFacebookDialog(activity, name, link, picture, description);
		else					
			createFeedDialog(activity, name, link, picture, description);
	}

	
	public boolean hasPermission()
	{
		return mHasPermission;
	}
	
	public boolean hasSession()
	{
		return mHasFBSession;
	}


	/**
	 * Must be called from the host activity's onActivityResult, or native share results never
	 * reach onComplete or onError.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    uiHelper.onActivityResult(requestCode, resultCode, data, this);
	}

	
	
	/**
	 * Mapping example: didComplete true with gesture "post" and no post id reports the fixed
	 * placeholder id, and "cancel" reports a cancel. Any other gesture reports nothing, and
	 * didComplete false reports an error with a null exception.
	 */
	@Override
	public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) 
	{
		if(mOnCompleteListener != null)
		{	   
		    if (FacebookDialog.getNativeDialogDidComplete(data)) 
		    {
		        String completionGesture = FacebookDialog.getNativeDialogCompletionGesture(data);
		        
		        if ("post".equals(completionGesture))
		        {
		        	String postId = FacebookDialog.getNativeDialogPostId(data);
		        	if(postId == null)
		        		postId = "LTP_fb_emulated_id";
		        			
		        			 mOnCompleteListener.onShareCompleted(postId);			        	
		        }
		        
		        else if ("cancel".equals(completionGesture))	        
		        	mOnCompleteListener.onShareCanceled();	        
		    } 
		    
		    else		 	
		       mOnCompleteListener.onShareError(null);
		}
	}

	
	public void onCreate(Bundle savedInstanceState) 
	{
	    uiHelper.onCreate(savedInstanceState);
	}
	
	
	public void onDestroy()
	{
	     uiHelper.onDestroy();
	}

	
	
	
	/**
	 * A null error with a post_id means the story was posted. A null error without one, or a
	 * FacebookOperationCanceledException, counts as a cancel, and any other exception is passed on
	 * as an error.
	 */
	private WebDialog.OnCompleteListener alternativeListener = new WebDialog.OnCompleteListener() 
	{
   	    @Override
   	    public void onComplete(Bundle values, FacebookException error) 
   	    {
           	if(mOnCompleteListener != null)
           	{
           		if (error == null) 
           		{
           			// When the story is posted, echo the success
           			final String postId = values.getString("post_id");
           			
					if (postId != null) 
					{	          			
						mOnCompleteListener.onShareCompleted(postId);
	            	} 
           			
					else
						mOnCompleteListener.onShareCanceled();					
           		} 
           		
				else 
           		{
           			if(error instanceof FacebookOperationCanceledException)
           				mOnCompleteListener.onShareCanceled();
           			
           			else
           				mOnCompleteListener.onShareError(error);
           		}
   		}
			
		}
	};
	
	
	/**
	 * Errors from the native path are passed on unchanged; with no listener set they are dropped.
	 */
	@Override
	public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
	{
		if(mOnCompleteListener != null)		
			mOnCompleteListener.onShareError(error);		
	}


	public void onPause()
	{
		uiHelper.onPause();
	}


	public void onResume() 
	{		
		Session session = Session.getActiveSession();
		   
	    // Updates the flags even when the session is null or still opening, which the following
	    // branch skips.
	    checkFBSessionState(session);

	    // Open or closed sessions go through the same handler the session callback uses; since the
	    // listener was already cleared above, a login result is still delivered only once.
	    if (session != null && (session.isOpened() || session.isClosed())) 
	    	onSessionStateChange(session, session.getState(), null);
	    
		uiHelper.onResume();
	}

	
	public void onSaveInstanceState(Bundle outState)
	{
	     uiHelper.onSaveInstanceState(outState);
	}
	
	
	public void setOnCompleteListener(IShareListener onCompleteListener)
	{
		mOnCompleteListener = onCompleteListener;
	}

	
	public void showFBLoginButton(Activity activity, ILoginListener listener)
	{
		// If the user closes the prompt with the negative button, this listener stays set and
		// fires when a session later opens.
		mOnLoginResultListener = listener;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
				
		View logindialog = inflater.inflate(R.layout.fb_login_button, null);
				
		TextView textView = (TextView)logindialog.findViewById(R.id.use_fb_ltp_html);
		// The string resource holds HTML markup, rendered as styled text rather than shown raw.
		CharSequence htmlText = Html.fromHtml(activity.getString(R.string.use_fb_ltp_html));

		textView.setText(htmlText);
				
		logindialog.findViewById(R.id.authButton);
		   
		// Tiles the drawable as the dialog background instead of stretching it.
		BackgroundUtils.setRepeatBackground(activity, logindialog, R.drawable.tweed);
		   
		builder.setView(logindialog);			
		builder.setNegativeButton(activity.getResources().getString(android.R.string.no), null);
		   
		// Kept in the field so checkFBSessionState can dismiss it once login succeeds.
		buttonDialog = builder.create();
		buttonDialog.show();
	}
    
}
