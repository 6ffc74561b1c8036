/*
 * Checks the Location model on the location LocationHelper finds for id 1001: how the raw Type
 * string maps to a LocationType, the distance text, the cropped image URL, and a round trip
 * through a Parcel that must keep every field and the nested facilities.
 */
package nl.cylero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;

import nl.cylero.helpers.LocationHelper;
import nl.cylero.model.Location;
import nl.cylero.model.LocationType;

public class LocationTest extends AppTest {

    @Test
    public void typeFollowsTheExactTypeString() {
        Location location = LocationHelper.getLocationById(app, 1001);
        // Each raw string pairs with the type at the same index: "Camping" gives CAMPSITE and
        // "Swimmingpool" gives POOL, while lower-case "beach" and null both give null, so matching
        // is case-sensitive and has no default type.
        String[] types = {"Beach", "Camping", "Accomodation", "Wellness", "Swimmingpool", "beach", null};
        LocationType[] expected = {LocationType.BEACH, LocationType.CAMPSITE, LocationType.ACCOMODATION,
                LocationType.WELLNESS, LocationType.POOL, null, null};
        for (int i = 0; i < types.length; i++) {
            location.Type = types[i];
            // The raw string is the assertion message, so a failure names the case that broke.
            assertEquals(types[i], expected[i], location.getType());
        }
    }

    @Test
    public void distanceIsInKilometresWithOneDecimal() {
        Location location = LocationHelper.getLocationById(app, 1001);
        // The first point yields 0.0 km, so location 1001 lies within 50 m of it; the second is
        // 0.1 degree of latitude further south, about 11.1 km, which shows the text is kilometres
        // rounded to one decimal with a " km" suffix.
        assertEquals("0.0 km", location.getDistance(52.3005, 5.6203));
        assertEquals("11.1 km", location.getDistance(52.2005, 5.6203));
    }

    @Test
    public void imageUrlIsCroppedToTheSizeAsked() {
        Location location = LocationHelper.getLocationById(app, 1001);
        // The asked width and height appear as 200x100 ahead of the image's own path.
        assertEquals("http://media.example/CropUp/200x100/media/1001/zonnehoek.jpg?cropUpZoom=true", location.getImageUrl(200, 100));
        // With no Image at all, getImageUrl gives null rather than throwing.
        location.Image = null;
        assertNull(location.getImageUrl(200, 100));
    }

    @Test
    public void parcelKeepsEveryFieldAndFacility() {
        Location location = LocationHelper.getLocationById(app, 1001);
        Parcel parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        // Rewinding to 0 makes CREATOR read from the start of what writeToParcel wrote; without it
        // reading would begin past the written data.
        parcel.setDataPosition(0);
        Location copy = Location.CREATOR.createFromParcel(parcel);

        // Concatenating the fields compares them all in one assertion, so a field dropped or read
        // back in the wrong order changes the string.
        assertEquals(location.Name + location.City + location.Telephone + location.Website + location.MemberDiscount
                + location.DiscountContent + location.Image.Url + location.Lat + location.Long + location.Id
                + location.CommentCount + location.AverageRating, copy.Name + copy.City + copy.Telephone + copy.Website
                + copy.MemberDiscount + copy.DiscountContent + copy.Image.Url + copy.Lat + copy.Long + copy.Id
                + copy.CommentCount + copy.AverageRating);
        // Facilities are checked by nested index: the second facility's label and the second value
        // inside it.
        assertEquals(2, copy.Facilities.size());
        assertEquals("Sanitair", copy.Facilities.get(1).Label);
        assertEquals("Babybad", copy.Facilities.get(1).Values.get(1));

        // Even when written with a null Image, the copy has an Image object whose Url is null, so
        // the reader builds an Image in both cases.
        location.Image = null;
        parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNull(Location.CREATOR.createFromParcel(parcel).Image.Url);
    }
}
