package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline;

import android.content.Context;
import android.content.Loader;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarGpsApplication;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactItem;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactsClient;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads the search screens' contact entries from the contacts client that the application's
 * object graph provides, and keeps them for the next start. It reads when it starts, on the main
 * thread, so the contacts are in the list before any business search result arrives: the search
 * adapters post their results to the main thread and replace the contacts with them.
 */
public class ContactsLoader extends Loader<List<ContactItem>> {
    @Inject
    ContactsClient contactsClient;
    private List<ContactItem> entries;

    public ContactsLoader(Context context) {
        super(context);
        // Injection runs in the constructor, so contactsClient is set before any start. The object
        // graph decides which client is used.
        CarGpsApplication.get(context).inject(this);
    }

    @Override
    protected void onStartLoading() {
        // Reads again only on the first start or after onContentChanged; otherwise the kept list
        // is delivered again without querying the client.
        if (entries == null || takeContentChanged()) {
            entries = contactsClient.getEntries();
        }
        deliverResult(entries);
    }

    @Override
    protected void onForceLoad() {
        entries = contactsClient.getEntries();
        deliverResult(entries);
    }

    @Override
    protected void onReset() {
        entries = null;
    }
}
