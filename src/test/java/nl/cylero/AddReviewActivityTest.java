/*
 * Drives the review form end to end against the shared mock server. answerPost installs a
 * dispatcher that captures the posted JSON into posted and replays it as the review list. send
 * fills and submits the form for location 1001 and waits for the toast it causes. Each test then
 * checks the toast, whether the form closes and what was sent.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AddReviewActivityTest extends AppTest {

    /**
     * A one-element array lets the anonymous dispatcher store the parsed body; it holds the latest
     * post for the later reviews request of the same test.
     */
    private final JsonObject[] posted = new JsonObject[1];

    /**
     * A review server that answers a post as given and keeps the posted review, which it then
     * serves as the location's only review.
     */
    private void answerPost(final MockResponse answer) throws Exception {
        serve(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/umbraco/api/api/PostReview")) {
                    posted[0] = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
                    return answer;
                }
                // Any other path is treated as the reviews fetch: the stored post gets a Posted
                // time and is served as a JSON array of one.
                posted[0].addProperty("Posted", "2026-01-01T12:00:00Z");
                return new MockResponse().setBody("[" + posted[0] + "]");
            }
        });
    }

    private AddReviewActivity send(String name) throws Exception {
        AddReviewActivity form = open(AddReviewActivity.class, detail(1001), R.id.rlAddReview);
        ((EditText) form.findViewById(R.id.editTextName)).setText(name);
        ((EditText) form.findViewById(R.id.editTextEmail)).setText("anna@mail.example");
        ((EditText) form.findViewById(R.id.editTextReview)).setText("Prachtige plek");
        ((RatingBar) form.findViewById(R.id.ratingBarLigging)).setRating(4);
        ((RatingBar) form.findViewById(R.id.ratingBarEtenEnDrinken)).setRating(2);
        // Counting toasts before the click lets the wait end only on a toast raised by this
        // submit, not on one left from an earlier call.
        int shown = ShadowToast.shownToastCount();
        form.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return form;
    }

    @Test
    public void postedReviewIsThankedAndShown() throws Exception {
        answerPost(new MockResponse().setBody("\"Ok\""));
        AddReviewActivity form = send("Anna");
        assertEquals("Bedankt, uw beoordeling is verstuurd.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(1001, posted[0].get("LocationId").getAsInt());
        assertEquals(4, posted[0].get("RatingLigging").getAsInt());
        assertEquals(2, posted[0].get("RatingEtenEnDrinken").getAsInt());

        // The reviews screen fetches from the same dispatcher, so it must list exactly the review
        // just posted.
        ReviewsActivity reviews = open(ReviewsActivity.class, detail(1001), R.id.rlReviews);
        ListView list = (ListView) reviews.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Anna"), texts(list.getAdapter(), R.id.txtUsername));
        assertEquals(Arrays.asList("Prachtige plek"), texts(list.getAdapter(), R.id.txtMessage));
    }

    @Test
    public void refusalOrEmptyReplyIsShownAndFormStays() throws Exception {
        // Both a refusal text and an empty body are expected back verbatim as the toast, with the
        // form left open; send gets an empty name here.
        for (String reply : new String[]{"Vul je naam en je beoordeling in.", ""}) {
            answerPost(new MockResponse().setBody(reply));
            AddReviewActivity form = send("");
            assertEquals(reply, ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
    }

    @Test
    public void failedPostSaysSomethingWentWrong() throws Exception {
        // The server drops the connection after reading the request, so no reply arrives and the
        // failure toast is expected.
        answerPost(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        AddReviewActivity form = send("Anna");
        assertEquals("Er is iets mis gegaan.", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
