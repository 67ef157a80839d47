/*
 * AsyncTask that fetches the interruptions public data for one instance and reports each phase to
 * an IListener: onPreExecutePublicData before the fetch, onPostExecutePublicData with the page
 * afterwards, and handlePublicDataException when the fetch fails.
 */
package com.syvelio.ltp.tasks;

import android.os.AsyncTask;

import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.GraphAPI;
import com.syvelio.ltpapi.model.responses.ObjectMapsPage;

import java.io.IOException;

public class GetPublicData extends AsyncTask<Void, Void, ObjectMapsPage>
{

	private String instanceId;
	private SQLModel dao;
	private GraphAPI graph;
	private IListener listener;
	
	public interface IListener
	{
		public void onPreExecutePublicData();

		public void onPostExecutePublicData(ObjectMapsPage result);
		
		public void handlePublicDataException(Exception e);
	}
	
	public GetPublicData(GraphAPI graph, SQLModel dao, String instanceId, IListener listener)
	{
		this.graph=graph;
		this.instanceId=instanceId;
		this.listener=listener;
		this.dao=dao;
	}
	
	
	@Override
	protected ObjectMapsPage doInBackground(Void... nothing)
	{
		ObjectMapsPage response=null;
		
		try
		{
			//we try to load the public data
			response=graph.getTestOps().getInterruptionsPublicData(instanceId);			
		}
		catch(IOException e)
		{
		   // Called from doInBackground, so this runs off the UI thread; the response then stays
		   // null and onPostExecutePublicData still receives that null.
		   listener.handlePublicDataException(e);	
		}
		
		return response;
		
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		listener.onPreExecutePublicData();
	}
	
	@Override
	protected void onPostExecute(ObjectMapsPage result)
	{
		super.onPostExecute(result);
		listener.onPostExecutePublicData(result);
	}

}
