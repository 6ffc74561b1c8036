/*
 * Opens the two information screens from their home rows and checks their text, the membership
 * button's browser intent and that each screen sent an Analytics screen view.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class InfoScreensTest extends AppTest {

    /**
     * Scans the log lines under the Analytics tag; one line with both the screenview hit type and
     * this screen name is enough, as |= keeps any earlier match.
     */
    private static void assertScreenViewSent(String screen) {
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            sent |= item.msg.contains("type=screenview") && item.msg.contains("screen=" + screen);
        }
        assertTrue(sent);
    }

    private static String content(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txtContent)).getText().toString();
    }

    @Test
    public void overNfnShowsItsText() {
        // homeRow returns the intent that the tap started, which then builds the screen.
        OverNFNActivity activity = Robolectric.buildActivity(OverNFNActivity.class, homeRow("Over NFN")).setup().get();
        assertEquals("Over NFN", activity.getActionBar().getTitle());
        assertTrue(content(activity).contains("De vereniging zet zich in voor naturisme"));
        assertScreenViewSent("Over NFN");
    }

    @Test
    public void lidWordenOpensTheMembershipPage() {
        LidWordenActivity activity = Robolectric.buildActivity(LidWordenActivity.class, homeRow("Lid worden")).setup().get();
        assertTrue(content(activity).contains("ledenvoordeel"));
        assertScreenViewSent("Lid worden");

        // The submit button opens the membership sign-up page in a browser, with campaign
        // parameters in the query.
        activity.findViewById(R.id.btnSubmit).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.vereniging.example/lid-worden/aanmelden/?utm_source=app&utm_medium=mobile&utm_campaign=app-lid-worden",
                browser.getDataString());
    }
}
