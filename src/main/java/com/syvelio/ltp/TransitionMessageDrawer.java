/*
 * Shows a crouton message for a finished step: by default a success text with the success layout,
 * replaced by the client's pending message when one exists. That message's type picks the info,
 * warn or error layout, and any other type keeps the success layout.
 */
package com.syvelio.ltp;

import android.app.Activity;

import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.TransitionMessage;

public class TransitionMessageDrawer {

	public static void draw(Activity ctx,ClientInfo clientInfo) {
		
        CharSequence      text = ctx.getText(R.string.task_success);
        int layoutId = R.layout.crouton_success ;
        
        if (clientInfo.hasMessage()) {
        	text = clientInfo.getMessage().getMessage();
        	if (TransitionMessage.TYPE.INFO.equals(clientInfo.getMessage().getType()))
        		layoutId = R.layout.crouton_info;
        	else if (TransitionMessage.TYPE.WARN.equals(clientInfo.getMessage().getType())) 
        		layoutId = R.layout.crouton_warn;
        	else if (TransitionMessage.TYPE.ERROR.equals(clientInfo.getMessage().getType())) 
        		layoutId = R.layout.crouton_error;

				
        }
		
    	
        Croutons.getNormalCrouton(ctx, layoutId, String.valueOf(text)).show();
		
	}

}
