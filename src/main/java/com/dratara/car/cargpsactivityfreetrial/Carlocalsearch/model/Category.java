/*
 * Holds a category's display name and alias as an immutable value, with equality on both fields.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model;

public class Category {

  private String name;
  private String alias;

  public Category(String name, String alias) {
    this.name = name;
    this.alias = alias;
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }

  /**
   * Two categories are equal when name and alias both match, with null equal only to null.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Category category = (Category) o;

    if (alias != null ? !alias.equals(category.alias) : category.alias != null) {
      return false;
    }

    if (name != null ? !name.equals(category.name) : category.name != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (alias != null ? alias.hashCode() : 0);
    return result;
  }

  /**
   * Returns only the name, so a null name gives null.
   */
  @Override
  public String toString() {
    return name;
  }
}
