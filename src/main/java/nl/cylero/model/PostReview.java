/*
 * Data sent when submitting a review: contact details, seven integer ratings, a message and the
 * target location's Id.
 */
package nl.cylero.model;

public class PostReview {

    public String Name;
    public String Email;
    public int RatingService;
    public int RatingFaciliteiten;
    public int RatingPrettig;
    public int RatingHygiene;
    public int RatingKindvriendelijk;
    public int RatingLigging;
    public int RatingEtenEnDrinken;
    public String Message;
    public int LocationId;
}
