package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city with its province or state code and country code, as a business search reports it.
 */
public class City implements GeoArea {

  private String name;
  private String provinceOrStateCode;
  private String countryCode;

  /**
   * Any part may be null; YelpDataParser passes null for a state or country the answer leaves out.
   */
  public City(String name, String provinceOrStateCode, String countryCode) {
    this.name = name;
    this.provinceOrStateCode = provinceOrStateCode;
    this.countryCode = countryCode;
  }

  public String getName() {
    return name;
  }

  public String getProvinceOrStateCode() {
    return provinceOrStateCode;
  }

  public String getCountryCode() {
    return countryCode;
  }

  @Override
  public String getStateString() {
    return provinceOrStateCode;
  }

  @Override
  public String getCityString() {
    return name;
  }

  /**
   * City, state and country, leaving out the ones that are not known.
   */
  @Override
  public List<String> getAllGeoStrings() {
    List<String> strings = new ArrayList<>();
    // The order is city, state, country. A null part is skipped, but an empty string is kept. If
    // all three are null the list is empty.
    for (String s : new String[]{name, provinceOrStateCode, countryCode}) {
      if (s != null) {
        strings.add(s);
      }
    }
    return strings;
  }
}
