/*
 * Shows a set of locations on a map and, on request, as a list under a shrunken map, choosing the
 * set from intent extras and options-menu check boxes. Start-up runs in a fixed order: onCreate
 * reads the filter and sets the title, the map holder calls onSurfaceCreated once the map exists,
 * and that calls loadData, which fetches, sorts and plots the locations as custom POIs. mLocations
 * is the shared current set: the list button filters it to the visible map region, and tapping a
 * POI finds its entry by Id to fill the popup. Position updates center the map once, while
 * isMapVisible and selectedPOI track whether the map is full size and which popup is open.
 */
package nl.cylero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.merge.MergeAdapter;
import com.skobbler.ngx.SKCategories;
import com.skobbler.ngx.SKCoordinate;
import com.skobbler.ngx.map.SKAnnotation;
import com.skobbler.ngx.map.SKBoundingBox;
import com.skobbler.ngx.map.SKCalloutView;
import com.skobbler.ngx.map.SKCoordinateRegion;
import com.skobbler.ngx.map.SKMapCustomPOI;
import com.skobbler.ngx.map.SKMapPOI;
import com.skobbler.ngx.map.SKMapSettings;
import com.skobbler.ngx.map.SKMapSurfaceListener;
import com.skobbler.ngx.map.SKMapSurfaceView;
import com.skobbler.ngx.map.SKMapViewHolder;
import com.skobbler.ngx.map.SKPOICluster;
import com.skobbler.ngx.map.SKScreenPoint;
import com.skobbler.ngx.positioner.SKCurrentPositionListener;
import com.skobbler.ngx.positioner.SKCurrentPositionProvider;
import com.skobbler.ngx.positioner.SKPosition;
import com.skobbler.ngx.positioner.SKPositionerManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.cylero.helpers.LocationHelper;
import nl.cylero.model.LocationType;

public class ListActivity extends Activity
		implements
			SKCurrentPositionListener,
			SKMapSurfaceListener {

	/**
	 * Added to lastDisplayedItem each time addLocationsToList builds the list.
	 */
	private static int NUM_ITEMS = 40;
	/**
	 * Intent extra keys read in onCreate; FILTER_LOCATIONTYPE, FILTER_FAVORITED and FILTER_CITY
	 * are checked in that order and only the first one present is applied.
	 */
	public static String FILTER_LOCATIONTYPE = "locationtype";
	public static String FILTER_FAVORITED = "favorited";
	public static String FILTER_CITY = "city";
	public static String FILTER_MEMBERDISCOUNT = "memberdiscount";
	private MergeAdapter mAdapter;
	private ListView mListView;
	private int lastDisplayedItem = 0;
	private boolean isLoading = false;
	private Parcelable scrollState;
	/**
	 * True until the first usable position update has centered the map; onCurrentPositionUpdate
	 * then clears it so later updates leave the map where it is.
	 */
	private boolean isFirst = true;
	/**
	 * Options-menu check boxes; they stay null until onCreateOptionsMenu inflates the menu, and
	 * until then loadData treats every type as selected.
	 */
	private MenuItem menu_accomodation;
	private MenuItem menu_wellness;
	private MenuItem menu_pool;
	private MenuItem menu_campsite;
	private MenuItem menu_beach;
	private MenuItem menu_memberdiscount;
	private SKPosition currentPosition;
	/**
	 * Null until onSurfaceCreated, so anything that touches the map must run after the surface
	 * exists.
	 */
	private SKMapSurfaceView mapView;
	/**
	 * Last known or first reported position; when null, loadData skips sorting and list rows show
	 * "?" as distance.
	 */
	private Location mCurrentLocation;
	private View flMap;
	/**
	 * True while the map fills the screen, false after the list button has shrunk it to 200dp.
	 */
	private boolean isMapVisible = true;
	private SKCalloutView mapPopup;
	private SKMapViewHolder mapViewGroup;
	/**
	 * Current result set shared by the map markers, the region-limited list and the popup lookup;
	 * loadData replaces it whole.
	 */
	private List<nl.cylero.model.Location> mLocations;
	private SKCurrentPositionProvider currentPositionProvider;
	ImageView imgCurrentLocation;
	ImageView imgShowList;

	// default view
	private LocationType type = null;
	/**
	 * Set only for the plain nearby screen; together with filterByCity it decides whether the
	 * options menu appears.
	 */
	private boolean sortByDistance = false;
	private boolean filterByFavorited = false;
	private String filterByCity = null;
	private boolean filterByMemberDiscount = false;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		// get references
		flMap = findViewById(R.id.flMap);
		imgCurrentLocation = (ImageView) findViewById(R.id.imgCurrentLocation);
		imgCurrentLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zooms to level 10 and then centers on the user; mapView is only assigned in
				// onSurfaceCreated.
				mapView.setZoom(10);
				mapView.centerMapOnCurrentPosition();
			}
		});
		imgShowList = (ImageView) findViewById(R.id.imgShowList);
		imgShowList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flMap != null) {
					// The map shrinks only when the visible region holds at least one location;
					// otherwise a toast is shown instead.
					if (createListFromBoundingBox(mapView
							.getCurrentMapRegion())) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) flMap
								.getLayoutParams();
						// 200dp converted to pixels, so on a screen with density 2.0 the map
						// becomes 400px high.
						float dpHeight = TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 200, getResources()
										.getDisplayMetrics());
						lp.height = (int) dpHeight;
						flMap.setLayoutParams(lp);

						imgCurrentLocation.setVisibility(View.GONE);
						imgShowList.setVisibility(View.GONE);

						// An open popup is closed together with its selection before the map is
						// shrunk.
						if (selectedPOI != null) {
							mapPopup.setVisibility(View.GONE);
							selectedPOI = null;
						}

						// onSingleTap reads this flag to restore the full-size map on the next
						// tap.
						isMapVisible = false;
					} else {
						Toast.makeText(ListActivity.this,
								"Geen locaties zichtbaar!", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

		mapViewGroup = (SKMapViewHolder) findViewById(R.id.map_surface_holder);
		// Map callbacks come to this activity, including onSurfaceCreated, which triggers the
		// first loadData.
		mapViewGroup.setMapSurfaceListener(this);

		// get current location
		currentPositionProvider = new SKCurrentPositionProvider(this);
		currentPositionProvider.setCurrentPositionListener(this);
		if (NFNUtils.hasGpsModule(this)) {
			// Location updates are only requested on devices with a GPS module; without one the
			// map is never centered by a position update.
			currentPositionProvider.requestLocationUpdates(true, true, true);
		}

		// get arguments
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The branches are exclusive: an intent carrying several keys applies only the
				// first one found here.
				if (bundle.containsKey(FILTER_LOCATIONTYPE)) {
					System.out.println("Found locationtype: "
							+ bundle.get(FILTER_LOCATIONTYPE));
					// The extra must hold a LocationType, otherwise this cast fails.
					type = (LocationType) bundle.get(FILTER_LOCATIONTYPE);
				} else if (bundle.containsKey(FILTER_FAVORITED)) {
					filterByFavorited = true;
				} else if (bundle.containsKey(FILTER_CITY)) {
					filterByCity = (String) bundle.get(FILTER_CITY);
				}
			}
		}

		// set titles, sorts
		if (filterByFavorited) {
			getActionBar().setTitle("Favorieten");
			AnalyticsUtils.sendScreenViewGA(this, "Favorieten");
		} else if (filterByCity != null) {
			getActionBar().setTitle(filterByCity);
		} else {
			// With no filter at all the screen lists everything nearby, which turns on distance
			// mode and with it the options menu.
			if (type == null) {
				sortByDistance = true;
				getActionBar().setTitle("Nu in de buurt");
				AnalyticsUtils.sendScreenViewGA(this, "Nu in de buurt");
			} else {
				switch (type) {
					case BEACH :
						getActionBar().setTitle("Naaktstranden");
						AnalyticsUtils.sendScreenViewGA(this, "Naaktstranden");
						break;
					case CAMPSITE :
						getActionBar().setTitle("Campings");
						AnalyticsUtils.sendScreenViewGA(this, "Campings");
						break;
					case ACCOMODATION :
						getActionBar().setTitle("Accommodaties");
						AnalyticsUtils.sendScreenViewGA(this, "Accommodaties");
						break;
					case WELLNESS :
						getActionBar().setTitle("Wellness");
						AnalyticsUtils.sendScreenViewGA(this, "Wellness");
						break;
					case POOL :
						getActionBar().setTitle("Zwembaden");
						AnalyticsUtils.sendScreenViewGA(this, "Zwembaden");
						break;
					default :
						break;
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapViewGroup.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapViewGroup.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The updates requested in onCreate end with the screen.
		currentPositionProvider.stopLocationUpdates();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Type-filtered and favourites screens return false, so no menu is shown; the menu fields
		// then stay null, which loadData's type and favourites paths never read.
		if ((sortByDistance == false) && (filterByCity == null)) {
			return false;
		}

		getMenuInflater().inflate(R.menu.list, menu);

		menu_accomodation = menu.findItem(R.id.item_accomodation);
		menu_wellness = menu.findItem(R.id.item_wellness);
		menu_pool = menu.findItem(R.id.item_pool);
		menu_campsite = menu.findItem(R.id.item_campsite);
		menu_beach = menu.findItem(R.id.item_beach);
		menu_memberdiscount = menu.findItem(R.id.item_memberdiscount);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		AnalyticsUtils
				.sendEventGA(this, "Nu in de buurt", "Filter", (String) item.getTitle());

		// The check state is flipped before loadData because loadData reads the check states to
		// choose the types.
		item.setChecked(!item.isChecked());

		// reload list
		System.out.println("onOptionsItemSelected.loadData");
		loadData();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// Opens the menu again each time it closes, so it reappears after every toggle or
		// dismissal.
		openOptionsMenu();
	}

	/**
	 * Copies the entries of mLocations that lie inside the region's bounding box, keeping their
	 * order (distance-sorted when a position is known), rebuilds the list from them and returns
	 * whether any matched. loadData must have set mLocations and mListView first. With no match
	 * the list is still replaced, by an empty adapter.
	 */
	private boolean createListFromBoundingBox(SKCoordinateRegion newRegion) {
		boolean hasResults = false;
		System.out.println("createListFromBoundingBox");

		List<nl.cylero.model.Location> filteredList = new ArrayList<nl.cylero.model.Location>();

		SKBoundingBox bb = mapView.getBoundingBoxForRegion(newRegion);

		// specific filtering
		System.out.println("checking " + mLocations.size()
				+ " locations for bb");
		for (nl.cylero.model.Location l : mLocations) {
			if (l.isInBoundingBox(bb)) {
				filteredList.add(l);
				hasResults = true;
			}
		}

		addLocationsToList(filteredList);

		return hasResults;
	}

	/**
	 * Rebuilds mLocations for the active filter and plots it as markers; onSurfaceCreated and
	 * every menu toggle call it. It needs mapView, because the old markers are removed first. The
	 * list view is not refilled here; only the list button fills it.
	 */
	public void loadData() {
		System.out.println("loadData()");

		LocationManager locationManager = (LocationManager) this.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		// Get last known location
		try {
			// The GPS fix comes first and the network fix is the fallback; a SecurityException
			// shows its message and leaves mCurrentLocation unchanged for that attempt.
			mCurrentLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException securityException) {
			Toast.makeText(getApplicationContext(),
					securityException.getLocalizedMessage(), Toast.LENGTH_LONG)
					.show();
		}
		if (mCurrentLocation == null) {
			// try network location
			try {
				mCurrentLocation = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			} catch (SecurityException securityException) {
				Toast.makeText(getApplicationContext(),
						securityException.getLocalizedMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		mListView = (ListView) findViewById(R.id.listView);

		// empty list
		System.out.println("Emptying list");
		mLocations = new ArrayList<nl.cylero.model.Location>();
		// Markers are cleared before new ones are added, so toggling filters does not stack
		// duplicate POIs.
		mapView.deleteAllAnnotationsAndCustomPOIs();

		// The intent filter picks the source: one fixed type, a city with menu-chosen types,
		// favourites of all five types, or the nearby screen with menu-chosen types and optional
		// member discount.
		if (type != null) {
			System.out.println("type != null");
			mLocations = LocationHelper.getLocationsByType(this, type);
		} else if (filterByCity != null) {
			System.out.println("filterByCity !=null");

			List<LocationType> types = new ArrayList<LocationType>();
			// Unchecked or not yet created items add nothing; the city path does not consult the
			// member discount item.
			if ((menu_accomodation != null) && menu_accomodation.isChecked()) {
				types.add(LocationType.ACCOMODATION);
			}
			if ((menu_beach != null) && menu_beach.isChecked()) {
				types.add(LocationType.BEACH);
			}
			if ((menu_campsite != null) && menu_campsite.isChecked()) {
				types.add(LocationType.CAMPSITE);
			}
			if ((menu_pool != null) && menu_pool.isChecked()) {
				types.add(LocationType.POOL);
			}
			if ((menu_wellness != null) && menu_wellness.isChecked()) {
				types.add(LocationType.WELLNESS);
			}
			if (types.size() == 0) {
				// if no types are selected, add all
				types.add(LocationType.ACCOMODATION);
				types.add(LocationType.BEACH);
				types.add(LocationType.CAMPSITE);
				types.add(LocationType.POOL);
				types.add(LocationType.WELLNESS);
			}

			mLocations = LocationHelper.getLocationsByCity(this, types,
					filterByCity);
		} else if (filterByFavorited == true) {
			System.out.println("filterByFavorited == true");
			List<LocationType> types = new ArrayList<LocationType>();
			types.add(LocationType.ACCOMODATION);
			types.add(LocationType.BEACH);
			types.add(LocationType.CAMPSITE);
			types.add(LocationType.POOL);
			types.add(LocationType.WELLNESS);
			mLocations = LocationHelper.getFavoriteLocations(this, types);
		} else {
			System.out.println("Else");
			List<LocationType> types = new ArrayList<LocationType>();

			if ((menu_accomodation != null) && menu_accomodation.isChecked()) {
				types.add(LocationType.ACCOMODATION);
			}
			if ((menu_beach != null) && menu_beach.isChecked()) {
				types.add(LocationType.BEACH);
			}
			if ((menu_campsite != null) && menu_campsite.isChecked()) {
				types.add(LocationType.CAMPSITE);
			}
			if ((menu_pool != null) && menu_pool.isChecked()) {
				types.add(LocationType.POOL);
			}
			if ((menu_wellness != null) && menu_wellness.isChecked()) {
				types.add(LocationType.WELLNESS);
			}

			if (types.size() == 0) {
				// if no types are selected, add all
				types.add(LocationType.ACCOMODATION);
				types.add(LocationType.BEACH);
				types.add(LocationType.CAMPSITE);
				types.add(LocationType.POOL);
				types.add(LocationType.WELLNESS);
			}

			// With member discount checked, the selected types go to the discount query instead of
			// the plain type query.
			if ((menu_memberdiscount != null)
					&& menu_memberdiscount.isChecked()) {
				mLocations = LocationHelper.getMemberDiscountLocations(this,
						types);
			} else {
				mLocations = LocationHelper.getLocationsByTypes(this, types);
			}
		}

		// Sorting by distance from the known position makes mLocations.get(0) the nearest entry;
		// without a position the helper's order is kept.
		if (mCurrentLocation != null) {
			System.out.println("mCurrentLocation!=null");
			mLocations = LocationHelper.sortLocations(mLocations,
					mCurrentLocation.getLatitude(),
					mCurrentLocation.getLongitude());
		}

		addLocationsToMap(mLocations);
	}

	/**
	 * Inflates one row per location into a fresh MergeAdapter, replacing whatever adapter the list
	 * had before. mListView is looked up in loadData, so loadData must have run first.
	 */
	public void addLocationsToList(List<nl.cylero.model.Location> locations) {
		mAdapter = new MergeAdapter();

		for (final nl.cylero.model.Location l : locations) {
			View v = LayoutInflater.from(this).inflate(R.layout.listitem_list,
					null);

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ListActivity.this,
							DetailActivity.class);
					// The row's own Location is handed to DetailActivity under the key "object".
					intent.putExtra("object", l);
					startActivity(intent);
				}
			});

			// set name and address
			TextView name = (TextView) v.findViewById(R.id.txtTitle);
			name.setText(l.Name);

			TextView summary = (TextView) v.findViewById(R.id.txtSummary);
			// A City of Utrecht with Country "nl" shows as "Utrecht, NL".
			summary.setText(l.City + ", " + l.Country.toUpperCase());

			TextView distance = (TextView) v.findViewById(R.id.txtDistance);
			if (mCurrentLocation != null) {
				distance.setText(l.getDistance(
						mCurrentLocation.getLatitude(),
						mCurrentLocation.getLongitude()));
			} else {
				distance.setText("?");
			}

			// set commentcount
			TextView txtRatings = (TextView) v.findViewById(R.id.txtRatings);
			// A count of 1 gives "1 beoordeling", while 0 or 3 give the plural, such as "3
			// beoordelingen".
			String strRatings = Integer.toString(l.CommentCount);
			if (l.CommentCount == 1) {
				strRatings += " beoordeling";
			} else {
				strRatings += " beoordelingen";
			}
			txtRatings.setText(strRatings);

			RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
			// Halved to fit the bar, so an AverageRating of 8 shows as 4.
			ratingBar.setRating(l.AverageRating / 2);

			ImageView imgType = (ImageView) v.findViewById(R.id.imgType);
			switch (l.getType()) {
				case BEACH :
					imgType.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_naaktstranden));
					break;
				case CAMPSITE :
					imgType.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_camping));
					break;
				case ACCOMODATION :
					imgType.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_hotel));
					break;
				case WELLNESS :
					imgType.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_sauna));
					break;
				case POOL :
					imgType.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_zwembaden));
					break;
				default :
					break;
			}

			ImageView imgVisual = (ImageView) v.findViewById(R.id.imgVisual);
			// 65dp square in pixels, for example 195x195 at density 3, so the image URL asks for
			// the size actually shown.
			int width = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65,
							getResources().getDisplayMetrics());
			int height = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65,
							getResources().getDisplayMetrics());
			String visualUrl = l.getImageUrl(width, height);
			Picasso.with(this).load(visualUrl).into(imgVisual);

			TextView txtLedenVoordeelHeader = (TextView) v
					.findViewById(R.id.txtLedenVoordeelHeader);
			// INVISIBLE hides the header but keeps its space in the row layout.
			if (l.MemberDiscount.equals("")) {
				txtLedenVoordeelHeader.setVisibility(View.INVISIBLE);
			}

			mAdapter.addView(v);
		}

		mListView.setAdapter(mAdapter);
		lastDisplayedItem += NUM_ITEMS;
	}

	/**
	 * Adds one custom POI per location, and nothing for a null list. The POI's unique ID is the
	 * location Id, which onCustomPOISelected and the popup click use to find the location again.
	 */
	public void addLocationsToMap(List<nl.cylero.model.Location> locations) {
		if (locations != null) {
			for (final nl.cylero.model.Location l : locations) {
				SKMapCustomPOI csp = new SKMapCustomPOI();
				csp.setUniqueID(l.Id);
				csp.setPoiType(SKMapCustomPOI.SKPoiType.SK_POI_TYPE_CATEGORY_SEARCH);
				switch (l.getType()) {
					case BEACH :
						csp.setCategory(SKCategories.SKPOICategory.SKPOI_CATEGORY_TANNING);
						break;
					case CAMPSITE :
						csp.setCategory(SKCategories.SKPOICategory.SKPOI_CATEGORY_CAMPING);
						break;
					case WELLNESS :
						csp.setCategory(SKCategories.SKPOICategory.SKPOI_CATEGORY_SAUNA);
						break;
					case POOL :
						csp.setCategory(SKCategories.SKPOICategory.SKPOI_CATEGORY_SWIMMING_POOL);
						break;
					// ACCOMODATION and any other type get the hotel category.
					default :
						csp.setCategory(SKCategories.SKPOICategory.SKPOI_CATEGORY_HOTEL);
						break;
				}
				SKCoordinate coord = new SKCoordinate();
				coord.setLatitude(l.Lat);
				coord.setLongitude(l.Long);
				csp.setLocation(coord);

				mapView.addCustomPOI(csp);
			}
		}
	}

	/**
	 * Only the first useful update acts. In city mode it centers on mLocations.get(0) and waits
	 * until loadData has filled the list. Otherwise a latitude of exactly 0 counts as no fix; a
	 * real fix is stored, reported to the positioner and used to center the map twice, once now
	 * and again after 1000 ms.
	 */
	@Override
	public void onCurrentPositionUpdate(SKPosition currentPosition) {
		if (isFirst) {
			if (filterByCity != null) {
				if ((mLocations != null) && (mLocations.size() > 0)) {
					nl.cylero.model.Location firstInCity = mLocations.get(0);
					System.out
							.println("Going to " + firstInCity.Lat + "," + firstInCity.Long);
					// The coordinate is built longitude first, the same order updatePopupPosition
					// uses.
					SKCoordinate coordinate = new SKCoordinate(firstInCity.Long, firstInCity.Lat);
					mapView.centerMapOnPosition(coordinate);
					isFirst = false;
				}
			} else {
				if (currentPosition.getCoordinate().getLatitude() != 0) {
					// got a proper location
					this.currentPosition = currentPosition;
					// A plain Location is built from the SDK coordinate so that distances and
					// sorting can use it; the next loadData overwrites it with the last known
					// location again.
					Location mCurrentLocation = new Location("gps");
					mCurrentLocation.setLatitude(currentPosition
							.getCoordinate().getLatitude());
					mCurrentLocation.setLongitude(currentPosition
							.getCoordinate().getLongitude());
					this.mCurrentLocation = mCurrentLocation;
					SKPositionerManager.getInstance().reportNewGPSPosition(
							this.currentPosition);

					// When a fix arrives before the surface exists, mapView is null and centering
					// is skipped, yet isFirst is still cleared below.
					if (mapView != null) {
						mapView.centerMapOnCurrentPosition();
						mapView.postDelayed(new Runnable() {

							@Override
							public void run() {
								mapView.centerMapOnCurrentPosition();
							}
						}, 1000);
					}

					isFirst = false;
				}
			}
		}
	}

	@Override
	public void onActionPan() {
	}

	@Override
	public void onActionZoom() {
	}

	/**
	 * Runs once the map surface exists: it takes the view, sets zoom 8 with follower mode off and
	 * attaches the custom popup layout. Only then does it call loadData, which needs mapView.
	 */
	@Override
	public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
		mapView = mapViewGroup.getMapSurfaceView();
		mapView.setZoom(8);
		mapView.getMapSettings().setFollowerMode(
				SKMapSettings.SKMapFollowerMode.NONE);

		// init popup
		mapPopup = mapViewGroup.getCalloutView();
		View customPopup = View.inflate(this, R.layout.layout_popup, null);
		mapPopup.setCustomView(customPopup);

		loadData();
	}

	// map popups
	private void updatePopupPosition() {
		double lat = selectedPOI.getLocation().getLatitude();
		double lng = selectedPOI.getLocation().getLongitude();

		mapPopup.setVerticalOffset(65);
		mapPopup.showAtLocation(new SKCoordinate(lng, lat), true);
	}

	@Override
	public void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {
		// Repositioning the popup changes views, so it runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// reposition the popup if a POI is selected
				if (selectedPOI != null) {
					updatePopupPosition();
				}
			}
		});
	}

	@Override
	public void onMapRegionChangeStarted(SKCoordinateRegion skCoordinateRegion) {
		// empty
	}

	@Override
	public void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {
		// empty
	}

	@Override
	public void onDoubleTap(SKScreenPoint skScreenPoint) {
		// empty
	}

	@Override
	public void onSingleTap(SKScreenPoint skScreenPoint) {
		// show map, or close the popup when the map is already shown
		if (isMapVisible) {
			if (selectedPOI != null) {
				mapPopup.setVisibility(View.GONE);
				selectedPOI = null;
			}
		} else {
			System.out.println("Making map visible");
			// MATCH_PARENT in both directions undoes the 200dp height set by the list button.
			flMap.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			imgCurrentLocation.setVisibility(View.VISIBLE);
			imgShowList.setVisibility(View.VISIBLE);

			isMapVisible = true;
		}
	}

	@Override
	public void onRotateMap() {
		// empty
	}

	@Override
	public void onLongPress(SKScreenPoint skScreenPoint) {
		// empty
	}

	@Override
	public void onInternetConnectionNeeded() {
		// empty
	}

	@Override
	public void onMapActionDown(SKScreenPoint skScreenPoint) {
		// empty
	}

	@Override
	public void onMapActionUp(SKScreenPoint skScreenPoint) {
		// empty
	}

	public void onAnimationsFinished() {
		// empty
	}

	@Override
	public void onPOIClusterSelected(SKPOICluster skpoiCluster) {
		// empty
	}

	@Override
	public void onMapPOISelected(SKMapPOI skMapPOI) {
		// empty
	}

	private SKMapCustomPOI selectedPOI;

	@Override
	public void onAnnotationSelected(SKAnnotation skAnnotation) {
		// empty
	}

	/**
	 * Stores the POI, fills the popup from the location whose Id equals the POI's unique ID and
	 * then shows it. If no location matches, the popup keeps its previous text and images.
	 */
	@Override
	public void onCustomPOISelected(SKMapCustomPOI skMapCustomPOI) {
		selectedPOI = skMapCustomPOI;

		TextView top = (TextView) mapPopup.findViewById(R.id.top_text);
		TextView bottom = (TextView) mapPopup.findViewById(R.id.bottom_text);
		ImageView left = (ImageView) mapPopup.findViewById(R.id.left_image);
		for (nl.cylero.model.Location poi : mLocations) {
			if (poi.Id == selectedPOI.getUniqueID()) {
				top.setText(poi.Name);
				String subTitle = "";
				if (poi.CommentCount == 1) {
					subTitle = "1 beoordeling";
				} else {
					subTitle = poi.CommentCount + " beoordelingen";
				}
				bottom.setText(subTitle);

				float dpSize = TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
								getResources().getDisplayMetrics());

				// A 75dp square image, for example 150px at density 2.
				Picasso.with(this)
						.load(poi.getImageUrl((int) dpSize, (int) dpSize))
						.into(left);

				ImageView imgType = (ImageView) mapPopup
						.findViewById(R.id.imgType);
				switch (poi.getType()) {
					case BEACH :
						imgType.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_naaktstranden));
						break;
					case CAMPSITE :
						imgType.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_camping));
						break;
					case ACCOMODATION :
						imgType.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_hotel));
						break;
					case WELLNESS :
						imgType.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_sauna));
						break;
					case POOL :
						imgType.setImageDrawable(getResources().getDrawable(
								R.drawable.ic_zwembaden));
						break;
					default :
						break;
				}
				break;
			}
		}

		// The click repeats the lookup from selectedPOI when the popup is tapped, so it opens
		// whichever POI is selected at that moment.
		mapPopup.findViewById(R.id.popup_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (nl.cylero.model.Location poi : mLocations) {
							if (poi.Id == selectedPOI.getUniqueID()) {

								Intent intent = new Intent(ListActivity.this,
										DetailActivity.class);
								intent.putExtra("object", poi);
								startActivity(intent);
								break;
							}
						}
					}
				});

		updatePopupPosition();
	}

	@Override
	public void onCompassSelected() {
		// empty
	}

	@Override
	public void onCurrentPositionSelected() {
		// empty
	}

	@Override
	public void onObjectSelected(int i) {
		// empty
	}

	@Override
	public void onInternationalisationCalled(int i) {
		// empty
	}

	@Override
	public void onBoundingBoxImageRendered(int i) {
		// empty
	}

	@Override
	public void onGLInitializationError(String s) {
		// empty
	}

	@Override
	public void onScreenshotReady(Bitmap bitmap) {
		// empty
	}
}
