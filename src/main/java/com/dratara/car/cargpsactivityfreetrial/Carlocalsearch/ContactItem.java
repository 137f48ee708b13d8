/*
 * A common type for contact list entries, each reporting an int view type.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

public interface ContactItem {
    public int getViewType();
}
