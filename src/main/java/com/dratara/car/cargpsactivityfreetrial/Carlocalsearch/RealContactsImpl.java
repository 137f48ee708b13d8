package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.databaseoperation.OfflineQueryParams;
import com.dratara.car.cargpsactivityfreetrial.databaseoperation.Phrase2ContentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's own contacts client: the recent calls from the call log, then every contact with a
 * phone number from the contacts provider (several numbers of one contact merged into one entry),
 * each part under its divider. The search adapters' filter relies on the contacts coming after
 * the second divider.
 */
public class RealContactsImpl implements ContactsClient {
    static CarLogger Log = new CarLogger(RealContactsImpl.class);
    private Context context;

    public RealContactsImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<ContactItem> getEntries() {
        // Default parameters: the newest 20 calls.
        OfflineQueryParams params = new OfflineQueryParams();
        List<ContactItem> recentCalls = Phrase2ContentUtils.getCallLogsByParams(context, params, 0);
        List<ContactItem> contacts = Phrase2ContentUtils.getContactSummaryByParms(context, params).getResultList();
        Log.d("getEntries", recentCalls.size() + " recent calls, " + contacts.size() + " contacts");

        // Both dividers are always added, even when a part is empty, so a phone with no calls or
        // contacts still gives two headers.
        List<ContactItem> entries = new ArrayList<>();
        // The titles are fixed English strings. The order matters: the search filter relies on the
        // contacts coming after the second divider, so nothing but contacts may follow it.
        entries.add(new ContactSectionDivider("Recent calls"));
        entries.addAll(recentCalls);
        entries.add(new ContactSectionDivider("Contacts"));
        entries.addAll(contacts);
        return entries;
    }
}
