/*
 * Shows the settings screen: an activity with a header, a close button and a fragment-hosted app
 * list, plus a nested preference fragment. The activity restores the app list's state from a
 * private preference file in onResume and writes it back in onPause, using the same string as both
 * file name and key. The nested fragment loads its preferences from XML and wires click handlers
 * for opening general settings and rating the app. It keeps the activity's two static header views
 * in step with the "enableIc" switch, both when it is created and on each later change while
 * resumed.
 */
package com.dratara.car.cargpsactivityfreetrial.setting;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarDeviceInfoUtils;
import com.dratara.car.cargpsactivityfreetrial.R;

public class SettingsActivity extends Activity {
    public static final String EXPAND_MENU = "enableIcMenu";
    public static final String SEND_FEEDBACK = "";

    static CarLogger Log = new CarLogger(SettingsActivity.class);
    private static String TAG = "SettingsActivity";

    /**
     * Static so the nested fragment can set their text; they are assigned in the activity's
     * onCreate, so the fragment's header updates rely on that having already run.
     */
    private static TextView mHeaderText;
    private static TextView mHeaderTextSub;
    // The app list under the preferences, kept in its own preference file
    private Saveable mAppsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_main);

        mHeaderText = (TextView)findViewById(R.id.settingsHeaderText);
        mHeaderTextSub = (TextView)findViewById(R.id.settingsHeaderTextSub);

        // The fragment at this id must implement Saveable, or the cast throws; if no fragment is
        // found, mAppsList is null and onResume fails.
        mAppsList = (Saveable)getFragmentManager().findFragmentById(R.id.settingsAppsList);
        Button close = (Button)findViewById(R.id.settingsClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CarDeviceInfoUtils.minizeIncallForLollipopOttPhone(this,null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the saved string under a key equal to the file name; before anything has been
        // saved this passes null to load.
        mAppsList.load(getSharedPreferences(mAppsList.getPreferenceName(), MODE_PRIVATE).getString(mAppsList.getPreferenceName(), null));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commit() writes synchronously before the activity leaves the foreground; its boolean
        // result is ignored.
        getSharedPreferences(mAppsList.getPreferenceName(), MODE_PRIVATE).edit().putString(mAppsList.getPreferenceName(), mAppsList.save()).commit();
    }

    // fragments
    public static class SettingsFragment extends PreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener
    {
    	/* PreferenceFragment related finds */
		public static final String PREF_PLEASE_RATE = "pleaseRate";
		public static final String PREF_SEND_FEEDBACK = "sendFeedback";
		public static final String PREF_MORE_SETTINGS = "moreSettings";
        /**
         * Screen density factor, captured in onCreate and used to scale the pixel offsets in
         * onCreateView.
         */
        private float mDensity;
		private SharedPreferences preferences;
		private int versionCode;
		private PendingIntent pi;

		@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            DisplayMetrics metrics =
                getResources().getDisplayMetrics();
            mDensity = metrics.density;
            addPreferencesFromResource(R.xml.preference_settings);
            /* Add links to general settings activity and rate the app */
            Preference moreSettings = findPreference(PREF_MORE_SETTINGS);
            if(moreSettings != null){
            	moreSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Returning true marks the click as handled, so the preference takes no
						// default action of its own.
						startActivity(new Intent(getActivity(),GeneralSettingsActivity.class));
						return true;
					}
				});
            }

			Preference DiagnosisButton = findPreference(PREF_SEND_FEEDBACK);
			if (DiagnosisButton != null){
				DiagnosisButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						return true;
					}
				});
			}

			Preference pleaseRate = findPreference(PREF_PLEASE_RATE);
            if(pleaseRate != null){
            	pleaseRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {

						try {
							// The market: URI is handled only if an app on the device resolves it;
							// otherwise startActivity throws ActivityNotFoundException, which
							// shows the toast below.
							Intent launchPlaystore = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ getActivity().getPackageName()));
							startActivity(launchPlaystore);
						}
						catch (ActivityNotFoundException anfe) {
							Toast.makeText(getActivity(), "No Play Store installed on device", Toast.LENGTH_SHORT).show();
						}
						// The rating flags are written whether or not the store could be opened.
						preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
						SharedPreferences.Editor preferenceEditor = preferences.edit();
						preferenceEditor.putBoolean("already_rate_next_version_alert_flag",true);

						try {
							// If the package lookup fails, versionCode keeps its earlier value (0
							// the first time), and that value is stored as the rated version.
							versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						preferenceEditor.putInt("already_rate_current_version",versionCode);
						preferenceEditor.commit();

						return true;
					}
				});
            }


        }

		@Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Sets the header and switch summary from the switch's stored state once the activity
            // exists, because the change listener only reports later edits.
            SwitchPreference tmp = (SwitchPreference)findPreference("enableIc");
            if(tmp != null && tmp.isChecked()){
                mHeaderText.setText(
                    getActivity().getResources().getString(R.string.settings_picture_enabled));
                mHeaderTextSub.setText(
                    getActivity().getResources().getString(R.string.settings_picture_enabled_sub));
                tmp.setSummary(R.string.enable_ic_summary);
            } else {
                mHeaderText.setText(
                    getActivity().getResources().getString(R.string.settings_picture_disabled));
                mHeaderTextSub.setText(
                    getActivity().getResources().getString(R.string.settings_picture_disabled_sub));
                tmp.setSummary(R.string.disable_ic_summary);
            }
        }

        @Override
        public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            if (v != null) {
                ListView lv = (ListView) v.findViewById(android.R.id.list);
                // A negative top padding pulls the list up under its top edge; at density 2.0 this
                // is -72 px.
                lv.setPadding(0, (int)(-36 * mDensity), 0, 0);
                ViewGroup.MarginLayoutParams params= (ViewGroup.MarginLayoutParams) lv.getLayoutParams();
                // The density is truncated before scaling, so at density 2.625 the right margin
                // shrinks by 20 px, not 26.
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin - (((int)mDensity) * 10), params.bottomMargin);
                lv.setLayoutParams(params);
            }
            return v;
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d(TAG, "onSharedPreferenceChanged: "+key);

            // Only a change to "enableIc" updates the header and summary; other keys are just
            // logged.
            SwitchPreference tmp = (SwitchPreference)findPreference("enableIc");

            if(key.equals("enableIc")){
                // Reads the new value from the preferences passed in, with false used when the key
                // is absent.
                boolean toEnable = sharedPreferences.getBoolean("enableIc", false);
                if(toEnable){
                    mHeaderText.setText(
                        getActivity().getResources().getString(R.string.settings_picture_enabled));
                    mHeaderTextSub.setText(
                        getActivity().getResources().getString(R.string.settings_picture_enabled_sub));
                    tmp.setSummary(R.string.enable_ic_summary);
                } else{
                    mHeaderText.setText(
                        getActivity().getResources().getString(R.string.settings_picture_disabled));
                    mHeaderTextSub.setText(
                        getActivity().getResources().getString(R.string.settings_picture_disabled_sub));
                    tmp.setSummary(R.string.disable_ic_summary);
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Set up a listener whenever a key changes
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
            Log.d("settingsPage", "onResume");
        }

        @Override
        public void onPause() {
            super.onPause();
            // Stop listening for key changes while paused
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            Log.d("settingsPage", "onPause");
        }
    }
}
