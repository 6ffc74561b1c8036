/*
 * Lets the user rate one location and send the review to the server. onCreate reads the Location
 * from the intent extra "object" and leaves at once if there is none. The submit button copies the
 * name, email, message, the location's Id and seven rating bars into a PostReview and hands it to
 * ApiManager.postReview. The reply body decides the outcome: text that starts with "Ok" after its
 * first character closes the screen with a thank-you, and any other text is shown as a toast. A
 * failed request shows a generic error.
 */
package nl.cylero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import nl.cylero.model.Location;
import nl.cylero.model.PostReview;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddReviewActivity extends Activity {

    /**
     * Set once in onCreate from the intent. The submit handler reads its Id, so it must be
     * non-null before the button is wired, and the early return in onCreate makes sure of that.
     */
    private Location mLocation;

    private RatingBar ratingLigging;
    private RatingBar ratingFaciliteiten;
    private RatingBar ratingService;
    private RatingBar ratingHygiene;
    private RatingBar ratingPrettig;
    private RatingBar ratingKindvriendelijk;
    private RatingBar ratingEtenEnDrinken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addreview);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The parcelable is only read when the intent carries extras; in every other case
                // mLocation stays null and the check below ends the screen.
                mLocation = intent.getParcelableExtra("object");
            }
        }

        if (mLocation == null) {
            System.out.println("mLocation == null");
            Toast.makeText(this, "Er is iets fout gegaan", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close. The return stops onCreate here, so the lines
            // below, which read mLocation.Name, never run with a null location.
            this.finish();
            return;
        }

        TextView txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtLocation.setText(mLocation.Name);

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read from the views on each click, so the values sent are those
                // on screen when the button is pressed. Empty text fields are sent as empty
                // strings.
                PostReview postReview = new PostReview();
                postReview.Name = ((EditText) findViewById(R.id.editTextName)).getText().toString();
                postReview.Email = ((EditText) findViewById(R.id.editTextEmail)).getText().toString();
                postReview.Message = ((EditText) findViewById(R.id.editTextReview)).getText().toString();
                postReview.LocationId = mLocation.Id;
                // getProgress returns the bar's integer progress, not the float star rating that
                // getRating gives. The numbers sent therefore depend on the max and step settings
                // each bar has in the layout.
                postReview.RatingLigging = ((RatingBar) findViewById(R.id.ratingBarLigging)).getProgress();
                postReview.RatingFaciliteiten = ((RatingBar) findViewById(R.id.ratingBarFaciliteiten)).getProgress();
                postReview.RatingService = ((RatingBar) findViewById(R.id.ratingBarService)).getProgress();
                postReview.RatingHygiene = ((RatingBar) findViewById(R.id.ratingBarHygiene)).getProgress();
                postReview.RatingPrettig = ((RatingBar) findViewById(R.id.ratingBarPrettig)).getProgress();
                postReview.RatingKindvriendelijk = ((RatingBar) findViewById(R.id.ratingBarKindvriendelijk)).getProgress();
                postReview.RatingEtenEnDrinken = ((RatingBar) findViewById(R.id.ratingBarEtenEnDrinken)).getProgress();

                // The request runs asynchronously. onClick returns at once, and success or failure
                // is called later with the server's reply.
                ApiManager.postReview(AddReviewActivity.this, postReview, new Callback<Response>() {
                    @Override
                    public void success(final Response response, Response response2) {
                        try {
                            // The whole body is read into one string, with line breaks dropped. An
                            // empty body comes without a stream and reads as an empty string.
                            InputStream stream = response.getBody() == null ? new ByteArrayInputStream(new byte[0]) : response.getBody().in();
                            BufferedReader r = new BufferedReader(new InputStreamReader(stream));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                total.append(line);
                            }
                            // A success reply starts with one character before "Ok". For example,
                            // the JSON string "Ok" in quotes gives characters 1 to 2 = "Ok". A
                            // shorter reply is not a success.
                            if (total.toString().startsWith("Ok", 1)) {
                                Toast.makeText(AddReviewActivity.this, "Bedankt, uw beoordeling is verstuurd.", Toast.LENGTH_SHORT).show();
                                AddReviewActivity.this.finish();
                            } else {
                                // The raw reply text, with its line breaks removed, is shown as
                                // the message, and the screen stays open.
                                Toast.makeText(AddReviewActivity.this, total, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            // A read error only logs the trace. The user gets no toast and the
                            // screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError e) {
                        e.printStackTrace();
                        // The form keeps its contents, so the user can press submit again.
                        Toast.makeText(AddReviewActivity.this, "Er is iets mis gegaan.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
