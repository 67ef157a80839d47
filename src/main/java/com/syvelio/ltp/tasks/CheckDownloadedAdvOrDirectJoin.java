/*
 * Checks in the background whether the helper's instance is already downloaded, then chooses on
 * the result between the join-mode dialog and a direct join.
 */
package com.syvelio.ltp.tasks;

import android.util.Log;

import java.io.IOException;

class CheckDownloadedAdvOrDirectJoin extends TTask<Void,Boolean>
{
    
    CheckDownloadedAdvOrDirectJoin(JoinInstanceHelper helper)
    {
    	this.helper=helper;
    }
    
	final JoinInstanceHelper helper;
    
	@Override
	public Boolean doInBackground(Void... params)
	{
		boolean isDownloaded=false;
		
		try
		{
			isDownloaded=helper.getDAO().checkDownloaded(helper.mData.getInstanceId());
		}
		catch(IOException e)
		{
			// An IOException is only logged, leaving the result false so the direct join runs.
			Log.e("LTP","Error checking adventure download state.",e);
		}
		
		
		return isDownloaded;
	}

	@Override
	public void onPostExecute(Boolean isDownloaded)
	{
		
 
	    if(isDownloaded)
		{
	    	//alert to the user
			helper.launchDialogNormalModeOrWithoutConnection();			
		} 
		else
		{		  
		   helper.joinCurrentAdventure();
		}
	}


    
}
