package com.dratara.car.cargpsactivityfreetrial.fragment;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.FavorityLoactionDBUtils;
import com.dratara.car.cargpsactivityfreetrial.database.favoritylocation.orm.FavorityLoactionModel;

import java.util.List;

/**
 * Loads the favourite locations, newest first, off the UI thread for
 * FavoriteLocationListViewFragment.
 */
public class FavoriteListViewDatalLoader extends AsyncTaskLoader<List<FavorityLoactionModel>> {

    public FavoriteListViewDatalLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // The fragment restarts the loader whenever the favourites change, so every start reads
        // the database again.
        forceLoad();
    }

    @Override
    public List<FavorityLoactionModel> loadInBackground() {
        // This runs on the loader's background thread. Each load makes a new DB utils object from
        // the loader's context, which is the application context.
        return new FavorityLoactionDBUtils(getContext()).getFavoriteLocationListOrderyCreateTime();
    }
}
