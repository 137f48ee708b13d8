/*
 * A list fragment, hosted only by GasSearchActivity, shows contacts from a ContactsLoader through
 * a GasSearchAdapter. When the adapter's local-business flag is 1, it shows local-business search
 * results instead. onCreate registers the fragment and its adapter on the application's Otto bus,
 * and onDestroy unregisters both. Button events arriving on that bus act on the entry at
 * currentClickedIndex, so a list click must select a row before they make sense. The navigation
 * handler geocodes a business address, offers map intents in a dialog, and records the place in
 * navigation history keyed by street name. Text changes filter the contact list and swap the
 * filter field's right-hand icon and its tap action.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesDAO;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline.ContactsLoader;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget.CustomEditText;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.widget.DrawableClickListener;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppConstants;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarAppUtils;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.dratara.car.cargpsactivityfreetrial.event.CallButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.ContactDataChangedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.MessageButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.NoteButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingNavigationButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingVolteCallButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.localbusiness.LocalBusinessSearchingWebsiteButtonPressedEvent;
import com.dratara.car.cargpsactivityfreetrial.fragment.LoaclBusinessClickedDialogActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GasSearchFragment extends ListFragment implements TextWatcher, LoaderManager.LoaderCallbacks<List<ContactItem>> {
    private static final String TAG = "GasSearchFragment";
    static CarLogger Log = new CarLogger(GasSearchFragment.class);
    public GasSearchAdapter adapter;
    SharedPreferences preferences;
    public CustomEditText filterEditText;
    /**
     * Adapter position of the selected row, or -1 when no row is selected. The call, message,
     * website and navigation handlers all read this to pick their entry.
     */
    private int currentClickedIndex = -1;
    private int currentDetailsEntryIndex = 0;
    private ListView listView;
    private View parentTabView;
    private String currentNumber;
    private String currentContactName;
    private Bus bus;
    @Inject
    ContactsClient contactsClient;
    private DisplayMetrics metrics;
    /**
     * Holds the rows matching the street from the latest WriteNavigationHistory lookup. It stays
     * null until the first lookup succeeds.
     */
    List<NavigationHistoryModel> navigationHistoryModels = null;
    private boolean tabVisible = false;


    /**
     * Saves the location as navigation history, one row per street name. It looks up rows by the
     * street name that CarPhoneUtils derives from the location. If none exist, it inserts a new
     * row with the current time, the coordinates, street, city, state, postal code and an empty
     * last field. Otherwise it overwrites the first match with the same values. The street name is
     * derived again for each use rather than cached.
     */
    public void WriteNavigationHistory(Location mLocation) {
        double lat = mLocation.getLatitude();
        double lng = mLocation.getLongitude();
        NavigationHistoryDBUtils navigationHistoryDBUtils = new NavigationHistoryDBUtils(getActivity());
        try {
            // If the lookup throws, nothing is written for this call.
            navigationHistoryModels = navigationHistoryDBUtils.findByStreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation, getActivity()));
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        // An empty result means this street has no history yet, so a new row is inserted rather
        // than updated.
        if (navigationHistoryModels.size() == 0) {
            // no entry for this street yet: create one
            NavigationHistoryModel navigationHistoryModel = new NavigationHistoryModel(System.currentTimeMillis(),
                    lat, lng,
                    CarPhoneUtils.GetStreetNameFromLocation(mLocation, getActivity()), CarPhoneUtils.GetCityNameFromLocation(mLocation, getActivity()),
                    CarPhoneUtils.GetStateNameFromLocation(mLocation, getActivity()), CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getActivity()), "");
            try {
                // insert the entry into the database
                navigationHistoryDBUtils.insert(navigationHistoryModel);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // Only the first match is refreshed. Any other rows with the same street are left
            // unchanged.
            NavigationHistoryModel navigationHistoryModel = navigationHistoryModels.get(0);
            navigationHistoryModel.setCreatedTime(System.currentTimeMillis());
            navigationHistoryModel.setlangtitude(lat);
            navigationHistoryModel.setlongitude(lng);
            navigationHistoryModel.setstreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation, getActivity()));
            navigationHistoryModel.setcity(CarPhoneUtils.GetCityNameFromLocation(mLocation, getActivity()));
            navigationHistoryModel.setstate(CarPhoneUtils.GetStateNameFromLocation(mLocation, getActivity()));
            navigationHistoryModel.setzipcode(CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getActivity()));

            navigationHistoryDBUtils.update(navigationHistoryModel);
        }
    }


    /**
     * Returns a new fragment each call, with no arguments bundle.
     */
    public static GasSearchFragment getInstance() {
        return new GasSearchFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any other host activity is rejected with an IllegalArgumentException before the loader
        // starts.
        if (!(getActivity() instanceof GasSearchActivity)) {
            throw new IllegalArgumentException("Parent activity must be ContactsActivity");
        }

        // initLoader reuses a loader already running under LOADER_ID, for example after a
        // configuration change. Otherwise it calls onCreateLoader, and results arrive in
        // onLoadFinished.
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        parentTabView = inflater.inflate(R.layout.gas_search_fragment_master, container, false);
        if (parentTabView != null) {
            filterEditText = (CustomEditText) parentTabView.findViewById(R.id.filterEditText);
            // ListFragment needs a ListView with the id android.R.id.list. The same view is used
            // here for scrolling and for finding row children.
            listView = (ListView) parentTabView.findViewById(android.R.id.list);


            // The filter field starts hidden.
            filterEditText.setVisibility(View.GONE);

        }
        return parentTabView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bus comes from the application object, so events posted elsewhere in the app reach
        // this fragment and its adapter.
        bus = CarGpsApplication.get(getActivity()).eventBus;
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The adapter is created here with an empty list, before onActivityCreated starts the
        // loader, so onLoadFinished always has an adapter to update.
        adapter = new GasSearchAdapter(getActivity(), new ArrayList<>(), bus);
        setListAdapter(adapter);
        metrics = getResources().getDisplayMetrics();

        initializeDetailFragment();

        // Both subscribers are registered together and unregistered together in onDestroy, which
        // keeps the adapter from receiving events after the fragment is gone.
        bus.register(adapter);
        bus.register(this);
    }

    private void initializeDetailFragment() {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        bus.unregister(adapter);
        bus.unregister(this);
    }

    /**
     * Handles a click in one of two modes, chosen by the adapter's local-business flag. In
     * business mode, a click always selects the row and opens the business dialog activity;
     * clicking the same row again does not deselect it. In contact mode, a click toggles the row's
     * action bar. Clicking row 3 and then row 5 collapses and deselects row 3 and leaves
     * currentClickedIndex at 5.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d(TAG, "onListItemClick " + v.getClass().getName() + " " + v.getMeasuredHeight() + " " + v.getParent().getClass().getName());

        if (adapter.LocalBusinessesSearchStatusFlag == 1) {
            LocalBusinessesSearchEntry item = (LocalBusinessesSearchEntry) adapter.get(position);
            Log.d(TAG, "item" + item.getViewType());

            if (currentClickedIndex != -1) {
                hideLocalBusinessSearchingActionRow(currentClickedIndex);

                // The instanceof check guards the old position, because a loader update may have
                // replaced the list so that index no longer holds the same kind of entry.
                if (adapter.get(currentClickedIndex) != null && adapter.get(currentClickedIndex) instanceof LocalBusinessesSearchEntry) {
                    ((LocalBusinessesSearchEntry) adapter.get(currentClickedIndex)).setSelected(false);
                    Log.d("CallLog", "Setting " + currentClickedIndex + " to not selected.");
                }
            }
            item.setSelected(true);

            // The index must be set before performNavigation, which passes it to the dialog
            // activity as the "position" extra.
            currentClickedIndex = position;
            listView.smoothScrollToPosition(position);



            LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter.get(position);

            Log.d("CallLog", "Setting " + currentClickedIndex + " to selected.");
            performNavigation();

        } else {
            ContactEntry item = (ContactEntry) adapter.get(position);
            Log.d(TAG, "item" + item.getViewType());

            // View type 1 and view type 0 increment separate analytics counters:
            // expand_other_contact and expand_recent_contact.
            if (item.getViewType() == 1) {
                CarAppConstants.incrementOfflineCallAnalytics(getActivity(), "expand_other_contact");
            }
            if (item.getViewType() == 0) {
                CarAppConstants.incrementOfflineCallAnalytics(getActivity(), "expand_recent_contact");
            }

            // An unselected row becomes the only selected row. The previously selected row's
            // action bar is hidden first.
            if (!item.isSelected()) {
                if (currentClickedIndex != -1) {
                    hideActionRow(currentClickedIndex);

                    if (adapter.get(currentClickedIndex) != null && adapter.get(currentClickedIndex) instanceof ContactEntry) {
                        ((ContactEntry) adapter.get(currentClickedIndex)).setSelected(false);
                        Log.d("CallLog", "Setting " + currentClickedIndex + " to not selected.");
                    }
                }

                item.setSelected(true);
                showActionRow(position);
                currentClickedIndex = position;
                listView.smoothScrollToPosition(position);

                currentDetailsEntryIndex = position;
                ContactEntry entry = (ContactEntry) adapter.get(position);

                Log.d("CallLog", "Setting " + currentClickedIndex + " to selected.");
            } else {
                // A second click on the selected row collapses it and resets the selection to -1.
                hideActionRow(position);
                item.setSelected(false);
                currentClickedIndex = -1;

                Log.d("CallLog", "Setting " + position + " to not selected.");
            }
        }
    }

    /**
     * Starts the business dialog activity with only the selected position. That activity has to
     * resolve the entry from the position itself. FLAG_ACTIVITY_NEW_TASK starts it in a new task.
     */
    private void performNavigation() {
        Intent intent = new Intent(getActivity(),LoaclBusinessClickedDialogActivity.class);
        intent.putExtra("position",currentClickedIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent) ;
    }


    /**
     * Maps an adapter position to a ListView child by subtracting the first visible position. For
     * example, position 12 with first visible position 10 is child 2. Rows scrolled off screen
     * give null from getChildAt, and then nothing is hidden.
     */
    private void hideActionRow(final int index) {
        View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (row != null) {
            View actionRow = row.findViewById(R.id.contact_action_row);
            if (actionRow != null) {
                actionRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same position-to-child mapping as hideActionRow, but for the local-business action row.
     */
    private void hideLocalBusinessSearchingActionRow(final int index) {
        View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (row != null) {
            View actionRow = row.findViewById(R.id.loacl_businesses_searching_action_row);
            if (actionRow != null) {
                actionRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same mapping as hideActionRow. An off-screen row is skipped, so its action bar is
     * not shown by this call.
     */
    private void showActionRow(final int index) {
        View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (row != null) {
            View actionRow = row.findViewById(R.id.contact_action_row);
            actionRow.setVisibility(View.VISIBLE);
        }
    }

    private void showLocalBusinessesSearchingActionRow(final int index) {
        View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (row != null) {
            View actionRow = row.findViewById(R.id.loacl_businesses_searching_action_row);
            actionRow.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onContactDataChangedEvent(ContactDataChangedEvent contactDataChangedEvent) {
        // Stores the changed contact's name and number, then restarts the loader. restartLoader
        // drops the current loader and builds a new ContactsLoader, whose result replaces the list
        // in onLoadFinished.
        if (getLoaderManager() != null) {
            currentContactName = contactDataChangedEvent.getContactName();
            currentNumber = contactDataChangedEvent.getPhoneNumber();

            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }


    @Subscribe
    public void onLocalBusinessSearchingVolteCallButtonPressedEvent(LocalBusinessSearchingVolteCallButtonPressedEvent event) {
        // Acts on the row currently selected. Before dialing, the business is stored through
        // LocalBusinessesDAO.
        LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter.get(currentClickedIndex);

        LocalBusinessesDAO.instance(getActivity()).addBusiness((LocalBusinessesSearchEntry) entry);

        // ACTION_CALL dials the number directly, without showing the dialer, and needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + entry.getphoneNumber()));
        getActivity().startActivity(intent);


    }

    @Subscribe
    public void onLocalBusinessSearchingWebsiteButtonPressedEvent(LocalBusinessSearchingWebsiteButtonPressedEvent event) {
        LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter.get(currentClickedIndex);

        // With no URL, a toast is shown instead of opening a browser.
        if (entry.getwebsiteUrl() != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(entry.getwebsiteUrl()));
            getActivity().startActivity(intent);
        }
        else {
            Toast.makeText(getActivity(), "This business has no website !", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Geocodes the address and returns the latitude of the first result, asking for up to 5
     * candidates. It returns null when the geocoder finds no match or the lookup fails.
     */
    public Double getLatitudeFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(getActivity());
        List<Address> address;
        Address location = null;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            location = address.get(0);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return location.getLatitude();
    }

    /**
     * Mirrors getLatitudeFromAddress but returns the longitude. It sends its own geocoder request,
     * so each latitude and longitude pair below comes from two separate lookups. It returns null
     * when there is no match or on an IOException.
     */
    public Double getLongitudeFromAddress(String strAddress) {
        Geocoder coder = new Geocoder(getActivity());
        List<Address> address;
        Address location = null;


        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null || address.isEmpty()) {
                return null;
            }
            location = address.get(0);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return location.getLongitude();
    }

    @Subscribe
    public void onLocalBusinessSearchingNavigationButtonPressedEvent(LocalBusinessSearchingNavigationButtonPressedEvent event) {
        LocalBusinessesSearchEntry entry = (LocalBusinessesSearchEntry) adapter.get(currentClickedIndex);
        // The geocoded address is the entry's street address followed by its city, separated by a
        // comma.
        final String mAddresss = entry.getaddress() + ", " + entry.getGeographicalArea().getCityString();
        new AlertDialog.Builder(getActivity())
                .setTitle("Navigation")
                .setMessage("Navigate to this location?")
                .setNeutralButton("Route selection", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Double lat = getLatitudeFromAddress(mAddresss);
                        Double lng = getLongitudeFromAddress(mAddresss);
                        // If either coordinate can't be found, the user sees a toast and no intent
                        // is sent. The same check is repeated in the positive handler.
                        if (lat == null || lng == null) {
                            Toast.makeText(getActivity(), "Location not found !", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?daddr=" + lat + "," + lng));
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        getActivity().startActivity(intent);
                    }
                })
                .setPositiveButton(R.string.navigation_go, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Double lat = getLatitudeFromAddress(mAddresss);
                        Double lng = getLongitudeFromAddress(mAddresss);
                        if (lat == null || lng == null) {
                            Toast.makeText(getActivity(), "Location not found !", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String mString = "google.navigation:q=" + lat + "," + lng;

                        Uri gmmIntentUri = Uri.parse(mString);
                        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        getActivity().startActivity(mapIntent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Do nothing.

                    }
                }).show();

        // show() does not wait for a choice, so the rest of this method runs right away. That
        // happens whichever button the user later picks, including No. commit writes the flag
        // synchronously.
        SharedPreferences.Editor ed = preferences.edit();
        if (ed != null) {
            ed.putInt("SpeedFloatWindowFlag", 1);
            ed.commit();
        }


        // A third geocoding pass feeds navigation history. When either coordinate is null, nothing
        // is recorded.
        Double lat = getLatitudeFromAddress(mAddresss);
        Double lng = getLongitudeFromAddress(mAddresss);
        if (lat != null && lng != null) {
            Location mLocation = new Location("");
            mLocation.setLatitude(lat);
            mLocation.setLongitude(lng);
            WriteNavigationHistory(mLocation);
        }

    }

    private void updateDetailsFragmentIfNeeded(ContactEntry entry) {


    }


    @Subscribe
    public void onCallButtonPressed(CallButtonPressedEvent event) {
        // A current index of 0 is replaced by the position carried in the event. Any other value
        // keeps the selected row.
        if (currentClickedIndex == 0) {
            currentClickedIndex = event.getPosition();
        }

        ContactEntry entry = (ContactEntry) adapter.get(currentClickedIndex);

        // Several numbers open a selection dialog, with 1 passed as its second argument, where the
        // message handler passes 2. A single number is dialed straight away. A null entry does
        // nothing.
        if (entry != null) {
            if (entry.getNumberCount() > 1) {
                SelectionDialogFragment callFragment = SelectionDialogFragment.newInstance(entry, 1);
                callFragment.show(getFragmentManager(), null);
            } else {
                CarPhoneUtils.makePhoneCalls(getActivity(), entry.getFirstNumber().getPhoneNumber());
            }
        }
    }

    @Subscribe
    public void onMessageButtonPressed(MessageButtonPressedEvent event) {
        // Uses the same index rule as onCallButtonPressed.
        if (currentClickedIndex == 0) {
            currentClickedIndex = event.getPosition();
        }

        ContactEntry entry = (ContactEntry) adapter.get(currentClickedIndex);

        // Several numbers open the selection dialog with 2 as its second argument. Otherwise an
        // SMS is sent to the first number.
        if (entry.getNumberCount() > 1) {
            SelectionDialogFragment callFragment = SelectionDialogFragment.newInstance(entry, 2);
            callFragment.show(getFragmentManager(), null);
        } else {
            CarAppUtils.sendSms(getActivity(), null, entry.getFirstNumber().getPhoneNumber());
        }
    }

    @Subscribe
    public void onNoteButtonPressed(NoteButtonPressedEvent event) {
    }


    private void hideTabs() {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every text change. In contact mode, the typed text filters the adapter. Non-empty
     * text sets a right-hand icon and a new tap listener on each call. In business mode, a search
     * icon starts a local-business search with the current text. In contact mode, the other icon
     * resets the flag to 0 and clears the field. Empty text removes the listener and shows the
     * search icon.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (adapter.getLocalBusinessesSearchStatusFlag() != 1) {
            adapter.getFilter().filter(s);
        }

        if (s != null && s.length() > 0) {

            Log.d(TAG, "s is not null and length > 0 ");

            if (adapter.getLocalBusinessesSearchStatusFlag() == 1) {
                filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_action_search), null);

                filterEditText.setDrawableClickListener(new DrawableClickListener() {

                    public void onClick(DrawableClickListener.DrawablePosition target) {
                        switch (target) {
                            case RIGHT:
                                Log.d(TAG, "Search is clicked");
                                // The flag is set before the search runs, and the typed text is
                                // copied into filterString_global for the adapter's search.
                                adapter.setLocalBusinessesSearchStatusFlag(1);
                                adapter.filterString_global = filterEditText.getText().toString();
                                adapter.executeLocalBusinessSearching();

                                break;

                            default:
                                break;
                        }
                    }

                });
            } else {

                filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_launcher22), null);

                filterEditText.setDrawableClickListener(new DrawableClickListener() {

                    public void onClick(DrawableClickListener.DrawablePosition target) {
                        switch (target) {

                            case RIGHT:
                                Log.d(TAG, "X is clicked");

                                adapter.setLocalBusinessesSearchStatusFlag(0);
                                // Clearing the text calls onTextChanged again with empty text.
                                // That takes the empty branch, which removes this listener and
                                // restores the search icon.
                                filterEditText.setText("");

                                break;

                            default:
                                break;
                        }
                    }

                });

            }
        } else {

            Log.d(TAG, "no text ");
            filterEditText.setDrawableClickListener(null);
            filterEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_action_search), null);

        }


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The same id is used for initLoader and restartLoader, so a restart replaces the loader that
     * was started first.
     */
    private int LOADER_ID = 1;

    @Override
    public Loader<List<ContactItem>> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "create Loader");
        return new ContactsLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<ContactItem>> listLoader, List<ContactItem> recentContactEntries) {
        Log.d(TAG, "loader finished");
        Log.d(TAG, "recent contact entries received " + recentContactEntries.size());
        // Replaces the adapter's data with the loaded list. currentClickedIndex is not reset here.
        adapter.update(recentContactEntries);
    }


    private boolean containPhoneNumber(String currentNumber, List<PhoneProperties> numberList) {
        for (int i = 0; i < numberList.size(); i++) {
            PhoneProperties phone = numberList.get(i);
            if (phone.getPhoneNumber().equals(currentNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is cleared here, so the adapter keeps the last list it received.
     */
    @Override
    public void onLoaderReset(Loader<List<ContactItem>> loader) {

    }


}
