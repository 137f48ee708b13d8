package com.dratara.car.cargpsactivityfreetrial.googlemap;

/**
 * The Google map screen, started from the Map tile and, with the extra
 * "navigation_enter_address" = "yes", from "new address" in the navigation dialog.
 * ParkingLocatorActivity is a renamed copy of it and holds all of its code.
 */
public class MainGoogleMapActivity extends ParkingLocatorActivity {
}
