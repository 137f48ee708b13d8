package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline.ContactsLoader;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module that injects the contacts client into the three search fragments and the
 * contacts loader.
 */
@Module(injects = {RestaurantSearchFragment.class, GasSearchFragment.class, LocalBusinessSearchAllFragment.class, ContactsLoader.class} )
public class ContactModule {
    private Context context;

    public ContactModule(Context context){
        this.context = context;
    }

    /**
     * Singleton, so one RealContactsImpl built with the module's context is shared by every
     * injection from the same graph.
     */
    @Provides
    @Singleton
    public ContactsClient providesCallLogClient() {
        return new RealContactsImpl(context);
    }
}
