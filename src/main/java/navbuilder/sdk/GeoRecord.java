package navbuilder.sdk;

/**
 * Geographic data with a name, latitude, and longitude. An accuracy value can
 * be place on the value.
 */
public abstract class GeoRecord
{
  /**
   * The latitude.
   */
  protected double latitude = -999.0;
  /**
   * The longitude.
   */
  protected double longitude = -999.0;
  /**
   * The accuracy.
   */
  protected int accuracy = -1;
  /**
   * The name.
   */
  private String name;

  /**
   * Gets the latitude.
   *
   * @return the latitude
   */
  public double getLatitude()
  {
    return latitude;
  }

  /**
   * Sets the latitude.
   *
   * @param latitude the latitude
   */
  public void setLatitude(double latitude)
  {
    this.latitude = latitude;
  }

  /**
   * Gets the longitude.
   *
   * @return the longitude
   */
  public double getLongitude()
  {
    return longitude;
  }

  /**
   * Sets the longitude.
   *
   * @param longitude the longitude
   */
  public void setLongitude(double longitude)
  {
    this.longitude = longitude;
  }

  /**
   * Gets the accuracy.
   *
   * @return the accuracy
   */
  public int getAccuracy()
  {
    return accuracy;
  }

  /**
   * Sets the accuracy.
   *
   * @param accuracy the accuracy
   */
  public void setAccuracy(int accuracy)
  {
    this.accuracy = accuracy;
  }

  /**
   * Gets the data.
   *
   * @return the data
   */
  public abstract byte[] getData();

  /**
   * Sets the data.
   *
   * @param data the data
   */
  public abstract void setData(byte[] data);

  /**
   * Gets the key to the record.
   *
   * @return the key
   */
  public abstract String getKey();

  /**
   * Gets the name.
   *
   * @return the name
   */
  public final String getName()
  {
    return name;
  }

  /**
   * Sets the name.
   *
   * @param name the name
   */
  public final void setName(String name)
  {
    this.name = name;
  }
}
