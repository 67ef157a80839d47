/*
 * Minimal AsyncTask-like base: execute runs onPreExecute through LTPApplication.runOnUIThread,
 * then doInBackground on a new thread, then posts onPostExecute with its result back through
 * runOnUIThread.
 */
package com.syvelio.ltp.tasks;

import com.syvelio.ltp.LTPApplication;

public abstract class TTask<P,R>
{

	protected void onPostExecute(R result)
	{
		//we do nothing by default
	}
	
	protected void onPreExecute()
	{
		
	}	
	
	protected abstract R doInBackground(P... params);
	
	
	public void execute(final P... p)
	{
		
		LTPApplication.runOnUIThread(new Runnable()
		{
				
			@Override
			public void run() 
			{
	
				onPreExecute();
				
				Thread thread=new Thread(new Runnable(){

					@Override
					public void run()
					{		
											
							// An exception thrown here ends the thread, and onPostExecute is never
							// called.
							final R result=doInBackground(p);
							
							LTPApplication.runOnUIThread(new Runnable()
							{
								
								@Override
								public void run() 
								{
									onPostExecute(result);									
								}
								
						  });						
						
				}});
				
				thread.start();
				
			}
		
		});
		
		
	}
	
}
