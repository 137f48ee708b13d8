/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline;

public class ContactsObserver {
}
