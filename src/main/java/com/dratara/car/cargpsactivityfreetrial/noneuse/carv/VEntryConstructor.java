package com.dratara.car.cargpsactivityfreetrial.noneuse.carv;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarCallback;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarFields;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Collects the properties a VParser reads between BEGIN:VCARD and END:VCARD into a CarFields
 * and hands each finished entry to the handlers. A card nested inside another (2.1 AGENT) is
 * handed over as an entry of its own.
 */
public class VEntryConstructor {

    private final int mVCardType;
    private final List<CarCallback> mEntryHandlers = new ArrayList<CarCallback>();
    /**
     * Used as a stack: the innermost open card is on top, so properties go to it and END closes it
     * first.
     */
    private final Deque<CarFields> mOpenEntries = new ArrayDeque<CarFields>();

    public VEntryConstructor(int vcardType) {
        mVCardType = vcardType;
    }

    public void addEntryHandler(CarCallback handler) {
        mEntryHandlers.add(handler);
    }

    void startEntry() {
        mOpenEntries.push(new CarFields(mVCardType));
    }

    /** Properties outside any BEGIN:VCARD..END:VCARD are dropped. */
    void onProperty(String name, String value) {
        CarFields entry = mOpenEntries.peek();
        if (entry != null) {
            entry.addProperty(name, value);
        }
    }

    void endEntry() {
        // An END with no open card is ignored.
        CarFields entry = mOpenEntries.poll();
        if (entry == null) {
            return;
        }
        // A nested card reaches the handlers when it ends, before the card that holds it.
        for (CarCallback handler : mEntryHandlers) {
            handler.onEntryCreated(entry);
        }
    }
}
