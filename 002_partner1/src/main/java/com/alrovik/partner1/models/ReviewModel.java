/*
 * Holds review statistics (new review count, total rating and final score) and two lists of latest
 * reviews.
 */
package com.alrovik.partner1.models;

import java.util.ArrayList;

public class ReviewModel {

    public int new_review_count;
    public int total_rating;
    public float final_review;

    public ArrayList<LatestReviewModel> last_reviews;
    public ArrayList<LatestReviewModel> reviewList;
}
