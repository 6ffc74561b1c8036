/*
 * Checks the location detail screen that AppTest.detail builds from the stored sample data. It
 * covers the texts, rating and links shown for location 1001 and the address tap that starts a map
 * intent. It also covers closing when no location is passed, the favourite action toggling both
 * the menu icon and the stored favourites string, and the rows that open facilities, reviews and
 * the review form.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailActivityTest extends AppTest {

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLocation() {
        DetailActivity activity = detail(1001);
        assertEquals("Camping De Zonnehoek", activity.getActionBar().getTitle());
        // No location fix is given in this test, so the distance is expected as a question mark.
        assertEquals("?", text(activity, R.id.txtDistance));
        assertTrue(text(activity, R.id.txtContent).contains("verwarmd zwembad"));
        assertTrue(activity.findViewById(R.id.txtLedenVoordeelText).isShown());
        assertEquals("Leden krijgen 10% korting op de overnachtingsprijs.", text(activity, R.id.txtLedenVoordeelText));
        assertEquals("2 beoordelingen", text(activity, R.id.txtRatings));
        assertEquals(4, ((RatingBar) activity.findViewById(R.id.ratingBar)).getProgress());
        Spanned phone = (Spanned) ((TextView) activity.findViewById(R.id.txtPhone)).getText();
        // The phone number must be a tel: link span on the text, not only plain text.
        assertEquals("tel:+31341123456", phone.getSpans(0, phone.length(), URLSpan.class)[0].getURL());
        assertEquals("Bezoek website locatie", text(activity, R.id.txtUrl).trim());

        activity.findViewById(R.id.rlAddress).performClick();
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI joins the coordinates with the address as the query.
        assertEquals("geo:52.3005,5.6203?q=Heideweg 12, Ermelo, 3851 AA", geo.getData().toString());
    }

    @Test
    public void withoutLocationClosesWithToast() {
        // Built without an intent, so there is no object extra to show.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        assertEquals("Er is iets fout gegaan", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteActionAddsAndRemoves() {
        DetailActivity activity = detail(1001);
        MenuItem favorite = shadowOf(activity).getOptionsMenu().findItem(R.id.action_favorite);

        // AppTest clears favourites before each test, so the first select adds and the second
        // removes.
        activity.onOptionsItemSelected(favorite);
        assertEquals("Toegevoegd aan favorieten", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_deletefav, shadowOf(favorite.getIcon()).getCreatedFromResId());
        // Favourites are stored as one string under this key, here just the id; after removal it
        // is empty rather than absent.
        assertEquals("1001", PreferenceManager.getDefaultSharedPreferences(app).getString("favorited_locations", null));

        activity.onOptionsItemSelected(favorite);
        assertEquals("Verwijderd uit favorieten", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_addfav, shadowOf(favorite.getIcon()).getCreatedFromResId());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("favorited_locations", null));
    }

    @Test
    public void facilitiesRowShowsEachFacility() {
        FaciliteitenActivity facilities = open(FaciliteitenActivity.class, detail(1001), R.id.rlFaciliteiten);

        Spanned content = (Spanned) ((TextView) facilities.findViewById(R.id.txtContent)).getText();
        // Expected layout: an intro line, then for each facility group a blank line, its label and
        // one "* " line per value.
        assertEquals("Op de camping vind je:\n\nSport\n* Tennis\n* Jeu de boules\n\nSanitair\n* Warme douches\n* Babybad",
                content.toString().trim());
        // The first bold span must cover exactly the first label.
        StyleSpan bold = content.getSpans(0, content.length(), StyleSpan.class)[0];
        assertEquals("Sport", content.subSequence(content.getSpanStart(bold), content.getSpanEnd(bold)).toString());
    }

    @Test
    public void reviewRowsOpenReviewsOrSayThereAreNone() {
        // Location 1002 has no reviews in the sample data, so the tap only shows a toast.
        DetailActivity none = detail(1002);
        none.findViewById(R.id.rlReviews).performClick();
        assertEquals("Er zijn geen beoordelingen beschikbaar.", ShadowToast.getTextOfLatestToast());

        DetailActivity activity = detail(1001);
        activity.findViewById(R.id.rlReviews).performClick();
        assertEquals(ReviewsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlAddReview).performClick();
        assertEquals(AddReviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
