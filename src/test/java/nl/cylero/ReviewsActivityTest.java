/*
 * Runs ReviewsActivity against a mock web server that gives one set response to every request,
 * using inherited helpers serve, open, detail and waitFor. It checks the per-category averages,
 * each review's name, relative date and message, the overall bar and count, and the add-review
 * menu item. It also checks the empty array, a JSON null and a dropped connection. Review JSON is
 * built with a Posted time set back from Robolectric's clock, so the relative dates are known.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.cylero.model.Location;

public class ReviewsActivityTest extends AppTest {

    /**
     * One hour in milliseconds, for the review ages.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Serves the same response to every request, whatever its path.
     */
    private static void answer(final MockResponse response) throws IOException {
        serve(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return response;
            }
        });
    }

    /**
     * Builds one review's JSON with Posted as an ISO-8601 instant equal to the shadow clock's now
     * minus age; ratings needs at least seven values, in the order Ligging, Faciliteiten, Service,
     * Hygiene, Prettig, Kindvriendelijk, EtenEnDrinken, or indexing throws.
     */
    private static String review(String name, long age, String message, int... ratings) {
        return "{\"Name\":\"" + name + "\",\"Posted\":\"" + java.time.Instant.ofEpochMilli(ShadowSystem.currentTimeMillis() - age)
                + "\",\"Message\":\"" + message + "\",\"RatingLigging\":" + ratings[0] + ",\"RatingFaciliteiten\":" + ratings[1]
                + ",\"RatingService\":" + ratings[2] + ",\"RatingHygiene\":" + ratings[3] + ",\"RatingPrettig\":" + ratings[4]
                + ",\"RatingKindvriendelijk\":" + ratings[5] + ",\"RatingEtenEnDrinken\":" + ratings[6] + "}";
    }

    /**
     * Progress of each adapter row's ratingBar, in adapter order.
     */
    private static List<Integer> stars(ListAdapter adapter) {
        List<Integer> stars = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            stars.add(((RatingBar) adapter.getView(i, null, null).findViewById(R.id.ratingBar)).getProgress());
        }
        return stars;
    }

    @Test
    public void showsAveragesThenEachReview() throws Exception {
        answer(new MockResponse().setBody("[" + review("Anna", 2 * HOUR, "Mooi", 5, 4, 3, 2, 1, 0, 5) + ","
                + review("Bram", 3 * HOUR, "Rustig", 1, 1, 1, 1, 1, 1, 1) + "]"));
        ReviewsActivity activity = open(ReviewsActivity.class, detail(1001), R.id.rlReviews);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        // The list is filled only after the response is handled, so the test waits for an adapter
        // instead of reading it at once.
        waitFor(() -> list.getAdapter() != null);

        ListAdapter rows = list.getAdapter();
        // Seven category rows come first, in the same order as the rating fields in review.
        assertEquals(Arrays.asList("Ligging", "Faciliteiten", "Service", "Hygiëne", "Pretting naakt recreëren",
                "Kindvriendelijkheid", "Eten en drinken"), texts(rows, R.id.textView));
        // Nine bars: seven averages, then one per review. The figures fit a dropped fraction:
        // Ligging (5+1)/2 = 3, Hygiene (2+1)/2 = 1.5 shown as 1, Kindvriendelijk (0+1)/2 = 0.5
        // shown as 0, and Anna's 20/7 ≈ 2.9 shown as 2.
        assertEquals(Arrays.asList(3, 2, 2, 1, 1, 0, 3, 2, 1), stars(rows));
        assertEquals(Arrays.asList("Anna", "Bram"), texts(rows, R.id.txtUsername));
        // Ages of 2 and 3 hours on the shadow clock come out as English relative times.
        assertEquals(Arrays.asList("2 hours ago", "3 hours ago"), texts(rows, R.id.txtDate));
        assertEquals(Arrays.asList("Mooi", "Rustig"), texts(rows, R.id.txtMessage));
        assertEquals(1, ((RatingBar) activity.findViewById(R.id.ratingBar)).getProgress());
        assertEquals("2 beoordelingen", ((TextView) activity.findViewById(R.id.txtNumber)).getText().toString());
        assertEquals("Camping De Zonnehoek", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());

        // The add-review menu item starts AddReviewActivity with the same location, id 1001, as
        // the "object" extra.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_add_review));
        android.content.Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddReviewActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1001, ((Location) add.getParcelableExtra("object")).Id);
    }

    @Test
    public void noReviewsClosesWithToast() throws Exception {
        // An empty JSON array closes the activity with a toast.
        answer(new MockResponse().setBody("[]"));
        ReviewsActivity activity = open(ReviewsActivity.class, detail(1001), R.id.rlReviews);
        waitFor(activity::isFinishing);
        assertEquals("Geen beoordelingen gevonden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nullReviewListLeavesAnEmptyList() throws Exception {
        // A JSON null is handled apart from an empty array: the list gets an adapter with no rows
        // and the activity stays open.
        answer(new MockResponse().setBody("null"));
        ReviewsActivity activity = open(ReviewsActivity.class, detail(1001), R.id.rlReviews);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableServerClosesWithToast() throws Exception {
        // Dropping the connection right after the request makes the call fail, which shows the
        // connection toast and finishes the activity.
        answer(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        ReviewsActivity activity = open(ReviewsActivity.class, detail(1001), R.id.rlReviews);
        waitFor(activity::isFinishing);
        assertEquals("Pagina kan niet getoond worden. Heb je wel een internetverbinding?", ShadowToast.getTextOfLatestToast());
    }
}
