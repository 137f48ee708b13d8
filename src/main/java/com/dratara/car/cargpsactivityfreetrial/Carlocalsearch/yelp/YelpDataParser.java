package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.yelp;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.Category;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.City;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.Restaurant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the businesses of a business search answer:
 * {"businesses": [{"id", "name", "categories": [[title, alias], ...], "phone", "display_phone",
 * "image_url", "rating_img_url", "review_count", "url", "location": {"address": [lines],
 * "city", "state_code", "postal_code", "country_code", "coordinate": {...}}}, ...]}.
 */
public class YelpDataParser {

    /**
     * One Restaurant per business, in the answer's order. location is the city used for a
     * business whose answer names none.
     */
    public static List<Restaurant> parseRestaurantData(String json, String location) throws JSONException {
        List<Restaurant> restaurants = new ArrayList<>();
        // A missing "businesses" key, or a business without "name" or "id", throws JSONException
        // and loses the whole answer, not only that entry.
        JSONArray businesses = new JSONObject(json).getJSONArray("businesses");
        for (int i = 0; i < businesses.length(); i++) {
            JSONObject business = businesses.getJSONObject(i);

            List<Category> categories = new ArrayList<>();
            JSONArray categoryArray = business.optJSONArray("categories");
            if (categoryArray != null) {
                for (int j = 0; j < categoryArray.length(); j++) {
                    JSONArray pair = categoryArray.getJSONArray(j);
                    // The title is required; a pair without an alias gets a null alias.
                    categories.add(new Category(pair.getString(0), pair.optString(1, null)));
                }
            }

            JSONObject place = business.optJSONObject("location");
            if (place == null) {
                // An empty object, so the lookups below give null instead of failing.
                place = new JSONObject();
            }
            JSONArray lines = place.optJSONArray("address");
            // Only the first address line is kept.
            String address = lines != null && lines.length() > 0 ? lines.getString(0) : null;
            String city = string(place, "city");
            City area = new City(city != null ? city : location, string(place, "state_code"), string(place, "country_code"));

            // A missing review_count becomes 0; the other optional fields become null.
            restaurants.add(new Restaurant(business.getString("name"), categories, business.getString("id"), address,
                    string(place, "postal_code"), string(business, "display_phone"), string(business, "phone"),
                    string(business, "image_url"), string(business, "rating_img_url"), business.optInt("review_count"),
                    string(business, "url"), area));
        }
        return restaurants;
    }

    /**
     * The value, or null when the key is missing or null.
     */
    private static String string(JSONObject object, String key) {
        // isNull is true for a missing key and for JSON null, so neither turns into the text
        // "null" that optString gives for a null value.
        return object.isNull(key) ? null : object.optString(key);
    }
}
