/*
 * Shows the client's role bag as a grid and lets the user pick items, moving one unit out of an
 * item's local count on each select and back on each unselect. The static sessionSelection map
 * records the net units taken per key, so cancel() can add them back. setResources must run before
 * the activity is created, because onCreate and the adapter read the listener and the client info
 * without null checks. OK hands the selection to the listener, first through a confirm dialog when
 * direct send is enabled. A long press opens a details dialog for one item.
 */
package com.syvelio.ltp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.loader.UrlImageLoader;
import com.evlevio.widget.image.BackgroundUtils;
import com.syvelio.ltp.base.BaseActivity;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.RoleBagActionUI;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ModifierInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleBagActivity extends BaseActivity {
	private static RoleBagActionUI.IRoleBagItemsSelected mListener;
	static ClientInfo sClientInfo;
	/**
	 * Net units taken out per item key in this session; for example, +2 means the local count is
	 * two lower than on entry. It is static so it outlives activity recreation, and it is cleared
	 * on a fresh create and by backToMainActivity.
	 */
	static final Map<String, Integer> sessionSelection = new HashMap<String, Integer>();

	
	/**
	 * Caches the four child views of one bag_item row and is stored as the row's tag, so recycled
	 * rows skip the findViewById lookups.
	 */
	class BagItemView {

		private final View root;
		private final TextView title;
		private final ImageView img;
		private final ImageView selected;
		private final TextView count;


		BagItemView(View root) {
			this.root = root;
			this.title = (TextView) root.findViewById(R.id.txtBagItemTitle);
			this.img = (ImageView) root.findViewById(R.id.imgBagItem);
			this.selected = (ImageView) root.findViewById(R.id.imgSelected);
			this.count = (TextView) root.findViewById(R.id.txtRollCount);

		}
		
		public TextView getCount() {
			return count;
		}

		public ImageView getImg() {
			return img;
		}

		public ImageView getSelected() {
			return selected;
		}

		public TextView getTitle() {
			return title;
		}

	}

	/**
	 * Positions map to keys in mItems, a snapshot of the bag's key set taken when the adapter is
	 * built; items are then looked up by key in mBag.
	 */
	class GridAdapter extends BaseAdapter{
		
		public GridAdapter(){
			
			mItems = new ArrayList<String>();
			mBag = sClientInfo.getRoleBag(); // Roll bag
					
			if (mBag!=null) {
		
				mItems.addAll(mBag.keySet());
				
			} else {
				// A missing bag becomes an empty map, so getCount returns 0 and the grid is empty.
				mBag = new HashMap<String, ModifierInstance>();
			}

		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mBag.get(mItems.get(position));
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so the click handlers work from the position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BagItemView view;
			if (convertView==null) {
				convertView = getLayoutInflater().inflate(R.layout.bag_item, parent, false);
				view = new BagItemView(convertView);
				convertView.setTag(view);
				// Scale type and the fixed 128 x 128 pixel size are set only when a row is first
				// inflated; recycled rows keep them.
				view.getImg().setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.getImg().setLayoutParams(new RelativeLayout.LayoutParams(128,128));
	
			} else {
				view = (BagItemView) convertView.getTag();
			}
			
			ModifierInstance modifierInstance = mBag.get(mItems.get(position));

			
			view.getTitle().setText(modifierInstance.getName());
			// The icon URL comes from the metadata.icon field, with ic_type_tools_b as the
			// placeholder resource and 5*60*1000 = 300000 as the last argument.
			UrlImageLoader.load(view.getImg(),modifierInstance.getFields().getString("metadata.icon"),R.drawable.ic_type_tools_b,5*60*1000);

			// Shows the local count, which already reflects this session's selections, so
			// selecting an item with 3 units shows 2.
			view.getCount().setText(String.valueOf(modifierInstance.getCount()));
			view.getSelected().setImageResource(
				isSelected(position)
					? R.drawable.ic_bat_item_selected
						: R.drawable.ic_bat_item_unselected
			);

		
			return convertView;
		}
	}

	
	private static final String VOID = "";
	private static final String COMMA = ", ";
	private GridView mGridView;
	GridAdapter mGridAdapter;
	/**
	 * Static and replaced each time a GridAdapter is built, and shared by the adapter and the
	 * click handlers.
	 */
	static List<String> mItems;

	static Map<String,ModifierInstance> mBag;


	/**
	 * Keys currently selected; it starts as a copy of the listener's selection and is changed by
	 * taps.
	 */
	List<String> mSelection;

	/**
	 * Clears the session record before leaving, so counts changed in this session stay as they
	 * are; only cancel() restores them first.
	 */
	private void backToMainActivity(){
		sessionSelection.clear();
		super.onBackPressed();
		overridePendingTransition(R.anim.rolebag_open,R.anim.rolebag_close);
	}
	
	private void cancel(){

		// Adds back each key's net change: count 3, selected once, gives count 2 and net +1, and
		// cancel sets 2 + 1 = 3. A negative net lowers the count again, and keys no longer in the
		// bag are skipped.
		for (String key : sessionSelection.keySet()){
			ModifierInstance modifierInstance = mBag.get(key);
			if (modifierInstance!=null) {
				int localCount = modifierInstance.getCount();
				int serverDiscount = sessionSelection.get(key);
				modifierInstance.setCount(localCount+serverDiscount);
			}

		}
		backToMainActivity();
	}
	
	final boolean isSelected(int position) {
		String key = mItems.get(position);
		return mSelection.contains(key);
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	/**
	 * Delivers the selection and leaves without restoring counts, so the taken units stay
	 * deducted.
	 */
	final void notifyRoleBagItemsSelected() {
		mListener.onRoleBagItemsSelected(mSelection);
		backToMainActivity();
	}

	public void onBarBack(View view){
		backToMainActivity();
	}
	

	/**
	 * Must be called before the activity starts; the adapter reads sClientInfo and onCreate reads
	 * mListener.
	 */
	public static void setResources(ClientInfo clientInfo,RoleBagActionUI.IRoleBagItemsSelected listener) {
		sClientInfo = clientInfo;
		mListener = listener;
	}

	
	public void onClickCancel(View v) {
	    cancel();
	}
	public void onClickOk(View v) {
	    // With direct send enabled and nothing selected, this does nothing and the activity stays
	    // open.
	    if (mListener!=null && mListener.isDirectSendEnabled()) {
			if (mSelection.size() > 0) {
				showDirectSendAlert();
			}
	    } else 
	    	notifyRoleBagItemsSelected();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View main = getLayoutInflater().inflate(R.layout.backpack_layout, null, false);
		setContentView(main);
		BackgroundUtils.setRepeatBackground(this, main, R.drawable.tweed);

		List<String> currentSelection = mListener.getCurrentBagSelection();
		if (currentSelection==null)
			currentSelection = new ArrayList<String>();
		// Copied so that taps change this list and not the list returned by the listener.
		mSelection = new ArrayList<String>(currentSelection);

		// On recreation, keep what was taken so cancel() can still restore it, and select again
		// what this session took (net +1) and unselect what it gave back (net -1).
		if (savedInstanceState == null) {
			
			// A fresh start discards the record left by an earlier session.
			sessionSelection.clear();
		} else {
			for (String key : sessionSelection.keySet()) {
				if (sessionSelection.get(key) > 0) mSelection.add(key);
				if (sessionSelection.get(key) < 0) mSelection.remove(key);
			}
		}
		
		mGridView = (GridView) main.findViewById(R.id.gridview);
		mGridAdapter = new GridAdapter();
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ModifierInstance modifierInstance = mBag.get(mItems.get(position));
				// net count taken out during this session, undone by cancel()
				Integer previous = sessionSelection.get(modifierInstance.getName());
				// Example: with pending 0, selecting stores +1 and lowers the count from 5 to 4;
				// tapping again stores 0 and returns it to 5.
				int pending = previous == null ? 0 : previous;
				if (isSelected(position)) {
						mSelection.remove(modifierInstance.getName());
						sessionSelection.put(modifierInstance.getName(),pending-1);//Restore
						modifierInstance.setCount(modifierInstance.getCount()+1);//Back away
				} else {
					mSelection.add(modifierInstance.getName());
					sessionSelection.put(modifierInstance.getName(),pending+1);//Extract, add to serverDiscount count
					modifierInstance.setCount(modifierInstance.getCount()-1);//Extract
				}
				
				// Redraws every row so the changed count and selection icon appear.
				mGridAdapter.notifyDataSetChanged();
			}
			
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean retValue = false;
				ModifierInstance modifierInstance = mBag.get(mItems.get(position));
				if (modifierInstance != null) {
					// The long press is consumed only when the key still resolves to an item.
					retValue = true;
					showItemDetails(modifierInstance);
				}
				return retValue;
			}

		});


	}

	public void showDirectSendAlert() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);

	    builder.setTitle(android.R.string.dialog_alert_title);
	    
	    // Each selected name is appended after ", ", and replaceFirst then removes the first ", "
	    // found anywhere in the text.
	    StringBuilder message = new StringBuilder( getString(R.string.yur_about_to_send));
        for (String mod : mSelection) {
        	message.append(COMMA).append(mod);
		}
        
	    builder.setMessage(message.toString().replaceFirst(COMMA, VOID));
	              builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Only OK delivers the selection; the negative button just closes the
						// dialog and keeps the activity and selection as they were.
						notifyRoleBagItemsSelected();
					}
	            	
	            })
	            .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						 dialog.dismiss();
					}
	            	
	            })
	            .create().show();  	

	}
	public void showItemDetails(ModifierInstance modifierInstance) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(modifierInstance.getName());
        
        View main = getLayoutInflater().inflate(R.layout.bag_item_details, null, false);
        BackgroundUtils.setRepeatBackground(this, main, R.drawable.tweed);

		ImageView image = (ImageView)main.findViewById(R.id.bag_details_img);
		TextView properties = (TextView)main.findViewById(R.id.bag_details_properties);
		TextView info = (TextView)main.findViewById(R.id.bag_details_info);
		UrlImageLoader.load(image,modifierInstance.getFields().getString("metadata.icon"),R.drawable.ic_type_tools_b,5*60*1000);
        
		
		StringBuilder modsToApply = new StringBuilder();
		
        // Lists only numeric fields, each as "key + value"; fields speed=2 and bonus=1 become
        // "speed + 2 ~ bonus + 1" once the leading separator is removed.
        for (String mod : modifierInstance.getFields().keySet()) {
        	if (modifierInstance.getFields().isNumeric(mod))
        		modsToApply.append(" ~ ").append(mod).append(" + ").append(modifierInstance.getFields().get(mod));
		}

		properties.setText(modsToApply.toString().replaceFirst(" ~ ", VOID));

        StringBuilder infoText = new StringBuilder();
        // Each true flag adds " ~ " plus its label, and the first separator is stripped below;
        // with no flags set, the info text is empty.
        infoText.append(modifierInstance.isConsumible() ? " ~ "+getString(R.string.bag_consumable) : "");
        infoText.append(modifierInstance.isPerpetual() ? " ~ "+getString(R.string.bag_forever) : "");
        infoText.append(modifierInstance.isTemporal() ? " ~ "+getString(R.string.bag_temporal) : "");

		info.setText(infoText.toString().replaceFirst(" ~ ", VOID));

        builder.setView(main);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        	
        })
       
        .create().show();  	

	}
}
