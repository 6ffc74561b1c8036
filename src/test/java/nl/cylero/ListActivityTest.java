/*
 * Exercises the map screen for its home entries and for a city extra. start builds the activity
 * and idles the main looper, and pois reads the unique ids of the custom POIs on the map surface
 * in order. fix and report feed GPS positions through the shadow LocationManager. The tests cover
 * filtering and ordering of POIs, the popup and list that open detail screens, centring on fixes
 * and stopping location updates on destroy.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.skobbler.ngx.map.SKCoordinateRegion;
import com.skobbler.ngx.map.SKMapCustomPOI;
import com.skobbler.ngx.map.SKMapSurfaceView;
import com.skobbler.ngx.map.SKMapViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.cylero.helpers.PreferenceHelper;

public class ListActivityTest extends AppTest {

    private ListActivity start(Intent intent) {
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        // Idling lets work the activity posted during setup run before the test reads the map.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static SKMapSurfaceView map(ListActivity activity) {
        return ((SKMapViewHolder) activity.findViewById(R.id.map_surface_holder)).getMapSurfaceView();
    }

    private static List<Integer> pois(ListActivity activity) {
        List<Integer> ids = new ArrayList<Integer>();
        for (SKMapCustomPOI poi : map(activity).getCustomPOIs()) {
            ids.add(poi.getUniqueID());
        }
        return ids;
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void report(Location location) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to registered listeners; idling then runs their main-thread callbacks.
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearbyShowsAllTypesNearestFirstAndFilters() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The last known fix must be set before start so the nearby list is sorted from it: 2001
        // is expected nearest, then 1001 and 1002.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(51.0, 3.7));
        ListActivity activity = start(homeRow("Nu in de buurt"));
        assertEquals("Nu in de buurt", activity.getActionBar().getTitle());
        assertEquals(Arrays.asList(2001, 1001, 1002), pois(activity));

        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onOptionsItemSelected(menu.findItem(R.id.item_wellness));
        assertEquals(Arrays.asList(2001), pois(activity));
        // Selecting a filter again turns it off, so only member discount is active at the next
        // check.
        activity.onOptionsItemSelected(menu.findItem(R.id.item_wellness));
        activity.onOptionsItemSelected(menu.findItem(R.id.item_memberdiscount));
        assertEquals(Arrays.asList(1001), pois(activity));
    }

    @Test
    public void categoryFavouritesAndCityShowTheirLocations() {
        ListActivity campings = start(homeRow("Campings"));
        assertEquals("Campings", campings.getActionBar().getTitle());
        assertEquals(Arrays.asList(1001), pois(campings));

        // AppTest starts every test without favourites, so 1002 is the only one.
        PreferenceHelper.setFavorited(app, 1002, true);
        assertEquals(Arrays.asList(1002), pois(start(homeRow("Favorieten"))));

        // The city comes as an intent extra rather than a home row, and becomes the title.
        ListActivity city = start(new Intent(app, ListActivity.class).putExtra(ListActivity.FILTER_CITY, "Ermelo"));
        assertEquals("Ermelo", city.getActionBar().getTitle());
        assertEquals(Arrays.asList(1001, 1002), pois(city));
        // A later fix far from Ermelo must not move the map off the city, whose centre stays at
        // 52.3005, the latitude of location 1001.
        report(fix(50.0, 4.0));
        assertEquals(52.3005, map(city).getCurrentMapRegion().getCenter().getLatitude(), 0);
    }

    @Test
    public void selectedPoiShowsPopupThatOpensDetail() {
        ListActivity activity = start(homeRow("Campings"));
        // Calls the map callback directly, as a tap on the first POI would.
        activity.onCustomPOISelected(map(activity).getCustomPOIs().get(0));

        View popup = activity.findViewById(R.id.popup_layout);
        assertTrue(popup.isShown());
        assertEquals("Camping De Zonnehoek", ((TextView) popup.findViewById(R.id.top_text)).getText().toString());
        assertEquals("2 beoordelingen", ((TextView) popup.findViewById(R.id.bottom_text)).getText().toString());
        assertEquals(R.drawable.ic_camping, shadowOf(((ImageView) popup.findViewById(R.id.imgType)).getDrawable()).getCreatedFromResId());

        // The popup itself is the tap target that starts the detail screen for the shown location.
        popup.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, ((nl.cylero.model.Location) detail.getParcelableExtra("object")).Id);
    }

    @Test
    public void listButtonListsLocationsInViewAndMapTapRestoresMap() {
        ListActivity activity = start(homeRow("Nu in de buurt"));
        View showList = activity.findViewById(R.id.imgShowList);
        // With no fix yet, the list button finds nothing to list and shows a toast.
        showList.performClick();
        assertEquals("Geen locaties zichtbaar!", ShadowToast.getTextOfLatestToast());

        // A fix near Ermelo brings both sample locations there into view.
        report(fix(52.3, 5.6));
        showList.performClick();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Camping De Zonnehoek", "Pension Het Zonnedak"), texts(list.getAdapter(), R.id.txtTitle));
        assertEquals(Arrays.asList("Ermelo, NL", "Ermelo, NL"), texts(list.getAdapter(), R.id.txtSummary));
        assertEquals(Arrays.asList("2 beoordelingen", "0 beoordelingen"), texts(list.getAdapter(), R.id.txtRatings));
        View flMap = activity.findViewById(R.id.flMap);
        // Showing the list shrinks the map frame to 200 pixels and hides the list button.
        assertEquals(200, flMap.getLayoutParams().height);
        assertEquals(View.GONE, showList.getVisibility());

        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(1002, ((nl.cylero.model.Location) shadowOf(activity).getNextStartedActivity().getParcelableExtra("object")).Id);

        map(activity).performClick();
        assertEquals(View.VISIBLE, showList.getVisibility());
        // Tapping the map undoes both; -1 is MATCH_PARENT.
        assertEquals(-1, flMap.getLayoutParams().height);
    }

    @Test
    public void firstFixCentresAndButtonZoomsToCurrentPosition() {
        ListActivity activity = start(homeRow("Nu in de buurt"));
        SKMapSurfaceView map = map(activity);
        report(fix(52.0, 5.0));
        assertEquals(52.0, map.getCurrentMapRegion().getCenter().getLatitude(), 0);

        // Moves the map away first, so the button's recentring can be seen.
        map.centerMapOnPosition(new com.skobbler.ngx.SKCoordinate(4.0, 51.0));
        activity.findViewById(R.id.imgCurrentLocation).performClick();
        SKCoordinateRegion region = map.getCurrentMapRegion();
        // The current-location button zooms to level 10 on the last fix.
        assertEquals(10, region.getZoomLevel(), 0);
        assertEquals(52.0, region.getCenter().getLatitude(), 0);
        assertEquals(5.0, region.getCenter().getLongitude(), 0);
    }

    @Test
    public void closingStopsLocationUpdates() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Runs the full lifecycle to destroy; no GPS request may remain registered afterwards.
        Robolectric.buildActivity(ListActivity.class, homeRow("Nu in de buurt")).setup().pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
