package nl.cylero.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One group of facilities of a location: a label with its values, for example "Sport" with
 * "Tennis" and "Jeu de boules".
 */
public class Facility implements Parcelable {

    public String Label;
    public ArrayList<String> Values = new ArrayList<String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(Label);
        parcel.writeStringList(Values);
    }

    public static final Parcelable.Creator<Facility> CREATOR = new Parcelable.Creator<Facility>() {
        public Facility createFromParcel(Parcel in) {
            return new Facility(in);
        }

        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };

    public Facility (Parcel parcel) {
        Label = parcel.readString();
        parcel.readStringList(Values);
    }
}
