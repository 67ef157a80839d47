/*
 * Contract for a parcel UI that draws an alternative or a full parcel from model data and keeps
 * its state in a Bundle.
 */
package com.syvelio.ltp.ui.parcels;

import android.os.Bundle;

import com.syvelio.ltpapi.model.AdvInstanceInfo;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ObjectMap;

public interface IUIParcel {

	void drawAlternative(AdvInstanceInfo aInfo);
	void drawParcel(AdvInstanceInfo aInfo, ClientInfo cInfo, ObjectMap oInfo);
	void saveState(Bundle saveBundle);
	void restoreState(Bundle savedState);
}
