/*
 * Holds one point of interest with its text, contact details, rating counts, coordinates and
 * facilities, and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must stay in step: both handle a 15-slot string array, then a 3-slot int
 * array, then a 2-slot double array, then the facility list, in that order. Helpers test the
 * coordinates against a map bounding box, map the Type text to a LocationType, build a cropped
 * image URL and format a distance.
 */
package nl.cylero.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.skobbler.ngx.map.SKBoundingBox;

import java.util.ArrayList;

public class Location implements Parcelable {

    /**
     * Prefix of every URL built by getImageUrl, shared by all instances.
     */
    private static String baseUrl = "http://media.example";

    public String City;
    public double Lat;
    public double Long;
    public String Resume;
    public String FullDescription;
    public String Name;
    public String Type;
    public String Telephone;
    public String Address;
    public String Zipcode;
    public String Country;
    public String FacilitiesContent;
    public ImageDetails Image;
    public String DiscountContent;
    public String MemberDiscount;
    public String Url;
    public String Website;
    public int Id;
    public int CommentCount;
    public int AverageRating;
    /**
     * Starts empty so the Parcel constructor can fill it through readTypedList.
     */
    public ArrayList<Facility> Facilities = new ArrayList<Facility>();

    /**
     * Strict comparisons mean a point exactly on an edge counts as outside; latitude must lie
     * between bottom and top, longitude between left and right.
     */
    public boolean isInBoundingBox(SKBoundingBox boundingBox) {
        return (Lat > boundingBox.getBottomRightLatitude() && Lat < boundingBox.getTopLeftLatitude() &&
                Long > boundingBox.getTopLeftLongitude() && Long < boundingBox.getBottomRightLongitude());
    }

    /**
     * Matches Type case-sensitively; a null Type or any other text yields null, which callers must
     * handle.
     */
    public LocationType getType() {

        if(Type != null) {

            if(Type.equals("Beach")) {
                return LocationType.BEACH;
            } else if(Type.equals("Camping")) {
                return LocationType.CAMPSITE;
            } else if(Type.equals("Accomodation")) {
                return LocationType.ACCOMODATION;
            } else if(Type.equals("Wellness")) {
                return LocationType.WELLNESS;
            } else if(Type.equals("Swimmingpool")) {
                return LocationType.POOL;
            }
        }

        return null;
    }

    public String getImageUrl(int width, int height) {
        // For example 200, 100 and an Image.Url of "/a.jpg" give baseUrl +
        // "/CropUp/200x100/a.jpg?cropUpZoom=true"; no separator is added before Image.Url.
        return Image == null ? null : baseUrl + "/CropUp/" + width + "x" + height + Image.Url + "?cropUpZoom=true";
    }

    public String getDistance(double latStart, double longStart) {

        float results[] = new float[3];

        // Only results[0], the distance in metres, is used.
        android.location.Location.distanceBetween(latStart, longStart, Lat, Long, results);

        float distance = results[0] / 1000;

        // round the distance so it will show up nicely
        double rounded = Math.round(10 * distance) / 10.0;

        // For example 12345 m gives 12.345, round(123.45) is 123, so the text is "12.3 km".
        return rounded + " km";
    }

    @Override
    public String toString() {
        return "Location => City: " + City;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // This slot order fixes the indices read back in the Parcel constructor; only Image's URL
        // is kept, as null when there is no image.
        String[] dataString = new String[] { City, Resume, FullDescription, Name, Type, Telephone, Address,
                Zipcode, Country, FacilitiesContent, Image == null ? null : Image.Url, DiscountContent, MemberDiscount, Url, Website };

        int[] dataInt = new int[] { Id, CommentCount, AverageRating };
        double[] dataDouble = new double[] { Lat, Long };

        parcel.writeStringArray(dataString);
        parcel.writeIntArray(dataInt);
        parcel.writeDoubleArray(dataDouble);

        parcel.writeTypedList(Facilities);
    }

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public Location (Parcel parcel) {
        // Must match the 15 strings written by writeToParcel.
        String[] dataString = new String[15];
        parcel.readStringArray(dataString);

        City = dataString[0];
        Resume = dataString[1];
        FullDescription = dataString[2];
        Name = dataString[3];
        Type = dataString[4];
        Telephone = dataString[5];
        Address = dataString[6];
        Zipcode = dataString[7];
        Country = dataString[8];
        FacilitiesContent = dataString[9];
        // Always created, so after unparcelling Image is non-null even when its Url is null.
        Image = new ImageDetails();
        Image.Url = dataString[10];
        DiscountContent = dataString[11];
        MemberDiscount = dataString[12];
        Url = dataString[13];
        Website = dataString[14];

        int[] dataInt = new int[3];
        parcel.readIntArray(dataInt);

        Id = dataInt[0];
        CommentCount = dataInt[1];
        AverageRating = dataInt[2];

        double[] dataDouble = new double[2];
        parcel.readDoubleArray(dataDouble);

        Lat = dataDouble[0];
        Long = dataDouble[1];

        parcel.readTypedList(Facilities, Facility.CREATOR);
    }

    public class ImageDetails {
        public String Url;
    }
}
