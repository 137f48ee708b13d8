package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.app.Application;
import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactModule;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.localbusinesseslist.LocalBusinessesModule;
import com.squareup.otto.Bus;

import dagger.ObjectGraph;

/**
 * The application: holds the app-wide event bus that screens, pages and the logger service
 * share, and the Dagger object graph that injects the search screens' contacts client and the
 * saved businesses list's Picasso.
 */
public class CarGpsApplication extends Application {

    /**
     * One bus for the whole process. Otto's default Bus requires posting from the main thread.
     */
    public Bus eventBus = new Bus();

    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both modules go into one graph, so inject serves any class that either module lists in
        // its injects.
        objectGraph = ObjectGraph.create(new ContactModule(this), new LocalBusinessesModule(this));
    }

    /**
     * Fills the @Inject fields of an object that one of the graph's modules lists in its injects.
     */
    public void inject(Object object) {
        objectGraph.inject(object);
    }

    /**
     * Callers pass activities, services and a view's context, so the lookup always goes through
     * the application context.
     */
    public static CarGpsApplication get(Context ctx) {
        return (CarGpsApplication) ctx.getApplicationContext();
    }
}
