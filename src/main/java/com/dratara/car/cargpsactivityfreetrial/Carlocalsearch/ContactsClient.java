/*
 * A source that returns its contact list items together as one list; ContactModule provides it as
 * RealContactsImpl.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import java.util.List;

public interface ContactsClient {

    public List<ContactItem> getEntries();

}
