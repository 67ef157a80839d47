/*
 * AsyncTask that joins the player to an adventure instance through the graph API and records it
 * locally. onPreExecute shows a progress box and creates the handler; doInBackground optionally
 * checks the role name, joins, then builds an AdvInstanceInfo, inserts it and marks it as the
 * current instance. onPostExecute closes the progress box and calls the listener's success
 * callback when everythingWasOk is still true. Any failure is posted through the handler to
 * handleExceptionJoinInstance.
 */
package com.syvelio.ltp.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.syvelio.ltp.customviews.ProgressBox;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.exceptions.RolenameAlreadyDefinedException;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

public class JoinInstance extends AsyncTask<String, Void, Void>
{

	public JoinInstance(Activity context, GraphAPI graph, SQLModel dao, String selectedInstanceId, 
			String advName, String customerName, String customCss,
			String playerName, String selectedRolename, ObjectMap newRole, 
			boolean createRoleOnJoin, JoinInstanceListener listener)
	{
		this.context=context;
		this.dao=dao;
		this.graph=graph;

		this.selectedRolename=selectedRolename;
		this.playerName=playerName;
		this.newRole=newRole;
		this.createRoleOnJoin=createRoleOnJoin;
		this.listener=listener;
		this.selectedInstanceId=selectedInstanceId;
		this.advName=advName;
		this.customerName=customerName;
		this.customCss=customCss;
		
	}
	
	private final String selectedRolename, playerName, selectedInstanceId, advName, customerName, customCss;
	private final ObjectMap newRole;
	private final boolean createRoleOnJoin;
	
	private final SQLModel dao;
	private final GraphAPI graph;
	private ProgressBox mProgress;	
	private final Activity context;
	/**
	 * Created in onPreExecute, so it posts to the thread that started the task.
	 */
	private Handler mHandler;
	
	public interface JoinInstanceListener
	{
		public void onPostExecuteJoinInstance();
		public void handleExceptionJoinInstance(Exception e);		
	}
	
	final JoinInstanceListener listener;
	
	/**
	 * Reset to true in onPreExecute; the posted error runnable sets it to false.
	 */
	boolean everythingWasOk=true;

	

	@Override
	protected Void doInBackground(String... params)
	{

		try
		{


			if(createRoleOnJoin)
			{
				//we must verify that the rolename is not in use before creating the role
				if(!graph.getTestOps().checkRolename(selectedInstanceId, selectedRolename).getData())
				{
					throw new RolenameAlreadyDefinedException();
				}

			}

			ClientInfo clientInfo=graph.getTestOps().joinInstance(
					playerName, 
					selectedInstanceId, 
					selectedRolename, 
					newRole, 
					createRoleOnJoin);

			//we can create the object and store it as the active adventure
			AdvInstanceInfo adventureInstance=new AdvInstanceInfo();

			// The adventure id is fixed at "1" for every joined instance.
			adventureInstance.setAdvId("1");
			adventureInstance.setInstanceId(selectedInstanceId);
			adventureInstance.setPlayerName(playerName);
			// The role name stored comes from the server's ClientInfo, not from selectedRolename.
			adventureInstance.setRoleName(clientInfo.getRole());

			//we store a reference to the last client info received
			adventureInstance.setLastClientInfo(clientInfo);

			adventureInstance.setAdventureName(advName);
			adventureInstance.setCustomerName(customerName);
			adventureInstance.setCustomCss(customCss);

			//save the instance state to our database
			dao.insertAdvInstanceInfo(adventureInstance);				
			dao.setCurrentInstance(selectedInstanceId);

		}
		catch(final Exception e)
		{

			// Exceptions reach the listener through mHandler rather than directly from this worker
			// thread.
			mHandler.post(new Runnable()
			{

				@Override
				public void run()
				{
					listener.handleExceptionJoinInstance(e);
					everythingWasOk=false;				
				}

			});




		}

		return null;
	}


	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);

		// Closes the progress box opened in onPreExecute, cancelling it first when it is still
		// showing.
		if(mProgress!=null)
		{
			if(mProgress.isShowing())
			{
				mProgress.cancel();
			}
			mProgress.dismiss();
		}

		if(everythingWasOk)
		{
			listener.onPostExecuteJoinInstance();
		}
	}
	
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();


		mProgress=new ProgressBox(context);

		mProgress.setTitle(context.getResources().getString(R.string.msg_wait));
		mProgress.setMessage(context.getResources().getString(R.string.msg_joining_adventure));		
		mProgress.show();

		mHandler=new Handler();

		everythingWasOk=true;
	}


}
