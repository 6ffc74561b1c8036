/*
 * A review as read back: author name, posting time, the same seven integer ratings as PostReview
 * and a message.
 */
package nl.cylero.model;

import java.util.Date;

public class Review {

    public String Name;
    public Date Posted;
    public int RatingService;
    public int RatingFaciliteiten;
    public int RatingPrettig;
    public int RatingHygiene;
    public int RatingKindvriendelijk;
    public int RatingLigging;
    public int RatingEtenEnDrinken;
    public String Message;
}
