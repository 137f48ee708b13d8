package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.LocalBusinessesSearchEntry;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessTabListVolteCallButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessTabListWebsiteButtonPressedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Lists the stored businesses. Tapping a row toggles the action row under it, and the bus button
 * events act on the selected row.
 */
public class LocalBusinessesListFragmentImpl extends ListFragment {

	private static final String TAG = "LocalBusinessesList";
	private Bus bus;
	private ListView listView;
	private LocalBusinessesListViewAdapter adapter;
	/**
	 * -1 means nothing is selected. The bus handlers read the entry at this index without checking
	 * it first.
	 */
	private int currentClickedIndex = -1;
	
	public static LocalBusinessesListFragmentImpl getInstance() {
		return new LocalBusinessesListFragmentImpl();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		Log.d(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.list_fragment_impl_for_business, container, false);
		listView = (ListView) v.findViewById(android.R.id.list);
		return v;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// Registering on the bus here, with matching unregisters in onDestroy, keeps events
		// flowing while the fragment is stopped but still alive.
		bus = CarGpsApplication.get(getActivity()).eventBus;
		// Listen for the different events happen in the businesses List and the adapter 
		bus.register(this);
		
		// Create an adapter for the list view, using the cursor over all stored businesses
		adapter = new LocalBusinessesListViewAdapter(getActivity(), 
				LocalBusinessesDAO.instance(getActivity()).allBusinesses());
		// The adapter's Picasso comes from the application's object graph.
		CarGpsApplication.get(getActivity()).inject(adapter);
		// The adapter gets a live cursor over all businesses. businessDataChanged replaces it
		// through changeCursor.
		setListAdapter(adapter);
		
		bus.register(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
		// Both this fragment and the adapter must be unregistered. Otherwise the bus keeps
		// references to them after destroy.
		bus.unregister(this);
		bus.unregister(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Log.d(TAG, "onListItemClick " + v.getClass().getName() + " " + v.getMeasuredHeight() + " " +
				v.getParent().getClass().getName());
		LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry)adapter.get(position) ;
		Log.d(TAG, "item" + item.getViewType());
		//If the clicked item is not selected yet, select it
		if(!item.isSelected()){
			//If another item is currently selected, unselect it and hide its action row
			if(currentClickedIndex != -1){
				hideLocalBusinessSearchingActionRow(currentClickedIndex);
				// The instanceof check allows for adapter items that are not business entries.
				if(adapter.get(currentClickedIndex)!= null && adapter.get(currentClickedIndex) instanceof LocalBusinessesSearchEntry)
				{
					((LocalBusinessesSearchEntry) adapter.get(currentClickedIndex)).setSelected(false);
					Log.d("CallLog", "Setting " + currentClickedIndex + " to not selected.");
				}
			}
			//Select the current clicked view
			item.setSelected(true);
			showLocalBusinessesSearchingActionRow(position);
			
			currentClickedIndex = position;
			//Scroll the clicked item into view
			listView.smoothScrollToPosition(position);
			LocalBusinessesSearchEntry entry =  (LocalBusinessesSearchEntry)adapter.get(position);
			Log.d("CallLog", "Setting " + currentClickedIndex + " to selected.");
			
		}else{
			// Tapping the row that is already selected collapses it and clears the selection.
			hideLocalBusinessSearchingActionRow(position);
			item.setSelected(false);
			currentClickedIndex = -1;
			Log.d("CallLog", "Setting " + position + " to not selected.");
		}
	}

	private void hideLocalBusinessSearchingActionRow(int index) {
		// getChildAt takes an on-screen index. Subtracting the first visible position converts
		// from the adapter position. A row that is scrolled off-screen returns null and is
		// skipped.
		View row = listView.getChildAt(index- listView.getFirstVisiblePosition());
		if(row != null){
			View actionRow = row.findViewById(R.id.loacl_businesses_searching_action_row);
			if(actionRow != null){
				actionRow.setVisibility(View.GONE);
			}
		}
	}
				
	private void showLocalBusinessesSearchingActionRow(int index) {
		View row = listView.getChildAt(index- listView.getFirstVisiblePosition());
		if(row != null){
			// Unlike the hide method, this assumes every visible row contains the action row view.
			row.findViewById(R.id.loacl_businesses_searching_action_row).setVisibility(View.VISIBLE);
		}
	}
	
	//This method is to handle the event of clicking Volte Call Button in the list of browsed Local Business
	@Subscribe
	public void onLocalBusinessTabListVolteCallButtonPressedEvent(LocalBusinessTabListVolteCallButtonPressedEvent event){
		// If nothing is selected, currentClickedIndex is -1 and is passed straight to adapter.get.
		LocalBusinessesSearchEntry entry =  (LocalBusinessesSearchEntry)adapter.get(currentClickedIndex);
		// Saving inserts or updates by phone number and stamps the row with the current time,
		// which moves it to the top of the list.
		LocalBusinessesDAO.instance(getActivity()).addBusiness(entry);
	}
	
	//This method is to handle the event of clicking Website Button in the list of browsed Local Business
	@Subscribe
	public void onLocalBusinessTabListWebsiteButtonPressedEvent(LocalBusinessTabListWebsiteButtonPressedEvent event){
		LocalBusinessesSearchEntry entry =  (LocalBusinessesSearchEntry)adapter.get(currentClickedIndex);
		// Without a website URL, the user sees a toast instead of a browser.
		if(entry.getwebsiteUrl() != null){
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(entry.getwebsiteUrl()));
			getActivity().startActivity(intent);
		}else{
			Toast.makeText(getActivity(), "This business has no website !", Toast.LENGTH_SHORT).show();
		}
	}
	
	//This method is to handle the event where any data changes of the Business 
	@Subscribe
	public void businessDataChanged(LocalBusinessesSearchEntry event) {
		// Reloads the full, freshly sorted list. Any earlier selection index may point to a
		// different row, so the selection is cleared.
		currentClickedIndex = -1;
		adapter.changeCursor(LocalBusinessesDAO.instance(getActivity()).allBusinesses());
		adapter.notifyDataSetChanged();
	}

}
