/*
 * Shows the reviews for one location passed in through the launching intent, and lets the user go
 * on to add a review. It fetches the reviews asynchronously and, on success, sums each category
 * over all reviews and adds one averaged bar per category. It then adds one row per review and
 * sets the header's overall bar, count and name. All rows go into a single merge adapter, which is
 * attached to the list only after the callback has added them.
 */
package nl.cylero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.List;

import nl.cylero.model.Location;
import nl.cylero.model.Review;

import rx.functions.Action1;

public class ReviewsActivity extends Activity {

	/**
	 * Required for the whole screen; onCreate finishes the activity when it is missing, and the
	 * add-review menu action passes it on.
	 */
	private Location mLocation;
	private MergeAdapter mAdapter;
	private ListView mListView;
	
	/**
	 * Running per-category sums over all fetched reviews; they start at 0 and are divided by the
	 * review count to get each category's average.
	 */
	private int RatingLigging;
	private int RatingFaciliteiten;
	private int RatingService;
	private int RatingHygiene;
	private int RatingPrettig;
	private int RatingKindvriendelijk;
	private int RatingEtenEnDrinken;
	
	/**
	 * Sum of each review's truncated overall score, added to by addItem; divided by the review
	 * count for the header bar.
	 */
	private int scoreTotal = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reviews);
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
		    if (extras != null) {
				mLocation = intent.getParcelableExtra("object");
		    }
		}
		// Covers a missing intent, missing extras and a missing "object" extra, since all of these
		// leave mLocation null.
		if (mLocation == null) {
			System.out.println("mLocation == null");
			Toast.makeText(this, "Er is iets foutgegaan", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		mListView = (ListView) findViewById(R.id.listView);
		
		mAdapter = new MergeAdapter();
		
		// Both callbacks run later; the list shows nothing until the success callback attaches the
		// adapter.
		ApiManager.getReviews(this, mLocation.Id, new Action1<List<Review>>() {

			@Override
			public void call(List<Review> items) {
				
				if (items != null) {
					System.out.println("er zijn "+items.size()+" reviews");
					// An empty result closes the screen instead of showing only zeroed bars.
					if (items.size() == 0) {
						Toast.makeText(ReviewsActivity.this, "Geen beoordelingen gevonden.", Toast.LENGTH_LONG).show();
						finish();
						return;
					} else {						
						for(Review r : items) {
							RatingLigging += r.RatingLigging;
							RatingFaciliteiten += r.RatingFaciliteiten;
							RatingService += r.RatingService;
							RatingHygiene += r.RatingHygiene;
							RatingEtenEnDrinken += r.RatingEtenEnDrinken;
							RatingKindvriendelijk += r.RatingKindvriendelijk;
							RatingPrettig += r.RatingPrettig;
						}
						
						// Integer division truncates, so Ligging ratings of 4 and 5 give 9 / 2 =
						// 4.
						addRatingBar("Ligging", RatingLigging / items.size());
						addRatingBar("Faciliteiten", RatingFaciliteiten / items.size());
						addRatingBar("Service", RatingService / items.size());
						addRatingBar("Hygiëne", RatingHygiene / items.size());
						addRatingBar("Pretting naakt recreëren", RatingPrettig / items.size());
						addRatingBar("Kindvriendelijkheid", RatingKindvriendelijk / items.size());
						addRatingBar("Eten en drinken", RatingEtenEnDrinken / items.size());
						
						// Must run before the header bar is set, because addItem is what fills
						// scoreTotal.
						for(Review r : items) {
							addItem(r);
						}
						
						// This is an average of per-review averages, each already truncated:
						// reviews scoring 3 and 4 give 7 / 2 = 3.
						RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
						ratingBar.setProgress(scoreTotal / items.size());
						
						TextView number = (TextView) findViewById(R.id.txtNumber);
						number.setText(items.size()+" beoordelingen");
						
						TextView txtName = (TextView) findViewById(R.id.txtName);
						txtName.setText(mLocation.Name);
					}
				}
				
				// Runs for a null list too, which leaves the list with an empty adapter.
				mListView.setAdapter(mAdapter);

			}
		}, new Action1<Throwable>() {
			// Any failure in fetching the reviews closes the screen after a message.
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();
				Toast.makeText(ReviewsActivity.this, "Pagina kan niet getoond worden. Heb je wel een internetverbinding?", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
	
	/**
	 * Inflates one review row, fills in name, relative post time and message, and appends it to
	 * the adapter after any rows already added.
	 */
	private void addItem(Review r) {
		View item = LayoutInflater.from(this).inflate(R.layout.review_item, null);
		
		final TextView txtUsername = (TextView) item.findViewById(R.id.txtUsername);
		final TextView txtDate = (TextView) item.findViewById(R.id.txtDate);
		final TextView txtMessage = (TextView) item.findViewById(R.id.txtMessage);
		RatingBar ratingBar = (RatingBar) item.findViewById(R.id.ratingBar);
		
		txtUsername.setText(r.Name);
		txtDate.setText(DateUtils.getRelativeTimeSpanString(r.Posted.getTime()));
		txtMessage.setText(r.Message);
		
		// The sum of the seven categories. For 5+4+3+4+5+2+4 = 27,
		// the bar shows 27 / 7 = 3.
		int sum = r.RatingLigging+
				r.RatingFaciliteiten+
				r.RatingService+
				r.RatingHygiene+
				r.RatingEtenEnDrinken+
				r.RatingKindvriendelijk+
				r.RatingPrettig;
		
		ratingBar.setProgress(sum / 7);
		// Adds the same truncated value the row shows, so the header average matches the rows.
		scoreTotal+=sum / 7;
		
		mAdapter.addView(item);
	}
	
	/**
	 * Appends a labelled bar row; num is used as the bar's raw progress value.
	 */
	private void addRatingBar(String name, int num) {
		View item = LayoutInflater.from(this).inflate(R.layout.rating_faciliteit, null);
		
		final TextView textView = (TextView) item.findViewById(R.id.textView);
		RatingBar ratingBar = (RatingBar) item.findViewById(R.id.ratingBar);
		
		textView.setText(name);
		ratingBar.setProgress(num);
		
		mAdapter.addView(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.addreview, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Opens the add-review screen for the same location under the same "object" key this screen
	 * reads; every item also goes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		 switch (item.getItemId()) {
	        case R.id.action_add_review:
	        	Intent intent = new Intent(this, AddReviewActivity.class);
	    		intent.putExtra("object", mLocation);
	    		startActivity(intent);
	            break;
	        default:
	        	break;
		 }
		 return super.onOptionsItemSelected(item);
	}
}
