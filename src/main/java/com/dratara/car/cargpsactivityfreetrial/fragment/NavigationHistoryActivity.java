package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.navigationhistory.NavigationHistoryDBUtils;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationChangedEvent;
import com.dratara.car.cargpsactivityfreetrial.event.navigationHistoryChangedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Lists the navigation history, newest first. The rows delete themselves, copy themselves to the
 * favourites or navigate; the list reloads when the adapter announces a change on the bus.
 */
public class NavigationHistoryActivity extends ListActivity {
    private NavigationHistoryListViewAdapter adapter;
    private NavigationHistoryDBUtils mNavigationHistoryDBUtils;
    private Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to contain a ListView with id android.R.id.list, because ListActivity
        // binds the adapter to that view.
        setContentView(R.layout.activity_navigation_history_layout);
        bus = CarGpsApplication.get(this).eventBus;
        mNavigationHistoryDBUtils = new NavigationHistoryDBUtils(this);
        // The adapter opens its dialogs on this context, so it gets the activity itself.
        adapter = new NavigationHistoryListViewAdapter(this, bus);
        setListAdapter(adapter);
        // Registered until onDestroy, so changes made while paused still reload the list.
        bus.register(this);

        // This opens the favourites. Changes made there come back through
        // onfavoritelocationChanged while this activity is still registered.
        findViewById(R.id.favorityhistorylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NavigationHistoryActivity.this, FavoriteLocationActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Navigating from a row moves it to the top without posting an event, so each return
        // reads the history again.
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is paired with the register in onCreate. Otto throws when an object that is not
        // registered is unregistered.
        bus.unregister(this);
    }

    /**
     * The database is read on the calling thread, which is the main thread when this comes from
     * onResume.
     */
    private void reload() {
        adapter.update(mNavigationHistoryDBUtils.getNavigationHistoryListOrderyCreateTime());
    }

    @Subscribe
    public void onnavigationHistoryChanged(navigationHistoryChangedEvent e) {
        reload();
    }

    /**
     * Copying a row to the favourites posts this event, so the history is read again as well.
     */
    @Subscribe
    public void onfavoritelocationChanged(favoritelocationChangedEvent e) {
        reload();
    }
}
