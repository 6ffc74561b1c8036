/*
 * Shows one location, passed as a Parcelable in the intent extra "object", with its distance from
 * the device, description, rating, contact details, image and website link. onCreate fills the
 * views and wires each row to its action. The address row opens a geo map intent, and the
 * facilities, reviews and add-review rows start other screens with the same location in "object".
 * The favorite state is kept in PreferenceHelper, keyed by the location's Id. The options menu
 * toggles that state, and updateFavoriteStatus keeps the menu icon matching it.
 */
package nl.cylero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import nl.cylero.helpers.PreferenceHelper;
import nl.cylero.model.Location;

public class DetailActivity extends Activity {

    private Location mLocation;
    /**
     * Cached in onPrepareOptionsMenu. It is null until the menu is first prepared, and
     * updateFavoriteStatus leaves the icon alone while it is.
     */
    private MenuItem favoriteMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        // mLocation is still null at this point, so this call does nothing. The icon is set later,
        // from onPrepareOptionsMenu.
        updateFavoriteStatus();

        LocationManager locationManager =
                (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is preferred and the network provider is the fallback. If neither has a fix,
        // the distance shows "?".
        android.location.Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mLocation = intent.getParcelableExtra("object");
            }
        }

        if (mLocation == null) {
            System.out.println("mLocation == null");
            Toast.makeText(this, "Er is iets fout gegaan", Toast.LENGTH_SHORT).show();
            // The else branch skips all view setup, but the screen-view event at the end of
            // onCreate is still sent.
            this.finish();
        } else {
            getActionBar().setTitle(mLocation.Name);
            TextView title = ((TextView) findViewById(R.id.txtTitle));
            title.setText(mLocation.Name);

            TextView distance = ((TextView) findViewById(R.id.txtDistance));
            if (location != null) {
                distance.setText(mLocation.getDistance(location.getLatitude(), location.getLongitude()));
            } else {
                distance.setText("?");
            }

            TextView content = ((TextView) findViewById(R.id.txtContent));
            // FullDescription holds HTML, and fromHtml turns its tags into styled text.
            content.setText(Html.fromHtml(mLocation.FullDescription));

            // The section is shown only when MemberDiscount has text, but the text it shows is
            // DiscountContent.
            if (!TextUtils.isEmpty(mLocation.MemberDiscount)) {
                findViewById(R.id.txtLedenVoordeel).setVisibility(View.VISIBLE);
                findViewById(R.id.txtLedenVoordeelText).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.txtLedenVoordeelText)).setText(mLocation.DiscountContent);
            }

            TextView txtRatings = ((TextView) findViewById(R.id.txtRatings));
            String strRatings = Integer.toString(mLocation.CommentCount);
            // The singular form is used only for exactly one: 1 gives "1 beoordeling", while 0
            // gives "0 beoordelingen" and 5 gives "5 beoordelingen".
            if (mLocation.CommentCount == 1) {
                strRatings += " beoordeling";
            } else {
                strRatings += " beoordelingen";
            }
            txtRatings.setText(strRatings);

            RatingBar ratingBar = ((RatingBar) findViewById(R.id.ratingBar));
            // The average is halved before it reaches the bar, so an AverageRating of 8 shows as 4
            // stars.
            ratingBar.setRating(mLocation.AverageRating/2);

            if (!TextUtils.isEmpty(mLocation.Telephone)) {
                TextView phone = ((TextView) findViewById(R.id.txtPhone));
                phone.setText(mLocation.Telephone);
                // stripUnderlines casts the view's text to Spannable, so it needs the text held by
                // the view after setText to be spannable.
                stripUnderlines(phone);
            } else {
                // Hiding the whole row also removes its click target, so the phone analytics event
                // can only fire when a number exists.
                findViewById(R.id.rlPhone).setVisibility(View.GONE);
            }

            // Declared final so the address click handler can capture it. The parts are joined as
            // address, city, zipcode, separated by commas.
            final String address = mLocation.Address + ", " + mLocation.City + ", " + mLocation.Zipcode;

            TextView txtAddress = ((TextView) findViewById(R.id.txtAddress));
            txtAddress.setText(address);

            findViewById(R.id.rlAddress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, Lat 52.0, Long 4.3 and the address "Dorpsstraat 1, Delft,
                    // 2611AA" give geo:52.0,4.3?q=Dorpsstraat 1, Delft, 2611AA. The map app
                    // receives both the point and the address as a search query.
                    String x = "geo:" + mLocation.Lat + "," + mLocation.Long + "?q=" + address;
                    Uri geo = Uri.parse(x);
                    Intent geoMap = new Intent(Intent.ACTION_VIEW, geo);
                    startActivity(geoMap);

                    AnalyticsUtils.sendEventGA(DetailActivity.this, "Detailpagina", "Klik", "Routebeschrijving");
                }
            });

            findViewById(R.id.rlFaciliteiten).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent faciliteitenIntent = new Intent(DetailActivity.this, FaciliteitenActivity.class);
                    faciliteitenIntent.putExtra("object", mLocation);
                    startActivity(faciliteitenIntent);
                }
            });

            View rl = findViewById(R.id.rlReviews);
            TextView txtReviews = (TextView) findViewById(R.id.txtReviews);
            // The count shown comes from the location object itself, not from loading the reviews.
            txtReviews.setText("Bekijk alle beoordelingen (" + mLocation.CommentCount + ")");
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no reviews a toast is shown instead, so ReviewsActivity is only opened
                    // when CommentCount is at least 1.
                    if (mLocation.CommentCount < 1) {
                        Toast.makeText(DetailActivity.this, "Er zijn geen beoordelingen beschikbaar.", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent reviewsIntent = new Intent(DetailActivity.this, ReviewsActivity.class);
                        reviewsIntent.putExtra("object", mLocation);
                        startActivity(reviewsIntent);
                    }
                }
            });

            rl = findViewById(R.id.rlAddReview);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addIntent = new Intent(DetailActivity.this, AddReviewActivity.class);
                    addIntent.putExtra("object", mLocation);
                    startActivity(addIntent);

                    AnalyticsUtils.sendEventGA(DetailActivity.this, "Detailpagina", "Klik", "Schrijf zelf een beoordeling");
                }
            });

            ImageView imgVisual = (ImageView) findViewById(R.id.imgVisual);

            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // The image fills the screen width at about a 16:9 ratio. A display 1080 pixels wide
            // gives 1080 / 1.777777 = 607.5, which the int cast truncates to 607 pixels high.
            int width = size.x;
            int height = (int) (size.x / 1.777777);

            String visualUrl = mLocation.getImageUrl(width, height);
            // Picasso loads the image in the background and sets it on the view when it arrives.
            Picasso.with(this).load(visualUrl).into(imgVisual);

            TextView txtUrl = (TextView) findViewById(R.id.txtUrl);

            String href = "";
            // Only a URL that URLUtil accepts becomes a link; otherwise href stays empty and the
            // view shows no text. LinkMovementMethod makes the anchor tappable, so a tap opens the
            // website through its URLSpan.
            if (URLUtil.isValidUrl(mLocation.Website)) {
                href = "<a href='" + mLocation.Website + "'> Bezoek website locatie </a>";
                txtUrl.setClickable(true);
                txtUrl.setMovementMethod(LinkMovementMethod.getInstance());
            }
            txtUrl.setText(Html.fromHtml(href));

            // This listener only records the event. Opening the website is done by the link in
            // txtUrl.
            findViewById(R.id.urlLocation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.sendEventGA(DetailActivity.this, "Detailpagina", "Klik", "Bezoek website");
                }
            });

            findViewById(R.id.rlPhone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtils.sendEventGA(DetailActivity.this, "Detailpagina", "Klik", "Bel telefoonnummer");
                }
            });

        }

        AnalyticsUtils.sendScreenViewGA(this, "Detailpagina");
    }

    /**
     * Each URLSpan is replaced by a URLSpanNoUnderline over the same range and URL, so links still
     * open on tap but are drawn without an underline. setText is called again so the view redraws
     * with the new spans.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Keeps URLSpan's click behavior and the link color from super.updateDrawState, then turns the
     * underline off.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Runs each time the menu is about to be shown, so the cached item and its icon are refreshed
     * from the stored favorite state every time.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        favoriteMenuItem = menu.findItem(R.id.action_favorite);
        updateFavoriteStatus();

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The icon of the favorite item is set later, in onPrepareOptionsMenu, once the location
        // is known.
        getMenuInflater().inflate(R.menu.detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handle action buttons
        if (id == R.id.action_favorite) {
            // Toggles the stored flag for this location's Id. A location that is not a favorite is
            // added, and one that is gets removed. Only adding sends an analytics event.
            if (!PreferenceHelper.isFavorited(this, mLocation.Id)) {

                PreferenceHelper.setFavorited(this, mLocation.Id, true);
                Toast.makeText(this, "Toegevoegd aan favorieten", Toast.LENGTH_SHORT).show();

                AnalyticsUtils.sendEventGA(this, "Detailpagina", "Klik", "Toegevoegd aan favorieten");
            } else {
                PreferenceHelper.setFavorited(this, mLocation.Id, false);
                Toast.makeText(this, "Verwijderd uit favorieten", Toast.LENGTH_SHORT).show();
            }

            // Updates the icon at once so it matches the new state without waiting for the menu to
            // be prepared again.
            updateFavoriteStatus();
        }
        // Every item, including the favorite, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until mLocation is set, and changes the icon only once the menu item has been
     * cached.
     */
    private void updateFavoriteStatus() {
        if (mLocation != null) {
            Drawable icon;

            Boolean isFavorite = PreferenceHelper.isFavorited(DetailActivity.this, mLocation.Id);
            if (isFavorite) {
                icon = getResources().getDrawable(R.drawable.ic_action_deletefav);
            } else {
                icon = getResources().getDrawable(R.drawable.ic_action_addfav);
            }

            if (favoriteMenuItem != null) {
                favoriteMenuItem.setIcon(icon);
            }
        }
    }
}
