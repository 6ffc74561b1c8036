/*
 * Opens the offline-maps list with the Intent of the home row "Offline kaarten", taps the first
 * package and checks that its row and PreferenceHelper both mark it downloaded, and that a freshly
 * built activity reads that state back.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import nl.cylero.helpers.PreferenceHelper;

public class MapPackagesListActivityTest extends AppTest {

    /**
     * The list is not found by id but as the first child of the content frame.
     */
    private static ListView list(MapPackagesListActivity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> rows(MapPackagesListActivity activity) {
        return texts(list(activity).getAdapter(), R.id.txtTitle);
    }

    @Test
    public void tappedPackageIsDownloadedAndStaysSo() {
        Intent intent = homeRow("Offline kaarten");
        MapPackagesListActivity activity = Robolectric.buildActivity(MapPackagesListActivity.class, intent).setup().get();
        assertEquals("Offline kaarten", activity.getActionBar().getTitle());
        // 21 package rows, each titled with its code and whether it is downloaded; the row shows
        // NL while the preference is kept under "nl".
        assertEquals(21, rows(activity).size());
        assertEquals("NL - niet gedownload", rows(activity).get(0));

        list(activity).getAdapter().getView(0, null, null).performClick();
        // Idling the main looper lets the work posted by the click finish before the rows are read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NL - gedownload", rows(activity).get(0));
        assertTrue(PreferenceHelper.hasDownloaded(app, "nl"));

        // A second activity built from the same Intent must still show NL downloaded, while BE,
        // never tapped, stays not downloaded.
        MapPackagesListActivity restarted = Robolectric.buildActivity(MapPackagesListActivity.class, intent).setup().get();
        assertEquals("NL - gedownload", rows(restarted).get(0));
        assertEquals("BE - niet gedownload", rows(restarted).get(1));
    }
}
