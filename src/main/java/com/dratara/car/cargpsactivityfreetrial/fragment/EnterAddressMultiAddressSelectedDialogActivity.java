/*
 * Shows up to ten candidate places from the launching intent as tappable rows, each with its
 * reverse-geocoded address and straight-line distance from the current position, and passes a
 * chosen place to an external maps app. onCreate reads a count and ten latitude/longitude pairs
 * from the intent extras, builds a Location for each row up to the count, and fills and reveals
 * the matching TextView. Each row's click listener opens a confirmation dialog whose buttons
 * launch either a route view or turn-by-turn navigation to that row's Location. The same tap also
 * sets a preference flag right after the dialog is shown, and records the place through
 * WriteNavigationHistory, which inserts or updates a database record keyed by street name. The
 * tempLocation fields are shared state: onCreate fills them and the listeners read them later.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsActivity;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.orm.NavigationHistoryModel;
import com.dratara.car.cargpsactivityfreetrial.googlemap.places.PlacesList;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

/**
 * A plain platform Activity laid out like a dialog; it receives its candidate places through
 * intent extras and reads the current position and the search category from static fields
 * elsewhere.
 */
public class EnterAddressMultiAddressSelectedDialogActivity extends
        Activity {
    /**
     * Filled from the requesterPhoneNumber extra in onCreate; it stays null when the caller sends
     * no such extra, because getStringExtra returns null for a missing key.
     */
    private String mRequesterPhoneNumber = null;
    /**
     * Event bus taken from the application object in onCreate.
     */
    private Bus bus;
    EditText mEditText;
    /**
     * The app's default shared preferences, opened in onCreate and written by every row's click
     * listener.
     */
    SharedPreferences preferences;
    /**
     * Set to this in onCreate so the anonymous listeners, where this names the listener itself,
     * can pass the activity as the Context for AlertDialog.Builder and startActivity; it is null
     * until onCreate runs.
     */
    public EnterAddressMultiAddressSelectedDialogActivity mEnterAddressMultiAddressSelectedDialogActivity;

    /**
     * Ten boxed latitude/longitude pairs copied from the extras longitudeN and latitudeN; a
     * missing extra reads as 0. Each pair is unboxed into the matching tempLocation in onCreate.
     */
    Double longitude1, latitude1, longitude2, latitude2, longitude3,
            latitude3, longitude4, latitude4, longitude5, latitude5, longitude6,
            latitude6, longitude7, latitude7, longitude8, latitude8,
            longitude9, latitude9, longitude10, latitude10;
    /**
     * One Location per filled row, created in onCreate only for rows 1 up to number; the click
     * listeners read the same field later for the map intents and the history write, so row N and
     * tempLocationN must stay paired.
     */
    Location tempLocation1, tempLocation2, tempLocation3, tempLocation4,
            tempLocation5, tempLocation6, tempLocation7, tempLocation8,
            tempLocation9, tempLocation10;

    /**
     * The ten row views from the layout, in display order; row N shows and reacts for
     * tempLocationN.
     */
    TextView mAddress1, mAddress2, mAddress3, mAddress4, mAddress5,
            mAddress6, mAddress7, mAddress8, mAddress9, mAddress10;
    /**
     * Count of rows to fill, from the number extra, 0 if absent. A row N is filled while N <=
     * number, so values above 10 behave like 10, and 0 or a negative value fills no row.
     */
    int number;
    /**
     * Result of the latest street lookup in WriteNavigationHistory, kept as a field; null until
     * the first lookup succeeds.
     */
    List<NavigationHistoryModel> navigationHistoryModels = null;

    /**
     * Stores a chosen place in navigation history with the street name as the key. Each
     * CarPhoneUtils call derives its part from mLocation again, so one call runs several lookups.
     * When records with that street exist, the first match is refreshed; otherwise a new record is
     * inserted. Example: tapping two places on the same street leaves one record holding the
     * coordinates and time of the second tap.
     */
    public void WriteNavigationHistory(Location mLocation) {
        // The coordinates are read once and reused on both the insert and the update path.
        double lat = mLocation.getLatitude();
        double lng = mLocation.getLongitude();

        // A new helper is created on every call, bound to the application context.
        NavigationHistoryDBUtils navigationHistoryDBUtils = new NavigationHistoryDBUtils(
                getApplicationContext());
        try {
            // The query result decides between insert and update below. The street passed here
            // comes from the same helper that produces the stored street value, so a match depends
            // on both calls deriving identical text for a place.
            navigationHistoryModels = navigationHistoryDBUtils.findByStreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation, getApplicationContext()));
        } catch (SQLException e) {
            e.printStackTrace();
            // Returning here skips both the insert and the update, and leaves
            // navigationHistoryModels at its previous value, so nothing is recorded for this tap.
            return;
        }
        // An empty result means this street has no record yet, so a fresh one is built.
        if (navigationHistoryModels.size() == 0) {
            // The new record takes the current wall-clock time in milliseconds, the raw
            // coordinates, and street, city, state and postal code derived from the same Location;
            // the last argument is passed as an empty string.
            NavigationHistoryModel navigationHistoryModel = new NavigationHistoryModel(
                    System.currentTimeMillis(), lat, lng,
                    CarPhoneUtils.GetStreetNameFromLocation(mLocation, getApplicationContext()),
                    CarPhoneUtils.GetCityNameFromLocation(mLocation, getApplicationContext()),
                    CarPhoneUtils.GetStateNameFromLocation(mLocation, getApplicationContext()),
                    CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getApplicationContext()),
                    "");
            try {
                try {
                    // An SQLException from the insert is printed in the inner catch and does not
                    // reach the caller, so the tap completes without a history entry.
                    navigationHistoryDBUtils.insert(navigationHistoryModel);

                } catch (SQLException e) {
                    e.printStackTrace();

                }
            } catch (final Throwable th) {
                throw th;

            }
        } else {
            // With one or more matches, the first element is refreshed; any further matches are
            // left as they are.
            NavigationHistoryModel navigationHistoryModel = navigationHistoryModels
                    .get(0);
            // Moving the created time to now marks the record as the latest use of this street.
            navigationHistoryModel
                    .setCreatedTime(System.currentTimeMillis());
            // setlangtitude receives the latitude value.
            navigationHistoryModel.setlangtitude(lat);
            navigationHistoryModel.setlongitude(lng);
            // The address parts are derived again from the new Location, so a record first saved
            // from another spot on the same street takes on this spot's details.
            navigationHistoryModel.setstreet(CarPhoneUtils.GetStreetNameFromLocation(mLocation, getApplicationContext()));
            navigationHistoryModel.setcity(CarPhoneUtils.GetCityNameFromLocation(mLocation, getApplicationContext()));
            navigationHistoryModel.setstate(CarPhoneUtils.GetStateNameFromLocation(mLocation, getApplicationContext()));
            navigationHistoryModel.setzipcode(CarPhoneUtils.GetPostalCodeNameFromLocation(mLocation, getApplicationContext()));
            // Persists the refreshed fields on the existing record instead of adding a second one,
            // so a street written through this method keeps a single entry.
            navigationHistoryDBUtils.update(navigationHistoryModel);
        }
    }

    /**
     * Builds the whole screen in one pass: reads the extras, fills up to ten rows and attaches all
     * ten listeners. Rows are computed once, so each distance reflects the current location at the
     * moment the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView or the platform rejects it;
        // placing it before super.onCreate keeps it ahead of any content setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
       // Captured before any listener is created, so every dialog and intent started later has a
       // Context.
       mEnterAddressMultiAddressSelectedDialogActivity  = this;
        // Sets the fullscreen flag, hiding the status bar so the list covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.enteraddressmultiplacesdialoglayout);

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Missing extras fall back to 0: a missing count fills no row, and a missing coordinate
        // places that row at latitude 0, longitude 0.
        number = getIntent().getIntExtra("number", 0);
        // Keys run longitude1 to longitude10 and latitude1 to latitude10; the caller must use
        // exactly these names, one pair per place, in the order the rows should appear.
        longitude1 = getIntent().getDoubleExtra(
                "longitude1", 0);
        latitude1 = getIntent().getDoubleExtra(
                "latitude1", 0);
        longitude2 = getIntent().getDoubleExtra(
                "longitude2", 0);
        latitude2 = getIntent().getDoubleExtra(
                "latitude2", 0);
        longitude3 = getIntent().getDoubleExtra(
                "longitude3", 0);
        latitude3 = getIntent().getDoubleExtra(
                "latitude3", 0);
        longitude4 = getIntent().getDoubleExtra(
                "longitude4", 0);
        latitude4 = getIntent().getDoubleExtra(
                "latitude4", 0);
        longitude5 = getIntent().getDoubleExtra(
                "longitude5", 0);
        latitude5 = getIntent().getDoubleExtra(
                "latitude5", 0);
        longitude6 = getIntent().getDoubleExtra(
                "longitude6", 0);
        latitude6 = getIntent().getDoubleExtra(
                "latitude6", 0);
        longitude7 = getIntent().getDoubleExtra(
                "longitude7", 0);
        latitude7 = getIntent().getDoubleExtra(
                "latitude7", 0);
        longitude8 = getIntent().getDoubleExtra(
                "longitude8", 0);
        latitude8 = getIntent().getDoubleExtra(
                "latitude8", 0);
        longitude9 = getIntent().getDoubleExtra(
                "longitude9", 0);
        latitude9 = getIntent().getDoubleExtra(
                "latitude9", 0);
        longitude10 = getIntent().getDoubleExtra(
                "longitude10", 0);
        latitude10 = getIntent().getDoubleExtra(
                "latitude10", 0);
        // CarGpsApplication.get(this) yields the application object whose eventBus is kept here.
        bus = CarGpsApplication.get(this).eventBus;
        mRequesterPhoneNumber = getIntent().getStringExtra("requesterPhoneNumber");
        TextView mTitle = (TextView)findViewById(R.id.title);
        // The title text is fixed in code, not taken from resources.
        mTitle.setText("Select a location");
        TextView mTitle_address = (TextView)findViewById(R.id.title_address);
        // The subtitle reads the static PlacesList.mSubSearchCategory at creation time, so it
        // shows whatever value that field held when this activity opened.
        mTitle_address.setText(PlacesList.mSubSearchCategory);
        mEditText = (EditText)findViewById(R.id.editText);
        // All ten rows are looked up even when number is smaller, because a listener is attached
        // to every one of them below.
        mAddress1 = (TextView)findViewById(R.id.address1);
        mAddress2 = (TextView)findViewById(R.id.address2);
        mAddress3 = (TextView)findViewById(R.id.address3);
        mAddress4 = (TextView)findViewById(R.id.address4);
        mAddress5 = (TextView)findViewById(R.id.address5);
        mAddress6 = (TextView)findViewById(R.id.address6);
        mAddress7 = (TextView)findViewById(R.id.address7);
        mAddress8 = (TextView)findViewById(R.id.address8);
        mAddress9 = (TextView)findViewById(R.id.address9);
        mAddress10 = (TextView)findViewById(R.id.address10);
        // Reused for every row; it holds the distance in kilometres for the row being filled.
        float distance1;
        // Each block runs only once the count reaches its row, so number = 3 fills rows 1 to 3 and
        // leaves rows 4 to 10 untouched, with their tempLocation still null.
        if (number >= 1){
            // The empty provider name only labels this Location; it carries just the coordinates
            // set next.
            tempLocation1 = new Location("");
            tempLocation1.setLatitude(latitude1);
            tempLocation1.setLongitude(longitude1);
            // distanceTo returns metres, measured against the static current location held by
            // CarGpsActivity; dividing by 1000 gives kilometres.
            distance1 = tempLocation1.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            // The label is the geocoded address, five spaces, then the distance rounded to one
            // decimal. Example: 12345 m gives 12.345, times 10 is 123.45, Math.round makes 123,
            // divided by 10f is 12.3, so the row ends with 12.3 Km.
            mAddress1.setText(GetWholeAddressNameFromLocation(tempLocation1) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            // A row becomes visible only after its text is set; rows past the count keep whatever
            // visibility the layout gives them.
            mAddress1.setVisibility(View.VISIBLE);
        }
        // Row 2 repeats the row 1 steps with latitude2 and longitude2 and stores the result in
        // tempLocation2, which the row 2 listener reads.
        if (number >= 2){
            tempLocation2 = new Location("");
            tempLocation2.setLatitude(latitude2);
            tempLocation2.setLongitude(longitude2);
            distance1 = tempLocation2.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress2.setText(GetWholeAddressNameFromLocation(tempLocation2) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress2.setVisibility(View.VISIBLE);
        }
        // Every filled row waits for its own reverse-geocoding call during onCreate, so the time
        // before the screen appears grows with number.
        if (number >= 3){
            tempLocation3 = new Location("");
            tempLocation3.setLatitude(latitude3);
            tempLocation3.setLongitude(longitude3);
            distance1 = tempLocation3.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress3.setText(GetWholeAddressNameFromLocation(tempLocation3) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress3.setVisibility(View.VISIBLE);
        }
        // The distance is a straight line between the two points as distanceTo computes it, not a
        // distance along roads.
        if (number >= 4){
            tempLocation4 = new Location("");
            tempLocation4.setLatitude(latitude4);
            tempLocation4.setLongitude(longitude4);
            distance1 = tempLocation4.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress4.setText(GetWholeAddressNameFromLocation(tempLocation4) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress4.setVisibility(View.VISIBLE);
        }
        // Rounding for a short distance: 499 m becomes 0.499 km, 4.99 after scaling, rounds to 5,
        // and shows as 0.5 Km.
        if (number >= 5){
            tempLocation5 = new Location("");
            tempLocation5.setLatitude(latitude5);
            tempLocation5.setLongitude(longitude5);
            distance1 = tempLocation5.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress5.setText(GetWholeAddressNameFromLocation(tempLocation5) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");

            mAddress5.setVisibility(View.VISIBLE);
        }
        // Math.round on a float returns an int, so dividing by the float 10f instead of the int 10
        // keeps the decimal; 123 / 10 would give 12.
        if (number >= 6){
            tempLocation6 = new Location("");
            tempLocation6.setLatitude(latitude6);
            tempLocation6.setLongitude(longitude6);
            distance1 = tempLocation6.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress6.setText(GetWholeAddressNameFromLocation(tempLocation6) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress6.setVisibility(View.VISIBLE);
        }
        // A geocoding failure still fills the row: the address part becomes one of the fallback
        // texts from GetWholeAddressNameFromLocation while the distance is still computed from the
        // raw coordinates.
        if (number >= 7){
            tempLocation7 = new Location("");
            tempLocation7.setLatitude(latitude7);
            tempLocation7.setLongitude(longitude7);
            distance1 = tempLocation7.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress7.setText(GetWholeAddressNameFromLocation(tempLocation7) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress7.setVisibility(View.VISIBLE);
        }
        // A place at the current position itself shows 0.0 Km, since 0 divided by 1000 rounds to 0
        // and String.valueOf of 0f prints 0.0.
        if (number >= 8){
            tempLocation8 = new Location("");
            tempLocation8.setLatitude(latitude8);
            tempLocation8.setLongitude(longitude8);
            distance1 = tempLocation8.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress8.setText(GetWholeAddressNameFromLocation(tempLocation8) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress8.setVisibility(View.VISIBLE);
        }
        // Two places with identical coordinates get identical rows; nothing here merges
        // duplicates.
        if (number >= 9){
            tempLocation9 = new Location("");
            tempLocation9.setLatitude(latitude9);
            tempLocation9.setLongitude(longitude9);
            distance1 = tempLocation9.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress9.setText(GetWholeAddressNameFromLocation(tempLocation9) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress9.setVisibility(View.VISIBLE);
        }
        // Last block; a count above 10 stops here because no eleventh pair is read.
        if (number >= 10){
            tempLocation10 = new Location("");
            tempLocation10.setLatitude(latitude10);
            tempLocation10.setLongitude(longitude10);
            distance1 = tempLocation10.distanceTo(CarGpsActivity.mStaticCurrentLocation)/1000;
            mAddress10.setText(GetWholeAddressNameFromLocation(tempLocation10) + "     " + String.valueOf(Math.round((distance1)*10)/10f)+" Km");
            mAddress10.setVisibility(View.VISIBLE);
        }

        // A tap shows the confirmation dialog and, without waiting for an answer, sets the flag
        // and writes history, so the place is recorded even when the user then picks No.
        mAddress1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The builder receives the activity field as Context because this inside the
                // listener is the listener itself.
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The route request is built as daddr=latitude,longitude
                                        // from tempLocation1, read at the moment the button is
                                        // pressed; latitude 10.5 and longitude -20.25 give
                                        // daddr=10.5,-20.25.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation1.getLatitude())
                                                        + "," + String.valueOf(tempLocation1.getLongitude())));
                                        // setClassName names both package and activity, making the
                                        // intent explicit; if no such activity is installed,
                                        // startActivity throws ActivityNotFoundException.
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // The navigation scheme takes q=latitude,longitude and
                                        // asks the maps app for turn-by-turn guidance rather than
                                        // a route overview.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation1.getLatitude())
                                                + "," + String.valueOf(tempLocation1.getLongitude());
                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        // FLAG_ACTIVITY_NEW_TASK starts guidance in its own task,
                                        // apart from this activity's back stack.
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // setPackage limits resolution to that one package while
                                        // still letting the system pick the matching activity
                                        // inside it.
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    // The No handler does nothing itself; the dialog closes on any
                                    // of its buttons.
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // A fresh editor is opened on every tap; commit writes synchronously and its
                // boolean result is ignored.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    // The value 1 is written on every tap, whichever dialog button is pressed
                    // afterwards.
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // History uses the same tempLocation1 the dialog buttons read, so the stored place
                // matches the one offered for navigation.
                WriteNavigationHistory(tempLocation1);


            }
        });
        // Row 2's listener follows the row 1 flow with tempLocation2; each row has its own
        // listener because the place is chosen by field name, not by the clicked view.
        mAddress2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // tempLocation2 is read when the button is pressed, so it
                                        // must have been set in onCreate, which happens only when
                                        // number was at least 2.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation2.getLatitude())
                                                        + "," + String.valueOf(tempLocation2.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // String.valueOf of a double prints its shortest exact
                                        // form, so 10.123456789 appears unchanged in the q=
                                        // parameter.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation2.getLatitude())
                                                + "," + String.valueOf(tempLocation2.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // Flag and history are written right after show() opens the dialog, before the
                // user answers it.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }
                // Records tempLocation2 through the street-keyed insert or update.
                WriteNavigationHistory(tempLocation2);


            }
        });
        // Third row: the same dialog, with tempLocation3 as destination for both map intents and
        // for the history write.
        mAddress3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The positive button label comes from the navigation_go string resource, while
                // the title, message and neutral label are fixed text.
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Latitude comes before longitude in daddr; swapping them
                                        // would point at a different place.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation3.getLatitude())
                                                        + "," + String.valueOf(tempLocation3.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Guidance targets the raw coordinates, not the geocoded
                                        // address shown in the row, so a failed geocode does not
                                        // change the destination.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation3.getLatitude())
                                                + "," + String.valueOf(tempLocation3.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // When the editor is non-null, commit stores the flag before the history lookup
                // below begins.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation3; a tap on row 3 after another row on the same street
                // updates that earlier record.
                WriteNavigationHistory(tempLocation3);

            }
        });
        // Fourth row listener, bound to tempLocation4, which exists when number was at least 4.
        mAddress4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The route intent for row 4 uses the same explicit class
                                        // as every other row.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation4.getLatitude())
                                                        + "," + String.valueOf(tempLocation4.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // A negative longitude keeps its minus sign in the query,
                                        // e.g. q=10.5,-20.25.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation4.getLatitude())
                                                + "," + String.valueOf(tempLocation4.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        // The activity field is the Context here as well, since
                                        // this inside the dialog listener names that listener.
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // Every row writes the same key with the same value, so which row was tapped is
                // not visible in the preference.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation4 in navigation history.
                WriteNavigationHistory(tempLocation4);

            }
        });
        // Fifth row listener, bound to tempLocation5.
        mAddress5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Neutral button for row 5: a route view through the
                                        // explicitly named maps activity.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation5.getLatitude())
                                                        + "," + String.valueOf(tempLocation5.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Positive button for row 5: guidance to tempLocation5's
                                        // coordinates.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation5.getLatitude())
                                                + "," + String.valueOf(tempLocation5.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        // The new-task flag is set on the guidance intent but not
                                        // on the route intent, so the two buttons start their
                                        // activity differently.
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // The flag write happens synchronously on the main thread before the database work
                // below.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation5 in navigation history.
                WriteNavigationHistory(tempLocation5);

            }
        });
        // Sixth row listener, bound to tempLocation6, set only when number was at least 6.
        mAddress6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Route request to tempLocation6, read at press time.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation6.getLatitude())
                                                        + "," + String.valueOf(tempLocation6.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Guidance request to tempLocation6, built the same way as
                                        // the other rows.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation6.getLatitude())
                                                + "," + String.valueOf(tempLocation6.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // setPackage makes the system look for a handler only
                                        // inside the named maps package.
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // Same flag write as every other row, stored before history is updated.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation6 in navigation history.
                WriteNavigationHistory(tempLocation6);

            }
        });
        // Seventh row listener, bound to tempLocation7.
        mAddress7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Route request to tempLocation7.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation7.getLatitude())
                                                        + "," + String.valueOf(tempLocation7.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Guidance request to tempLocation7.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation7.getLatitude())
                                                + "," + String.valueOf(tempLocation7.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        // With setPackage, guidance fails to resolve when that
                                        // package is absent, rather than falling back to another
                                        // app.
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // Flag written on tap for row 7.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation7 in navigation history.
                WriteNavigationHistory(tempLocation7);

            }
        });
        // Eighth row listener, bound to tempLocation8.
        mAddress8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Route request to tempLocation8.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation8.getLatitude())
                                                        + "," + String.valueOf(tempLocation8.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Guidance request to tempLocation8.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation8.getLatitude())
                                                + "," + String.valueOf(tempLocation8.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // Flag written on tap for row 8.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation8 in navigation history.
                WriteNavigationHistory(tempLocation8);

            }
        });
        // Ninth row listener, bound to tempLocation9.
        mAddress9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Route request to tempLocation9.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation9.getLatitude())
                                                        + "," + String.valueOf(tempLocation9.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Guidance request to tempLocation9.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation9.getLatitude())
                                                + "," + String.valueOf(tempLocation9.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // Flag written on tap for row 9.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation9 in navigation history.
                WriteNavigationHistory(tempLocation9);

            }
        });
        // Tenth and last row listener, bound to tempLocation10, which exists when number was 10 or
        // more.
        mAddress10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new AlertDialog.Builder(mEnterAddressMultiAddressSelectedDialogActivity)
                        .setTitle("Navigation")
                        .setMessage("Navigate to this location?")
                        .setNeutralButton("Route selection",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Route request to tempLocation10.
                                        Intent intent = new Intent(
                                                android.content.Intent.ACTION_VIEW,
                                                Uri.parse("http://maps.google.com/maps?" + "daddr=" +
                                                        String.valueOf(tempLocation10.getLatitude())
                                                        + "," + String.valueOf(tempLocation10.getLongitude())));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        mEnterAddressMultiAddressSelectedDialogActivity.startActivity(intent);
                                    }
                                })
                        .setPositiveButton(R.string.navigation_go,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        // Guidance request to tempLocation10.
                                        String string = "google.navigation:q="
                                                + String.valueOf(tempLocation10.getLatitude())
                                                + "," + String.valueOf(tempLocation10.getLongitude());

                                        Uri gmmIntentUri = Uri
                                                .parse(string);
                                        Intent mapIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                gmmIntentUri);
                                        mapIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mapIntent
                                                .setPackage("com.google.android.apps.maps");
                                        mEnterAddressMultiAddressSelectedDialogActivity
                                                .startActivity(mapIntent);
                                    }
                                })
                        .setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).show();

                // Flag written on tap for row 10.
                SharedPreferences.Editor ed = preferences.edit();
                if (ed != null) {
                    ed.putInt("SpeedFloatWindowFlag", 1);
                    ed.commit();
                }

                // Records tempLocation10, the last of the ten paired fields.
                WriteNavigationHistory(tempLocation10);

            }
        });

    }


    /**
     * Passes straight through to the platform; no fields are cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reverse-geocodes one Location into a single display line. Both handled failures and an empty
     * result come back as text instead of an exception, so onCreate can put the result straight
     * into a row.
     */
    private String GetWholeAddressNameFromLocation(Location mLocation) {
        // The default locale decides the language of the returned address parts.
        Geocoder geocoder = new Geocoder(getApplicationContext(),
                Locale.getDefault());
        Location loc = mLocation;
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(loc.getLatitude(),
                    loc.getLongitude(),
                    // Get just a single address.
                    1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e("LocationSampleActivity",
                    "IO Exception in getFromLocation()");
            ioException.printStackTrace();
            // The fixed message becomes the row's address text, so the row still shows its
            // distance.
            return ("IO Exception trying to get address");
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            String errorString = "Illegal arguments "
                    + Double.toString(loc.getLatitude()) + " , "
                    + Double.toString(loc.getLongitude())
                    + " passed to address service";
            Log.e("LocationSampleActivity", errorString);
            illegalArgumentException.printStackTrace();
            // The error text carries the coordinates; a latitude of 95.0 and longitude of 10.0
            // give Illegal arguments 95.0 , 10.0 passed to address service.
            return errorString;
        }
        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            // Returned for both a null and an empty list, so the caller gets text in every case.
            return ("No address found");
        } else {
            Address address = addresses.get(0);
            // The first address line is used whenever the max line index is 0 or above. An address
            // with no lines (index -1) gets an empty first part. A null locality or
            // admin area is formatted as the text "null".
            return String.format("%s ,%s, %s", address.getMaxAddressLineIndex() >= 0 ? address
                            .getAddressLine(0) : "", address.getLocality(),
                    address.getAdminArea());

        }

    }



}
