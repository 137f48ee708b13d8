/*
 * Stand-in for the phone's geocoding service behind android.location.Geocoder: a Robolectric
 * shadow answering from the console phone's own address file, addresses.txt beside this file.
 * Robolectric's own ShadowGeocoder answers every lookup with one fixed list and does not shadow
 * getFromLocationName(String, int), so this one replaces it: register it with
 * @Config(shadows = DeviceGeocoder.class) (or "shadows=device.DeviceGeocoder" in
 * robolectric.properties).
 *   getFromLocationName: the addresses holding every word of the query (case and punctuation
 *     ignored), in file order;
 *   getFromLocation: the addresses within 2 km of the point, nearest first.
 * Each answer has two address lines ("520 Main St", "Worcester, MA 01608"), the locality,
 * admin area, postal code, country and coordinates.
 */
package device;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    /** The address file, relative to the project's root. */
    static final String FILE = "stubs/device/device/addresses.txt";
    static final float NEAR_METRES = 2000;

    static List<String[]> entries;

    static synchronized List<String[]> entries() {
        if (entries == null) {
            entries = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(Paths.get(FILE), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) entries.add(line.split("\\|", -1));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return entries;
    }

    @Implementation
    protected static boolean isPresent() {
        // Always true here; the real Geocoder reports whether the device has a geocoding service
        // at all.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        if (locationName == null) throw new IllegalArgumentException("locationName == null");
        Set<String> query = words(locationName);
        List<Address> found = new ArrayList<>();
        for (String[] e : entries()) {
            if (found.size() < maxResults && words(String.join(" ", e[0], e[1], e[2], e[3], e[4])).containsAll(query)) {
                found.add(address(e));
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (latitude < -90 || latitude > 90) throw new IllegalArgumentException("latitude == " + latitude);
        if (longitude < -180 || longitude > 180) throw new IllegalArgumentException("longitude == " + longitude);
        List<Address> near = new ArrayList<>();
        List<Float> distances = new ArrayList<>();
        for (String[] e : entries()) {
            float[] d = new float[1];
            Location.distanceBetween(latitude, longitude, Double.parseDouble(e[5]), Double.parseDouble(e[6]), d);
            if (d[0] <= NEAR_METRES) {
                int i = 0;
                while (i < distances.size() && distances.get(i) <= d[0]) i++;
                distances.add(i, d[0]);
                near.add(i, address(e));
            }
        }
        return near.subList(0, Math.min(maxResults, near.size()));
    }

    static Set<String> words(String text) {
        return new HashSet<>(Arrays.asList(text.toLowerCase(Locale.US).replaceAll("[^a-z0-9 ]", " ").trim().split("\\s+")));
    }

    static Address address(String[] e) {
        Address a = new Address(Locale.US);
        a.setAddressLine(0, e[0]);
        a.setAddressLine(1, e[1] + ", " + e[2] + " " + e[3]);
        a.setFeatureName(e[0]);
        a.setLocality(e[1]);
        a.setAdminArea(e[2]);
        a.setPostalCode(e[3]);
        a.setCountryCode(e[4]);
        a.setLatitude(Double.parseDouble(e[5]));
        a.setLongitude(Double.parseDouble(e[6]));
        return a;
    }
}
