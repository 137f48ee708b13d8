/*
 * Holds one location as a kind code plus text fields, coordinates, an accuracy and three ints tx,
 * ty and tz. The kind is set by the constructor or setter used: 1 address, 2 intersection, 3
 * airport, 4 latitude/longitude, 5 from setMyGPS, 9 free-form text, and 0 after reset. Whole-kind
 * setters call reset first, so text from the previous kind does not survive, while single-field
 * setters change one field and keep the kind. Text arguments pass through TextUtils.nullToEmpty or
 * are checked for null, and -999.0 marks an unknown latitude or longitude. read and write share a
 * versioned binary layout whose field order must stay in step.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Location2 {
    /**
     * Written and read by write and read, but not compared by equals, hashed, or carried over by
     * copy.
     */
    private int tx;
    private int ty;
    private int tz;
    private int type;
    private String areaName;
    private String address;
    private String street;
    private String crossStreet;
    private String city;
    private String county;
    private String state;
    private String postalCode;
    private String country;
    private String airport;
    /**
     * -999.0 is the unset value for both coordinates; equals compares them by bit pattern.
     */
    private double latitude;
    private double longitude;
    /**
     * Set only by read and serialized by write; like tx, ty and tz it is left out of equals,
     * hashCode and copy.
     */
    private double accuracy;
    private String freeform;

    /**
     * The field assignments are repeated by reset, which also sets kind 0, giving an empty
     * location with no kind.
     */
    public Location2() {
        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";
        airport = "";
        latitude = -999.0d;
        longitude = -999.0d;
        freeform = "";
        reset();
    }

    /**
     * setAirport throws IllegalArgumentException for a null code. type is then forced to 3 even
     * for a zero-length code, which setAirport alone would not do.
     */
    public Location2(String airportCode) {
        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";
        airport = "";
        latitude = -999.0d;
        longitude = -999.0d;
        freeform = "";
        setAirport(airportCode);
        type = 3;
    }

    /**
     * setFreeform must come before setCountry because it calls reset, which would clear a country
     * set earlier. The result is kind 9 with only freeform and country filled.
     */
    public Location2(String freeform, String delimitedCountry) {
        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";
        airport = "";
        latitude = -999.0d;
        longitude = -999.0d;
        this.freeform = "";
        setFreeform(freeform);
        setCountry(delimitedCountry);
        type = 9;
    }

    /**
     * Builds a kind-2 intersection; null street names throw from setIntersection.
     * delimitedMunicipality is stored as the county.
     */
    public Location2(String streetName, String streetName2, String cityName, String delimitedMunicipality, String stateName, String zipCode, String countryName) {
        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";
        airport = "";
        latitude = -999.0d;
        longitude = -999.0d;
        freeform = "";
        setIntersection(streetName, streetName2, cityName, delimitedMunicipality, stateName, zipCode, countryName);
        type = 2;
    }

    /**
     * Builds a kind-1 address through the eight-argument setAddress. locationName becomes
     * areaName, houseNumber becomes address and delimitedMunicipality becomes county; the
     * coordinates stay at -999.0.
     */
    public Location2(String locationName, String houseNumber, String streetName, String cityName, String delimitedMunicipality, String stateName, String zipCode, String countryName) {
        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";
        airport = "";
        latitude = -999.0d;
        longitude = -999.0d;
        freeform = "";
        setAddress(locationName, houseNumber, streetName, cityName, delimitedMunicipality, stateName, zipCode, countryName);
        type = 1;
    }

    /**
     * Returns every field that equals compares to its empty value: kind 0, empty strings and
     * -999.0 coordinates. accuracy and tx, ty and tz are not touched.
     */
    private void reset() {
        type = 0;
        areaName = "";
        address = "";
        street = "";
        crossStreet = "";
        city = "";
        county = "";
        state = "";
        postalCode = "";
        country = "";
        airport = "";
        latitude = -999.0d;
        longitude = -999.0d;
        freeform = "";
    }

    /**
     * Starts from an empty location, then reads the version int and rejects anything but 1 with an
     * IOException before any other field is read. The fields follow exactly the order write emits
     * them; a stream that ends early throws EOFException from DataInputStream.
     */
    public static Location2 read(DataInputStream dis) throws IOException {
        Location2 loc = new Location2();
        int version = dis.readInt();
        if (version != 1) {
            throw new IOException("Unsupported data format version.  Location only supports version " + 1);
        } else {
            loc.type = dis.readInt();
            loc.areaName = dis.readUTF();
            loc.address = dis.readUTF();
            loc.street = dis.readUTF();
            loc.crossStreet = dis.readUTF();
            loc.city = dis.readUTF();
            loc.county = dis.readUTF();
            loc.state = dis.readUTF();
            loc.postalCode = dis.readUTF();
            loc.country = dis.readUTF();
            loc.airport = dis.readUTF();
            loc.latitude = dis.readDouble();
            loc.longitude = dis.readDouble();
            loc.freeform = dis.readUTF();
            loc.accuracy = dis.readDouble();
            loc.tx = dis.readInt();
            loc.ty = dis.readInt();
            loc.tz = dis.readInt();
            return loc;
        }
    }

    /**
     * Layout: version int 1, type int, ten UTF strings from areaName to airport, latitude and
     * longitude doubles, freeform UTF, accuracy double, then tx, ty and tz ints. writeUTF throws
     * on a null string and throws UTFDataFormatException for one longer than 65535 encoded bytes.
     */
    public final void write(DataOutputStream dos) throws IOException {
        dos.writeInt(1);
        dos.writeInt(type);
        dos.writeUTF(areaName);
        dos.writeUTF(address);
        dos.writeUTF(street);
        dos.writeUTF(crossStreet);
        dos.writeUTF(city);
        dos.writeUTF(county);
        dos.writeUTF(state);
        dos.writeUTF(postalCode);
        dos.writeUTF(country);
        dos.writeUTF(airport);
        dos.writeDouble(latitude);
        dos.writeDouble(longitude);
        dos.writeUTF(freeform);
        dos.writeDouble(accuracy);
        dos.writeInt(tx);
        dos.writeInt(ty);
        dos.writeInt(tz);
    }

    /**
     * Locations are equal when their class, kind, all text fields and both coordinates match;
     * accuracy and tx, ty and tz are ignored. Because coordinates go through
     * Double.doubleToLongBits, NaN equals NaN but 0.0 and -0.0 differ.
     */
    public final boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return false;
        }
        if (obj.getClass().equals(getClass())) {
            Location2 destLoc = (Location2) obj;
            return destLoc.type == type
                    && destLoc.areaName.equals(areaName)
                    && destLoc.address.equals(address)
                    && destLoc.street.equals(street)
                    && destLoc.crossStreet.equals(crossStreet)
                    && destLoc.city.equals(city)
                    && destLoc.county.equals(county)
                    && destLoc.state.equals(state)
                    && destLoc.postalCode.equals(postalCode)
                    && destLoc.country.equals(country)
                    && destLoc.airport.equals(airport)
                    && Double.doubleToLongBits(destLoc.latitude) == Double.doubleToLongBits(latitude)
                    && Double.doubleToLongBits(destLoc.longitude) == Double.doubleToLongBits(longitude)
                    && destLoc.freeform.equals(freeform);
        } else {
            return result;
        }
    }

    public final String getAddress() {
        return address;
    }

    public final String getAirport() {
        return airport;
    }

    public final String getAreaName() {
        return areaName;
    }

    public final String getCity() {
        return city;
    }

    public final String getCountry() {
        return country;
    }

    public final String getCounty() {
        return county;
    }

    public final String getCrossStreet() {
        return crossStreet;
    }

    public final String getFreeform() {
        return freeform;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final String getState() {
        return state;
    }

    public final String getStreet() {
        return street;
    }

    public final int getType() {
        return type;
    }

    /**
     * Hashes the same fields as equals except freeform, in a 37-multiplier chain seeded with type
     * + 296, so equal locations hash alike. Each coordinate's 64 bits are folded to an int by
     * XORing the high half into the low half.
     */
    public final int hashCode() {
        return ((((((((((((((((((((((((type + 296) * 37) + areaName.hashCode()) * 37) + address.hashCode()) * 37) + street.hashCode()) * 37) + crossStreet.hashCode()) * 37) + city.hashCode()) * 37) + county.hashCode()) * 37) + state.hashCode()) * 37) + postalCode.hashCode()) * 37) + country.hashCode()) * 37) + airport.hashCode()) * 37) + ((int) (Double.doubleToLongBits(latitude) ^ (Double.doubleToLongBits(latitude) >>> 32)))) * 37) + ((int) (Double.doubleToLongBits(longitude) ^ (Double.doubleToLongBits(longitude) >>> 32)));
    }

    /**
     * Copies every field that equals compares, so copy().equals(this) is true; accuracy and tx, ty
     * and tz in the copy stay 0. Sharing the strings is enough because they are immutable.
     * Synchronized on this instance.
     */
    public final synchronized Location2 copy() {
        Location2 dest;
        dest = new Location2();
        dest.type = type;
        dest.areaName = areaName;
        dest.address = address;
        dest.street = street;
        dest.crossStreet = crossStreet;
        dest.city = city;
        dest.county = county;
        dest.state = state;
        dest.postalCode = postalCode;
        dest.country = country;
        dest.airport = airport;
        dest.latitude = latitude;
        dest.longitude = longitude;
        dest.freeform = freeform;
        return dest;
    }

    /**
     * Changes only the address text; the kind and every other field stay as they are.
     */
    public final void setAddress(String address) {
        this.address = TextUtils.nullToEmpty(address);
    }

    /**
     * Replaces the whole location with a kind-1 address. reset first clears crossStreet, airport
     * and freeform and sets the coordinates back to -999.0.
     */
    public final void setAddress(String areaName, String address, String street, String city, String county, String state, String postalCode, String country) {
        reset();
        type = 1;
        this.areaName = TextUtils.nullToEmpty(areaName);
        this.address = TextUtils.nullToEmpty(address);
        this.street = TextUtils.nullToEmpty(street);
        this.city = TextUtils.nullToEmpty(city);
        this.county = TextUtils.nullToEmpty(county);
        this.state = TextUtils.nullToEmpty(state);
        this.postalCode = TextUtils.nullToEmpty(postalCode);
        this.country = TextUtils.nullToEmpty(country);
    }

    /**
     * Same as the eight-argument form, but the coordinates are assigned after reset, so they
     * survive it.
     */
    public final void setAddress(String areaName, String address, String street, String city, String county, String state, String postalCode, String country, double latitude, double longitude) {
        reset();
        type = 1;
        this.areaName = TextUtils.nullToEmpty(areaName);
        this.address = TextUtils.nullToEmpty(address);
        this.street = TextUtils.nullToEmpty(street);
        this.city = TextUtils.nullToEmpty(city);
        this.county = TextUtils.nullToEmpty(county);
        this.state = TextUtils.nullToEmpty(state);
        this.postalCode = TextUtils.nullToEmpty(postalCode);
        this.country = TextUtils.nullToEmpty(country);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Unlike the other airport setters, this one does not reset, so earlier fields are kept. The
     * kind becomes 3 only for a code of length above zero; otherwise the previous kind stays, e.g.
     * a kind-1 address keeps kind 1 with an empty airport.
     */
    public final void setAirport(String airportCode) {
        if (airportCode == null) {
            throw new IllegalArgumentException("airportCode is null");
        }
        airport = TextUtils.nullToEmpty(airportCode);
        if (airportCode.length() > 0) {
            type = 3;
        }
    }

    public final void setAirport(String airportCode, String airportName) {
        if (airportCode == null) {
            throw new IllegalArgumentException("airportCode is null");
        }
        // reset clears every other field, including the coordinates, leaving only the code and the
        // name.
        reset();
        type = 3;
        // A null airportName is stored as an empty string, like the other text fields.
        airport = airportCode;
        areaName = TextUtils.nullToEmpty(airportName);
    }

    public final void setAirport(String airportCode, String airportName, String city, String state, String country, double latitude, double longitude) {
        if (airportCode == null) {
            throw new IllegalArgumentException("airportCode is null");
        }
        // The place text and coordinates are assigned after reset, so they are kept; address,
        // street, county and postal fields stay empty.
        reset();
        type = 3;
        airport = airportCode;
        areaName = TextUtils.nullToEmpty(airportName);
        this.city = TextUtils.nullToEmpty(city);
        this.state = TextUtils.nullToEmpty(state);
        this.country = TextUtils.nullToEmpty(country);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final void setAreaName(String areaName) {
        this.areaName = TextUtils.nullToEmpty(areaName);
    }

    public final void setCity(String city) {
        this.city = TextUtils.nullToEmpty(city);
    }

    public final void setCountry(String country) {
        this.country = TextUtils.nullToEmpty(country);
    }

    public final void setCounty(String county) {
        this.county = TextUtils.nullToEmpty(county);
    }

    public final void setCrossStreet(String crossStreet) {
        this.crossStreet = TextUtils.nullToEmpty(crossStreet);
    }

    public final void setFreeform(String freeform) {
        // reset clears all other fields, including the coordinates, so a country has to be set
        // after this call.
        reset();
        type = 9;
        // A null freeform is stored as an empty string.
        this.freeform = TextUtils.nullToEmpty(freeform);
    }

    /**
     * Both street names are required and stored as given; other null arguments become empty
     * strings. The checks run before reset, so a thrown exception leaves the location unchanged.
     */
    public final void setIntersection(String street1, String street2, String city, String county, String state, String postalCode, String country) {
        if (street1 == null) {
            throw new IllegalArgumentException("street1 is null");
        } else if (street2 == null) {
            throw new IllegalArgumentException("street2 is null");
        } else {
            reset();
            type = 2;
            street = street1;
            crossStreet = street2;
            this.city = TextUtils.nullToEmpty(city);
            this.county = TextUtils.nullToEmpty(county);
            this.state = TextUtils.nullToEmpty(state);
            this.postalCode = TextUtils.nullToEmpty(postalCode);
            this.country = TextUtils.nullToEmpty(country);
        }
    }

    public final void setIntersection(String street1, String street2, String city, String county, String state, String postalCode, String country, double latitude, double longitude) {
        // The coordinates are assigned after this call because its reset sets them back to -999.0.
        setIntersection(street1, street2, city, county, state, postalCode, country);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Kind 4: all text is cleared and only the two coordinates remain.
     */
    public final void setLatLon(double latitude, double longitude) {
        reset();
        type = 4;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Changes the latitude without touching the kind or any other field, unlike setLatLon.
     */
    public final void setLatitude(double _lat) {
        latitude = _lat;
    }

    public final void setLongitude(double _lon) {
        longitude = _lon;
    }

    /**
     * Kind 5 carries no data: after reset every text field is empty and both coordinates are
     * -999.0.
     */
    public final void setMyGPS() {
        reset();
        type = 5;
    }

    public final void setPostal(String postalCode) {
        this.postalCode = TextUtils.nullToEmpty(postalCode);
    }

    public final void setState(String state) {
        this.state = TextUtils.nullToEmpty(state);
    }

    public final void setStreet(String street) {
        this.street = TextUtils.nullToEmpty(street);
    }

    public final void setTx(int tx) {
        this.tx = tx;
    }

    public final void setTy(int ty) {
        this.ty = ty;
    }

    /**
     * Stores any int, with no check against the kinds the setters use.
     */
    public final void setType(int type) {
        this.type = type;
    }

    public final void setTz(int tz) {
        this.tz = tz;
    }

    /**
     * Joins the fields with single spaces and a trailing space. The order differs from the
     * serialized layout: type and airport come after freeform, and doubles print in StringBuffer's
     * format, e.g. -999.0.
     */
    public final String toString() {
        return new StringBuffer().append(areaName).append(" ").append(address).append(" ").append(street).append(" ").append(crossStreet).append(" ").append(city).append(" ").append(county).append(" ").append(state).append(" ").append(postalCode).append(" ").append(country).append(" ").append(latitude).append(" ").append(longitude).append(" ").append(freeform).append(" ").append(type).append(" ").append(airport).append(" ").toString();
    }

    /**
     * Same effect as setLatitude plus setLongitude; the kind and text fields stay.
     */
    public final void updateLatLon(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
