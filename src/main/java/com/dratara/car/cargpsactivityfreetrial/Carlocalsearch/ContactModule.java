package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module whose bindings are only for injecting RestaurantSearchFragment.
 */
@Module(injects = RestaurantSearchFragment.class )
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
