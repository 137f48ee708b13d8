/*
 * Shows the favorite locations list through FavoriteLocationListViewAdapter, filled by a loader.
 * onCreate takes the application's Otto bus, registers both the fragment and the adapter on it,
 * and attaches the adapter; onDestroy unregisters both. The loader restarts on every resume and
 * whenever a favoritelocationChangedEvent arrives, for example after a delete in the adapter. Each
 * non-null result replaces all of the adapter's rows.
 */
package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;
import com.dratara.car.cargpsactivityfreetrial.event.favoritelocationChangedEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FavoriteLocationListViewFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<FavorityLoactionModel>> {
    private static final String TAG = "WhiteboardListFragmentImpl";
    /**
     * Both restart calls use this one id, so each restart replaces the single loader instead of
     * adding another.
     */
    public static final int LOADER_ID = 1;
    private FavoriteLocationListViewAdapter adapter;
    private Bus bus;
    private long lastServerStatusCheckTime = 0;

    private ListView list;

    public static FavoriteLocationListViewFragment getInstance() {
        return new FavoriteLocationListViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.list_fragment_impl, container, false);
        list = (ListView) v.findViewById(android.R.id.list);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        bus = CarGpsApplication.get(getActivity()).eventBus;
        // The fragment must be registered before any change event is posted; otherwise it would
        // miss the reload after a delete.
        bus.register(this);
        adapter = new FavoriteLocationListViewAdapter(getActivity(), bus);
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
        // restartLoader, unlike initLoader, discards any earlier result, so the list is read again
        // on every resume.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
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
        bus.unregister(this);
        bus.unregister(adapter);
    }

    @Override
    public Loader<List<FavorityLoactionModel>> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "create Loader");
        return new FavoriteListViewDatalLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<FavorityLoactionModel>> loader, List<FavorityLoactionModel> data) {
        Log.d(TAG, "loader finished");

        // A null result leaves the rows already shown unchanged.
        if (data != null) {
            Log.d(TAG, "recent contact entries received " + data.size());
            adapter.update(data);
        }
    }


    @Override
    public void onLoaderReset(Loader<List<FavorityLoactionModel>> loader) {
        Log.d(TAG, "onLoaderReset");
    }

    @Subscribe
    public void onfavoritelocationChanged(favoritelocationChangedEvent e) {
        Log.d(TAG, "onWhiteboardDataChanged");
        // Reloads from the database so the list reflects the change that the event reports.
        getLoaderManager().restartLoader(LOADER_ID, null, this);
    }
}
