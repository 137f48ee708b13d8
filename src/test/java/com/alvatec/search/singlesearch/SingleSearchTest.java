/*
 * Runs suggestion searches and single searches through AppSession around fixed coordinates. It
 * checks the order of suggestion lines, the match type, place names with coordinates, paging that
 * continues outward in distance, a search started from a chosen suggestion, and empty results for
 * unmatched text.
 */
package com.alvatec.search.singlesearch;

import com.alvatec.common.AppSession;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.POI;
import com.alvatec.map.data.SearchRegion;
import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Suggestion and single searches as the search boxes and the places list make them, answered by
 * the server stand-in from its places.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSearchTest {

    /**
     * Search center used for most requests here.
     */
    private static final Coordinates MAIN_ST = new Coordinates(42.2626, -71.8023);
    private AppSession app;

    @Before
    public void open() throws Exception {
        app = new AppSession();
    }

    @After
    public void close() {
        app.lbs.destroy();
    }

    /**
     * Returns the first line of each suggestion in the order delivered; the list is empty when
     * nothing matches.
     */
    private List<String> suggest(String text, Coordinates center) throws Exception {
        assertTrue(app.run(new SuggestionSearchRequest(LBSManager.getNBIContext(), text, new SearchRegion(center), 10, 0, app)));
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < app.suggestions.getResultCount(); i++) {
            lines.add(app.suggestions.getSuggestMatch(i).getLine1());
        }
        return lines;
    }

    private SingleSearchRequest search(String text) throws Exception {
        // Every search here is centered on MAIN_ST and must complete before its request is
        // returned for paging.
        SingleSearchRequest request = new SingleSearchRequest(LBSManager.getNBIContext(), text, new SearchRegion(MAIN_ST), null, 10, 2, app);
        assertTrue(app.run(request));
        return request;
    }

    @Test
    public void suggestionsMatchTheTypedTextNearestFirst() throws Exception {
        assertEquals(Arrays.asList("455 Main St", "Main Street Coffee", "Mechanics Hall", "Main Street Fuel"), suggest("main", MAIN_ST));
        assertEquals(Arrays.asList("Shrewsbury Street Bakery", "Shrewsbury Street Gas"), suggest("shrew", new Coordinates(42.2648, -71.7845)));
        // Checks the second "shrew" suggestion from the call just above, since app.suggestions
        // holds only the latest delivery.
        assertEquals(4, app.suggestions.getSuggestMatch(1).getMatchType());
        // Text with no matches still completes, with a result count of zero.
        assertEquals(new ArrayList<String>(), suggest("zzyzx", MAIN_ST));
    }

    @Test
    public void searchesReturnPlacesWithCoordinatesPageByPage() throws Exception {
        search("pizza");
        assertEquals(2, app.places.getResultCount());
        POI nearest = app.places.getPOI(0);
        assertEquals("Elm Park Pizza", nearest.getPlace().getName());
        assertEquals(42.2726, nearest.getPlace().getLocation().getLatitude(), 1e-9);
        assertEquals(-71.818, nearest.getPlace().getLocation().getLongitude(), 1e-9);

        SingleSearchRequest first = search("st");
        // Reading index 9 requires the first page to hold at least 10 results.
        double lastOfFirstPage = app.places.getPOI(9).getDistance();
        // Builds the next-page request from the first request and its delivered results; its first
        // result must be no nearer than the last result of the previous page.
        assertTrue(app.run(new SingleSearchRequest(LBSManager.getNBIContext(), first, app.places, (byte) 2, app)));
        assertEquals(10, app.places.getResultCount());
        assertTrue(app.places.getPOI(0).getDistance() >= lastOfFirstPage);

        // The return value is dropped; the call only fills app.suggestions for the search below.
        suggest("shrew", MAIN_ST);
        // Searches from suggestion index 1 of the latest suggestions and expects exactly the
        // bakery.
        assertTrue(app.run(new SingleSearchRequest(LBSManager.getNBIContext(), app.suggestions, 1, new SearchRegion(MAIN_ST), 10, 2, app)));
        assertEquals(1, app.places.getResultCount());
        assertEquals("Shrewsbury Street Bakery", app.places.getPOI(0).getPlace().getName());

        // An unmatched single search completes with zero places rather than failing.
        search("zzyzx");
        assertEquals(0, app.places.getResultCount());
    }
}
