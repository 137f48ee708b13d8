package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module for the saved businesses list: the Picasso that LocalBusinessesListViewAdapter
 * loads its row images with.
 */
@Module(injects = LocalBusinessesListViewAdapter.class )
public class LocalBusinessesModule {
    private Context context;

    public LocalBusinessesModule(Context context){
        this.context = context;
    }

    @Provides
    @Singleton
    public Picasso providesPicasso() {
        // As a @Singleton binding, this builds one Picasso per object graph, using the context
        // passed to the module.
        return new Picasso.Builder(context).build();
    }
}
