/*
 * Holds one restaurant's details as passed to the constructor, read back through getters; only the
 * name can change after construction. Equality compares a subset of the fields and toString builds
 * a short label.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model;

import java.util.List;

public class Restaurant {

  private String name;
  private List<Category> categories;
  private String id;
  private String address;
  private String postalCode;
  private GeoArea geographicalArea;
  /**
   * No code in this class assigns it, so getCity always returns null.
   */
  private City city;
  private String display_phone;
  private String phone;
  private String image_url;
  private String rating_img_url;
  private String url;
  /**
   * Boxed from the int constructor argument and unboxed again by getReview_count.
   */
  private Integer review_count;

  public Restaurant(String name, List<Category> categories, String id, String address,
          String postalCode, String display_phone, String phone, String image_url, String rating_img_url,int review_count, String url,
          GeoArea geographicalArea) {
    this.name = name;
    this.categories = categories;
    this.id = id;
    this.address = address;
    this.postalCode = postalCode;
    this.display_phone = display_phone;
    this.phone = phone;
    this.image_url = image_url;
    this.rating_img_url = rating_img_url;
    this.review_count = review_count;
    this.url = url;
    this.geographicalArea = geographicalArea;
  }

  public String getAddress() {
    return address;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the argument it stored.
   */
  public String setName(String string){
	  this.name = string;
	  
	  return string;
  }
  
  public List<Category> getCategories() {
    return categories;
  }

  public String getId() {
    return id;
  }

  public String getPostalCode() {
    return postalCode;
  }

  public GeoArea getGeographicalArea() {
	  return geographicalArea;
  }

  public City getCity() { return city; }

  public String getDisplay_phone() { return display_phone; } 

  public String getPhone() {return phone;}
 public String getImage_url(){ return image_url; } 
  
  public String getRating_img_url(){ return rating_img_url; } 
  
  public String getUrl() {
	  return url;
  }
 
  public int getReview_count(){return review_count;} 
  /**
   * Compares address, categories, city, id, name and postal code; phone numbers, URLs,
   * geographical area and review count do not affect equality.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Restaurant that = (Restaurant) o;

    if (address != null ? !address.equals(that.address) : that.address != null) return false;
    // categories, id and name are dereferenced directly; city is never set by the
    // constructor, so it is compared allowing null.
    if (!categories.equals(that.categories)) return false;
    if (city != null ? !city.equals(that.city) : that.city != null) return false;
    if (!id.equals(that.id)) return false;
    if (!name.equals(that.name)) return false;
    if (postalCode != null ? !postalCode.equals(that.postalCode) : that.postalCode != null)
      return false;

    return true;
  }

  @Override
  public String toString() {
    // Produces the name, two commas with spaces, then the postal code or an empty string when
    // there is none; for name A and no postal code the result is "A, , ".
    return name
            + ", "
            + ", "
            + (getPostalCode() == null ? "" : getPostalCode());
  }
}
