/*
 * Gives the state, city and all geographical strings of an area.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model;

import java.util.List;

public interface GeoArea {

  String getStateString();

  String getCityString();

  List<String> getAllGeoStrings();
}
