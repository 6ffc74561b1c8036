/*
 * Loads locations per country code and filters them for the app's lists and map. Each country's
 * list is read from a JSON file in app storage, or from the bundled assets when none has been
 * stored. It is parsed once and then kept in a static map for later calls. A stored file older
 * than a week, or a missing one, starts a background download whose result is written back to
 * storage. The filter methods each rebuild the combined list from every country code and then
 * select by type, discount, favorite, city, id or bounding box.
 */
package nl.cylero.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.skobbler.ngx.map.SKBoundingBox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.cylero.ApiManager;
import nl.cylero.model.Location;
import nl.cylero.model.LocationType;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationHelper {
	public static String TAG = "LocationHelper";

	/**
	 * In-memory cache keyed by lower-case country code; created on first load and never cleared
	 * here.
	 */
	public static Map<String, List<Location>> sCountryLocations;

	// Gets all locations with a member discount by types
    public static List<Location> getMemberDiscountLocations(Context ctx, List<LocationType> types) {
		// getAllAvailableLocations always returns a list, possibly empty, so the null check never
		// skips the loop.
		List<Location> locationList = getAllAvailableLocations(ctx);
		List<Location> filteredList = new ArrayList<Location>();

		if (locationList != null) {
			for (Location location : locationList) {
				LocationType itemtype = location.getType();
				if (itemtype != null) {
					if (types.contains(itemtype)) {
						// Keeps only locations whose MemberDiscount is non-empty.
						if (!location.MemberDiscount.isEmpty()) {
							filteredList.add(location);
						}
					}
				}

			}
		}

		return filteredList;
	}

	// Gets all favorite locations by member types
	public static List<Location> getFavoriteLocations(Context ctx, List<LocationType> types) {
		List<Location> locationList = getAllAvailableLocations(ctx);
		List<Location> filteredList = new ArrayList<Location>();

		if (locationList != null) {
			for (Location location : locationList) {
				LocationType itemtype = location.getType();
				if (itemtype != null) {
					if (types.contains(itemtype)) {
						// Favorite state comes from PreferenceHelper, which keeps favorites by
						// location id.
						if (PreferenceHelper.isFavorited(ctx, location.Id)) {
							filteredList.add(location);
						}
					}
				}

			}
		}
		
		return filteredList;
	}

	// Gets a location by its id
    public static Location getLocationById(Context ctx, int Id) {
		// Linear scan that returns the first location with a matching id, or null if there is
		// none.
		List<Location> locationList = getAllAvailableLocations(ctx);

		for (Location location : locationList) {
			if (location.Id == Id)
				return location;
		}
		
		return null;
	}
	
	// Gets all locations by Bounding Box
	public static List<Location> getLocationsByBoundingBox(Context ctx, SKBoundingBox boundingBox) {
		List<Location> locationList = getAllAvailableLocations(ctx);
		List<Location> filteredList = new ArrayList<Location>();
		
		if (locationList != null) {
			for (Location location : locationList) {
				// Strict comparisons, so a location lying exactly on an edge is left out. With a
				// box from latitude 52 down to 51 and longitude 4 to 5, a point at 51.5, 4.5 is
				// kept.
				if (location.Lat > boundingBox.getBottomRightLatitude() && location.Lat < boundingBox.getTopLeftLatitude()) {
					if (location.Long > boundingBox.getTopLeftLongitude() && location.Long < boundingBox.getBottomRightLongitude()) {
						filteredList.add(location);
					}

				}
			}
		}
		
		return filteredList;
	}
	
	// Gets all locations by member types
	public static List<Location> getLocationsByTypes(Context ctx, List<LocationType> types) {
		List<Location> locationList = getAllAvailableLocations(ctx);
		List<Location> filteredList = new ArrayList<Location>();
		
		if (locationList != null) {
			for (Location location : locationList) {
				LocationType itemtype = location.getType();
				if (itemtype != null) {
					if (types.contains(itemtype)) {
						filteredList.add(location);
					}
				}

			}
		}
		
		return filteredList;
	}
	
	// Gets all locations by member types and city
	public static List<Location> getLocationsByCity(Context ctx, List<LocationType> types, String city) {
		List<Location> locationList = getAllAvailableLocations(ctx);
		List<Location> filteredList = new ArrayList<Location>();
		
		if (locationList != null) {
			for (Location location : locationList) {
				LocationType itemtype = location.getType();
				if (itemtype != null) {
					if (types.contains(itemtype)) {
						// Match is exact and case-sensitive, and locations without a city are
						// skipped.
						if (!TextUtils.isEmpty(location.City)) {
							if (location.City.equals(city))  {
								filteredList.add(location);
							}

						}
					}
				}

			}
		}
		
		return filteredList;
	}
	
	// Gets all locations by type
	public static List<Location> getLocationsByType(Context ctx, LocationType type) {
		List<Location> locationList = getAllAvailableLocations(ctx);
		List<Location> filteredList = new ArrayList<Location>();

		if (locationList != null) {
			for (Location location : locationList) {
				LocationType itemtype = location.getType();
				if (itemtype != null) {
					if (itemtype.equals(type)) {
						filteredList.add(location);
					}

				}
			}
		}

		return filteredList;
	}
	
	/**
	 * Concatenates the lists for all country codes in the order of codes. A country that cannot be
	 * loaded adds nothing.
	 */
	public static List<Location> getAllAvailableLocations(Context ctx) {
		List<Location> locationList = new ArrayList<Location>();
		
		List<String> countries = new ArrayList<String>();
		for (Object country : codes) {
			countries.add(country.toString().toLowerCase());
		}

		for (String country : countries) {
			System.out.println("loading "+country);
			List<Location> countryLocationList = getLocations(ctx, country);
			if (countryLocationList != null) {
				locationList.addAll(countryLocationList);
			}
		}
		
		return locationList;
    }
	
	// Read location data from JSON file
    public static List<Location> getLocations(Context ctx, String country) {
    	// The country becomes part of a filename, so only letters are accepted; every entry in
    	// codes passes.
    	if (!isAlpha(country)) {
    		// Country format not correct
    		throw new RuntimeException("Invalid country");
    	}
    	
    	if (sCountryLocations != null && sCountryLocations.containsKey(country)) {
    		List<Location> locations = sCountryLocations.get(country);
    		// A cached null entry falls through and loads the country again.
    		if (locations != null) {
    			System.out.println("from memory!");
    			return locations;
    		}
    	}
    	
    	String filename = "nfn_locations_"+country+".json";
    	
    	System.out.println("opening "+filename);
    	// A missing stored file starts a download and then falls back to assets. The download is
    	// asynchronous, so this call never sees its result.
    	String content = StorageHelper.readContent(ctx, filename);
    	if (content == null) {
    		Log.i(TAG, "Content wasn't saved to SDCard");
    		downloadLocations(ctx, country);
    		// Check if file is in assets folder
    		content = StorageHelper.readContentFromAssets(ctx, filename);
    		if (content == null) {
    			Log.e(TAG, "Content couldn't be found in assets folder");
    			return null;
    		}
    	} else {
    		// A stale file is still used now; the refreshed copy is written later and takes effect
    		// only when a call misses the in-memory cache.
    		if (StorageHelper.isOld(ctx, filename)) {
				downloadLocations(ctx, country);
			}
    	}
    	
		System.out.println("Content: "+content);
		
    	Gson gson = new Gson();
    	List<Location> locations = gson.fromJson(content, new TypeToken<List<Location>>(){}.getType());

        if (sCountryLocations == null)
        	sCountryLocations = new HashMap<String, List<Location>>();
    	
    	// The parsed list is cached whether it came from storage or assets.
    	sCountryLocations.put(country, locations);
    	
    	return locations;
    }
    
    /**
     * Fire-and-forget fetch of one country's JSON; failures are ignored. On success the body's
     * lines are joined without separators and saved under the filename getLocations reads.
     */
    private static void downloadLocations(final Context ctx, final String country) {
		System.out.println("downloading locations for "+country);
    	ApiManager.getLocations(ctx, country, new Callback<Response>() {
			@Override
			public void failure(RetrofitError retrofitError) {}

			@Override
			public void success(Response response, Response response2) {
				InputStream inputStream = null;
				try {
					inputStream = response.getBody().in();
					BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder total = new StringBuilder();
					String line;
					while ((line = r.readLine()) != null) {
						total.append(line);
					}
					StorageHelper.writeContent(ctx, "nfn_locations_"+country+".json", total.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
    }

    private static boolean isAlpha(String name) {
        return name.matches("[a-zA-Z]+");
    }
    
    /**
     * 21 upper-case country codes that drive getAllAvailableLocations; they are lower-cased before
     * use.
     */
    public static List codes = Arrays.asList(new String[]{"NL", "BE", "LU", "FR", "DE", "ES", "IT", "HR", "PT", "GB", "NO", "DK", "SE", "CH", "AT", "GR", "HU", "CZ", "SK", "PL", "IC"});
    
    // Sort locations based on distance
    public static List<Location> sortLocations(List<Location> locations, final double myLatitude, final double myLongitude) {
		// Recomputes both distances on every comparison; distanceBetween puts the distance in
		// metres at index 0.
		Comparator<Location> comp = new Comparator<Location>() {
			@Override
			public int compare(Location o1, Location o2) {
				float result1[] = new float[3];
				android.location.Location.distanceBetween(myLatitude, myLongitude, o1.Lat, o1.Long, result1);
				Float distance1 = result1[0];
				float result2[] = new float[3];
				android.location.Location.distanceBetween(myLatitude, myLongitude, o2.Lat, o2.Long, result2);
				Float distance2 = result2[0];
				return distance1.compareTo(distance2);
			}
		};
		// Sorts the given list in place, nearest first, and returns that same list.
		Collections.sort(locations, comp);
		return locations;
	}
}
