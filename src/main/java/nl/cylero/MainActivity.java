/*
 * Builds the home screen: once location permission is in place, it reads the last known device
 * position, loads all locations and fills a search box with suggestions, then fills a list with
 * fixed menu rows that open other screens. setupApp builds the whole UI and is reached either
 * straight from onCreate or from onRequestPermissionsResult after the user grants access. A denied
 * request shows a dialog that can repeat the request, and setupApp does not run until access is
 * granted. The locations field and the merge adapter are filled inside setupApp, so addItem only
 * works after setupApp has created the adapter.
 */
package nl.cylero;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.cylero.helpers.LocationHelper;
import nl.cylero.model.Location;
import nl.cylero.model.LocationType;

import rx.Observable;
import rx.Subscriber;

public class MainActivity extends Activity {

    /**
     * Filled synchronously by the Rx subscriber in setupApp and then read to build the
     * autocomplete rows.
     */
    private List<Location> locations;
    private ListView mListView;
    private MergeAdapter mAdapter;
    /**
     * Last known position from GPS, or from the network provider if GPS has none; stays null when
     * neither has a fix, which changes how distances are filled.
     */
    private android.location.Location mCurrentLocation;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_LOCATION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runtime permissions only exist above API 22; on older versions the manifest grant is
        // enough, so setupApp runs directly.
        if(android.os.Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                askLocationPermission();
            } else {
                setupApp();
            }
        } else {
            setupApp();
        }

    }

    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inflates one menu row, sets its title and icon, and appends it to mAdapter, so rows appear
     * in the order of the addItem calls and mAdapter must already exist.
     */
    private void addItem(int imgResource , String label, View.OnClickListener listener) {
        View item = LayoutInflater.from(this).inflate(R.layout.listitem_main, null);
        item.setOnClickListener(listener);

        TextView text = (TextView) item.findViewById(R.id.txtTitle);
        text.setText(label);

        ImageView image = (ImageView) item.findViewById(R.id.imageView);
        image.setImageDrawable(getResources().getDrawable(imgResource));

        mAdapter.addView(item);
    }

    /**
     * Does nothing unless fine or coarse location is granted, so the screen stays empty after a
     * refused request.
     */
    private void setupApp() {
        LocationManager locationManager = (LocationManager)
                getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS is tried first; the network provider is only the fallback when GPS has no cached
            // fix.
            mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (mCurrentLocation == null) {
                mCurrentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            mListView = (ListView) findViewById(R.id.listView);

            // Created before any addItem call, because addItem and the spacer write into this
            // adapter.
            mAdapter = new MergeAdapter();

            final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.editSearch);

            List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
            // With no scheduler set, subscribe runs call on the current thread, so onNext, and
            // with it the assignment of locations, finishes before subscribe returns and before
            // locations.size() is read below.
            Observable<String> observable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext("Locations loaded");
                }
            });

            Subscriber<String> locationSubscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    System.out.println("completed");
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String s) {
                    locations = LocationHelper.getAllAvailableLocations(MainActivity.this);
                }
            };

            observable.subscribe(locationSubscriber);

            System.out.println("Autocomplete: there are "+ locations.size() +" availabe");

            // Collects each city once, in the order of first appearance, and gives it the distance
            // of the first location seen in that city, e.g. A(Amsterdam), B(Utrecht), C(Amsterdam)
            // gives [Amsterdam, Utrecht] with Amsterdam measured to A; without a position the
            // distance is "?".
            List<String> cities = new ArrayList<String>();
            HashMap<String,String> distances = new HashMap<String, String>();
            for (Location location : locations) {
                if (!cities.contains(location.City)) {
                    cities.add(location.City);
                    if (mCurrentLocation != null) {
                        distances.put(location.City, location.getDistance(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                    } else {
                        distances.put(location.City, "?");
                    }
                }
            }

            // City rows go in before location rows, so they come first in the suggestion list;
            // their empty "id" is what the item click handler uses to tell them apart.
            for (String city : cities ) {
                HashMap<String, String> hm = new HashMap<String,String>();
                hm.put("txt", city);
                hm.put("id", "");
                hm.put("location", "");
                hm.put("icon",Integer.toString(R.drawable.ic_city));
                hm.put("distance",distances.get(city));
                aList.add(hm);
            }

            for (Location location : locations) {
                HashMap<String, String> hm = new HashMap<>();
                hm.put("txt", location.Name);
                hm.put("id",Integer.toString(location.Id));
                hm.put("location",location.City);
                // Location rows get no "distance" key without a position, unlike city rows which
                // get "?".
                if (mCurrentLocation != null) {
                    hm.put("distance", location.getDistance(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                }
                // Types not listed here leave the row without an "icon" entry.
                switch (location.getType()) {
                    case BEACH:
                        hm.put("icon",Integer.toString(R.drawable.ic_naaktstranden));
                        break;
                    case CAMPSITE:
                        hm.put("icon",Integer.toString(R.drawable.ic_camping));
                        break;
                    case ACCOMODATION:
                        hm.put("icon",Integer.toString(R.drawable.ic_hotel));
                        break;
                    case WELLNESS:
                        hm.put("icon",Integer.toString(R.drawable.ic_sauna));
                        break;
                    case POOL:
                        hm.put("icon",Integer.toString(R.drawable.ic_zwembaden));
                        break;
                }
                aList.add(hm);
            }

            // The keys in from map by position onto the view ids in to; SimpleAdapter treats the
            // icon string as a drawable resource id when it parses as an integer.
            String[] from = {"icon","txt","location","distance"};
            int[] to = {R.id.icon,R.id.txtTitle,R.id.txtLocation,R.id.txtDistance };

            SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList, R.layout.autocomplete_layout, from, to);
            search.setAdapter(adapter);
            search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // Only the search key is consumed; any other action returns false and keeps
                    // its default behaviour.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                        // No suggestion popup means the typed text matched nothing, so the user
                        // gets a toast; otherwise the keyboard is hidden so the suggestions stay
                        // visible.
                        if (!search.isPopupShowing()) {
                            Toast.makeText(MainActivity.this,"Er is geen resultaat gevonden.",Toast.LENGTH_LONG).show();
                        } else {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            search.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                    // Each suggestion is one of the HashMaps built above, so the keys "id" and
                    // "txt" are present.
                    Map<String,String> map = (Map<String,String>)parent.getItemAtPosition(position);
                    String itemId = map.get("id");

                    // City entries have an empty id
                    if (TextUtils.isEmpty(itemId)) {
                        String city = map.get("txt");
                        Intent intent = new Intent(MainActivity.this, ListActivity.class);
                        intent.putExtra(ListActivity.FILTER_CITY, city);
                        startActivity(intent);
                    } else {
                        // The id was written with Integer.toString, so parseInt reads it back as
                        // the location's Id.
                        Location loc = LocationHelper.getLocationById(MainActivity.this,Integer.parseInt(itemId));

                        // If no location has this id, the click does nothing.
                        if (loc != null) {

                            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                            intent.putExtra("object", loc);

                            startActivity(intent);
                        }
                    }
                }
            });

            // Every category row opens ListActivity; this one passes no filter extra, the others
            // pass a location type, a city or the favourites flag.
            addItem(R.drawable.ic_nuindebuurt, "Nu in de buurt",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_hotel, "Accommodaties",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra(ListActivity.FILTER_LOCATIONTYPE,LocationType.ACCOMODATION);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_sauna, "Wellness",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra(ListActivity.FILTER_LOCATIONTYPE,LocationType.WELLNESS);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_zwembaden, "Zwembaden",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra(ListActivity.FILTER_LOCATIONTYPE,LocationType.POOL);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_camping, "Campings",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra(ListActivity.FILTER_LOCATIONTYPE,LocationType.CAMPSITE);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_naaktstranden, "Naaktstranden",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra(ListActivity.FILTER_LOCATIONTYPE,LocationType.BEACH);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_favorieten, "Favorieten",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    intent.putExtra(ListActivity.FILTER_FAVORITED,1);
                    startActivity(intent);
                }
            });

            // A 20dp divider row separating the category entries from the info entries;
            // applyDimension turns dp into pixels, e.g. 20dp at density 2.0 gives 40px.
            View spacer = new View(this);
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    metrics)));
            spacer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.spacer_borderbottom));
            mAdapter.addView(spacer);

            addItem(R.drawable.ic_offlinekaarten, "Offline kaarten",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, MapPackagesListActivity.class);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_info, "Over NFN",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, OverNFNActivity.class);
                    startActivity(intent);
                }
            });

            addItem(R.drawable.ic_info, "Lid worden",new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, LidWordenActivity.class);
                    startActivity(intent);
                }
            });

            // Set after all rows are added so the list shows the full menu.
            mListView.setAdapter(mAdapter);

        }
    }

    /**
     * Only fine location is requested, so grantResults[0] in onRequestPermissionsResult refers to
     * it.
     */
    private void askLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Builds the screen now that access exists, the same work onCreate does when
                    // permission was already granted.
                    setupApp();

                } else {

                    // Permission denied: explain why it is needed and offer to ask again
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("De NFN app heeft je locatie nodig om goed te kunnen werken.");
                    builder.setCancelable(true);
                    builder.setPositiveButton(
                            "Vraag opnieuw",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Requesting again leads back to onRequestPermissionsResult,
                                    // so the dialog can repeat until the user grants access or
                                    // cancels.
                                    askLocationPermission();
                                }
                            });
                    builder.setNegativeButton(
                            "Annuleer",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                }
                return;
            }

        }
    }
}
