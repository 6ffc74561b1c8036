/*
 * Drives MainActivity under Robolectric through inherited helpers such as home, homeRow and texts.
 * It covers the home list's rows, the location permission request and the dialog after a denial,
 * the Intent each row starts, and the search box's suggestions and where a chosen one leads.
 * Assertions read the activity's views and the shadows' records of requested permissions, started
 * activities, dialogs and toasts.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import nl.cylero.model.Location;
import nl.cylero.model.LocationType;

public class MainActivityTest extends AppTest {

    /**
     * Titles of the home list, taken by texts from the txtTitle view of each row the adapter
     * gives.
     */
    private static List<String> rows(MainActivity activity) {
        return texts(((ListView) activity.findViewById(R.id.listView)).getAdapter(), R.id.txtTitle);
    }

    @Test
    public void heldOrGrantedPermissionShowsTheHomeRows() {
        // The ten home rows in order; the same list must appear whether the permission was held
        // from the start or granted after a request.
        List<String> rows = Arrays.asList("Nu in de buurt", "Accommodaties", "Wellness", "Zwembaden", "Campings",
                "Naaktstranden", "Favorieten", "Offline kaarten", "Over NFN", "Lid worden");
        MainActivity activity = home();
        // With the permission already held, opening home requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(rows, rows(activity));

        // Denying before a fresh home makes the activity request ACCESS_FINE_LOCATION; granting it
        // and handing GRANTED to onRequestPermissionsResult does the system dialog's part.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = home();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(rows, rows(activity));
    }

    @Test
    public void deniedPermissionExplainsAndAsksAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = home();

        // A denied result leads to a dialog explaining that the app needs the location.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("De NFN app heeft je locatie nodig om goed te kunnen werken.",
                shadowOf(dialog).getMessage().toString());
        // The latest request is kept before the click; idling the main looper runs what the
        // positive button posts, and a different request object must then be the latest, proving
        // the app asked again.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void rowsOpenTheirScreens() {
        // homeRow gives the Intent a home row starts; the five type rows carry a LocationType
        // under FILTER_LOCATIONTYPE, and Favorieten carries FILTER_FAVORITED as 1, where 0 is only
        // the default the test reads when the extra is absent.
        assertEquals(LocationType.ACCOMODATION, homeRow("Accommodaties").getSerializableExtra(ListActivity.FILTER_LOCATIONTYPE));
        assertEquals(LocationType.WELLNESS, homeRow("Wellness").getSerializableExtra(ListActivity.FILTER_LOCATIONTYPE));
        assertEquals(LocationType.POOL, homeRow("Zwembaden").getSerializableExtra(ListActivity.FILTER_LOCATIONTYPE));
        assertEquals(LocationType.CAMPSITE, homeRow("Campings").getSerializableExtra(ListActivity.FILTER_LOCATIONTYPE));
        assertEquals(LocationType.BEACH, homeRow("Naaktstranden").getSerializableExtra(ListActivity.FILTER_LOCATIONTYPE));
        assertEquals(1, homeRow("Favorieten").getIntExtra(ListActivity.FILTER_FAVORITED, 0));
        // These rows are told apart only by the activity class their Intent targets.
        assertEquals(ListActivity.class.getName(), homeRow("Nu in de buurt").getComponent().getClassName());
        assertEquals(MapPackagesListActivity.class.getName(), homeRow("Offline kaarten").getComponent().getClassName());
        assertEquals(OverNFNActivity.class.getName(), homeRow("Over NFN").getComponent().getClassName());
        assertEquals(LidWordenActivity.class.getName(), homeRow("Lid worden").getComponent().getClassName());
    }

    @Test
    public void searchSuggestsCitiesThenLocationsAndOpensThem() {
        MainActivity activity = home();
        AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.editSearch);
        ListAdapter suggestions = search.getAdapter();
        // Suggestions list the two cities before the three locations; cities show "?" as distance
        // and locations an empty text.
        assertEquals(Arrays.asList("Ermelo", "Gent", "Camping De Zonnehoek", "Pension Het Zonnedak", "Sauna Het Bos"),
                texts(suggestions, R.id.txtTitle));
        assertEquals(Arrays.asList("?", "?", "", "", ""), texts(suggestions, R.id.txtDistance));
        // The fifth suggestion, Sauna Het Bos, shows the sauna icon, checked through the resource
        // its drawable was made from.
        assertEquals(R.drawable.ic_sauna, shadowOf(((ImageView) suggestions.getView(4, null, null).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        // Searching with nothing typed finds no result and says so in a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Er is geen resultaat gevonden.", ShadowToast.getTextOfLatestToast());

        // The click listener gets a ListView over the suggestions as its parent; position 1, the
        // city Gent, starts an Intent with FILTER_CITY, and position 3, Pension Het Zonnedak,
        // passes its Location with id 1002 as the "object" extra.
        ListView list = new ListView(activity);
        list.setAdapter(suggestions);
        search.getOnItemClickListener().onItemClick(list, null, 1, 1);
        assertEquals("Gent", shadowOf(activity).getNextStartedActivity().getStringExtra(ListActivity.FILTER_CITY));
        search.getOnItemClickListener().onItemClick(list, null, 3, 3);
        Location location = shadowOf(activity).getNextStartedActivity().getParcelableExtra("object");
        assertEquals(1002, location.Id);
    }
}
