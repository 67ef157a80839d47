/*
 * Gates GetClientInfoService, starting it only when the DAO has a current instance and
 * ShouldUpdate returns 1 for that instance, the input map and the force-refresh flag.
 */
package com.syvelio.ltp.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvelio.ltp.model.SQLModel;
import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.ShouldUpdate;

import java.io.IOException;

public class GetClientInfoLauncher implements IServiceConstants{
	
	public static void launchIfShouldGo(Context ctx, SQLModel dao, ObjectMap inputData, Bundle receiverData) throws IOException {
		AdvInstanceInfo advInfo = dao.getCurrentInstance();
		if (advInfo == null) return;
		
		// The force flag comes from the caller's bundle and defaults to false, so callers opt in
		// to a forced refresh.
		boolean shouldGo = ShouldUpdate.shouldUpdate(
				advInfo, 
				inputData, 
				receiverData.getBoolean(EXTRA_FORCE_REFRESH, false)
		) == 1;
		if (!shouldGo) return;
		
		Intent i = new Intent(ctx, GetClientInfoService.class);
		// The caller's own bundle is modified here, so it afterwards also holds the input map.
		receiverData.putParcelable(EXTRA_USERINPUT_OBJECTMAP, inputData);
		i.putExtras(receiverData);
		ctx.startService(i);
		
		Log.d(GetClientInfoLauncher.class.getSimpleName(), "GetClientInfoService -> GO (Service Called)");
	}

}
