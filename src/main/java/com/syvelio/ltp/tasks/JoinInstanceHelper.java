/*
 * Drives joining an adventure from an Activity. join runs CheckDownloadedAdvOrDirectJoin, which
 * calls back either launchDialogNormalModeOrWithoutConnection or joinCurrentAdventure; the
 * dialog's positive button also leads to joinCurrentAdventure, which starts a JoinInstance task
 * with this helper as its listener. The helper then shows an error crouton on failure, or on
 * success sets RESULT_OK, opens the main activity and finishes the calling activity.
 */
package com.syvelio.ltp.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.syvelio.ltp.DispatcherActivity;
import com.syvelio.ltp.LTPApplication;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.exceptions.RolenameAlreadyDefinedException;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.AdviCustomer;

import java.io.IOException;

public class JoinInstanceHelper implements JoinInstance.JoinInstanceListener
{

	//needed to receive the croutons		
	private final Activity mContext;	

	private final AdviCustomer mCustomer;	
	/**
	 * Package-visible; CheckDownloadedAdvOrDirectJoin reads its instance id.
	 */
	final AdvInstanceDescriptor mData;
	
	
	public JoinInstanceHelper(Activity context, AdvInstanceDescriptor data, AdviCustomer customer)
	{
		mContext=context;
		mCustomer=customer;		
		mData=data;
	}
	
	/**
	 * The DAO and graph come from the activity's application object, so mContext's application
	 * must be an LTPApplication.
	 */
	final SQLModel getDAO()
	{
		return ((LTPApplication)mContext.getApplication()).getDAO();
	}
	
	private GraphAPI getGraph()
	{
		return ((LTPApplication)mContext.getApplication()).getGraph();
	}

	final void joinCurrentAdventure()
	{
		//join this adventure		
				
		 try
		 {
			// The stored player name is passed as both the player name and the role name, with an
			// empty ObjectMap as the new role and createRoleOnJoin true, so JoinInstance checks
			// the role name first.
			final JoinInstance task=new JoinInstance(mContext, 
					getGraph(),
					getDAO(),
					mData.getInstanceId(), 
					mData.getAdventureName(), 
					mCustomer.getFields().getString("metadata.advi_customer_name"), 
					mData.getCustomCss(),
					getDAO().getPlayer(), 
					getDAO().getPlayer(),	
					new ObjectMap(),
					true,this);
			
		 // From Honeycomb on, the thread pool executor lets this task run in parallel with other
		 // AsyncTasks instead of queuing behind them.
		 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		 {
			 task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);			 
		 }
		 else
		 {
			 task.execute();
		 }
			
		 }
		 catch(IOException e)
		 {
			 // An IOException while gathering the task's arguments stops the join before any task
			 // starts.
			 Log.e("LTP","Error calling JoinInstance.",e);
			 
			Croutons.getInfiniteCroutonWithCloseButton(mContext, R.layout.crouton_error, R.string.error_unknown).show();
		 }

	}

	protected void joinCurrentAdventureLimitedMode()
	{
	}
	
	
	final void launchDialogNormalModeOrWithoutConnection()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setMessage(R.string.msg_select_join_mode);
		builder.setPositiveButton(R.string.msg_select_normal_mode, new DialogInterface.OnClickListener()
			   		{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							joinCurrentAdventure();
						}

				
			   
			   }).setNegativeButton(R.string.msg_select_limited_mode, new DialogInterface.OnClickListener()
			   		{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							joinCurrentAdventureLimitedMode();
						}

				
			   
			   });
		
		builder.create().show();
		
		
	}
	
	@Override
	public void handleExceptionJoinInstance(Exception e)
	{
		//show a specific message if the rolename is already in use
		
			if(e instanceof RolenameAlreadyDefinedException)
			{
				Croutons.getNormalCrouton(mContext, R.layout.crouton_error, R.string.msg_rolename_already_defined).show();
			}
			else
			{
				Croutons.getNormalCrouton(mContext, R.layout.crouton_error, R.string.error_unknown).show();

			}	
			
	}
	
	public void join()
	{
  	    //check if the adventure is downloaded
  	    new CheckDownloadedAdvOrDirectJoin(this).execute();
	}

	@Override
	public void onPostExecuteJoinInstance()
	{
		mContext.setResult(Activity.RESULT_OK);
		
		Intent intent=new Intent(mContext.getApplicationContext(), DispatcherActivity.MAIN_CLASS);
		mContext.startActivity(intent);
		// overridePendingTransition must follow startActivity for the animation to apply to it.
		mContext.overridePendingTransition(R.anim.fall_in, R.anim.fade_out);

		mContext.finish();
	}	
	
}
