/*
 * Tests LocationHelper's per-country loading against files under the app's external Downloads
 * directory and the mock server. A missing file yields null while a download writes it, and an old
 * file is used at once and refreshed. Loaded lists stay cached in memory, and the type, city,
 * favourite, discount and bounding-box filters keep only their matches.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import com.skobbler.ngx.map.SKBoundingBox;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.cylero.helpers.LocationHelper;
import nl.cylero.helpers.PreferenceHelper;
import nl.cylero.helpers.StorageHelper;
import nl.cylero.model.Location;
import nl.cylero.model.LocationType;

public class LocationHelperTest extends AppTest {

    private static final List<LocationType> ALL = Arrays.asList(LocationType.values());

    /**
     * Path of a country's stored file, which the tests delete or backdate.
     */
    private File stored(String country) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "nfn_locations_" + country + ".json");
    }

    /**
     * A review server that answers each country with its file in stubs/data.
     */
    private static void serveSampleLocations() throws IOException {
        serve(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The country is whatever follows country= in the path; a country without a stub
                // file gets an empty list.
                String country = request.getPath().replaceAll(".*country=", "");
                try {
                    return new MockResponse().setBody(new String(Files.readAllBytes(new File("stubs/data/nfn_locations_" + country + ".json").toPath()), "UTF-8"));
                } catch (IOException e) {
                    return new MockResponse().setBody("[]");
                }
            }
        });
    }

    private static List<Integer> ids(List<Location> locations) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Location location : locations) {
            ids.add(location.Id);
        }
        return ids;
    }

    @Test
    public void missingCountryIsDownloadedStoredAndKept() throws Exception {
        serveSampleLocations();
        stored("nl").delete();
        // With no stored file the first call returns null, and the download runs in the background
        // until the file appears.
        assertNull(LocationHelper.getLocations(app, "nl"));
        waitFor(() -> stored("nl").exists());

        List<Location> locations = LocationHelper.getLocations(app, "nl");
        assertEquals(Arrays.asList(1001, 1002), ids(locations));
        // After the file is removed the same list instance still comes back, so loaded countries
        // are held in memory; AppTest clears that cache before each test.
        stored("nl").delete();
        assertSame(locations, LocationHelper.getLocations(app, "nl"));
    }

    @Test
    public void oldStoredFileIsUsedAndRefreshed() throws Exception {
        serveSampleLocations();
        StorageHelper.writeContent(app, "nfn_locations_be.json", "[]");
        // Backdated by eight days, the stale empty list is returned at once while the refresh
        // replaces the file with the served data.
        stored("be").setLastModified(System.currentTimeMillis() - 8 * 24 * 60 * 60 * 1000L);

        assertEquals(0, LocationHelper.getLocations(app, "be").size());
        waitFor(() -> StorageHelper.readContent(app, "nfn_locations_be.json").contains("Sauna Het Bos"));
    }

    @Test(expected = RuntimeException.class)
    public void countryCodeWithOtherThanLettersThrows() {
        // A code containing a digit is rejected with a RuntimeException.
        LocationHelper.getLocations(app, "n1");
    }

    @Test
    public void filtersKeepOnlyMatchingLocations() {
        // City matching is case-sensitive: lower-case ermelo finds nothing.
        assertEquals(Arrays.asList(), ids(LocationHelper.getLocationsByCity(app, ALL, "ermelo")));
        assertEquals(Arrays.asList(1002), ids(LocationHelper.getLocationsByCity(app, Arrays.asList(LocationType.ACCOMODATION), "Ermelo")));
        assertEquals(Arrays.asList(), ids(LocationHelper.getMemberDiscountLocations(app, Arrays.asList(LocationType.WELLNESS))));
        assertEquals(Arrays.asList(1001, 2001), ids(LocationHelper.getLocationsByTypes(app, Arrays.asList(LocationType.CAMPSITE, LocationType.WELLNESS))));

        PreferenceHelper.setFavorited(app, 2001, true);
        // 2001 is a wellness location, so a campsite-only favourites filter returns none.
        assertEquals(Arrays.asList(), ids(LocationHelper.getFavoriteLocations(app, Arrays.asList(LocationType.CAMPSITE))));

        // 1001 lies on the box's bottom edge and so outside it, 1002 inside it.
        SKBoundingBox box = new SKBoundingBox(52.4, 5.0, 52.3005, 6.0);
        assertEquals(Arrays.asList(1002), ids(LocationHelper.getLocationsByBoundingBox(app, box)));
    }
}
