/*
 * Loads the logged-in restaurant's reviews into a RecyclerView and lets each one be answered.
 * initViews binds the views and an adapter over the reviews list. onViewCreated then calls
 * fetchReviews, which refills that list in place and switches the loading and empty views. Tapping
 * a review opens ReviewResponseFragment, and a saved response triggers a fresh fetch so the list
 * shows it.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.ReviewListAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.LatestReviewModel;
import com.alrovik.partner1.models.ReviewModel;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All the restaurant's reviews, newest first, each with its response or a Respond button.
 */
public class ReviewListFragment extends BaseFragment {

    private RecyclerView rvReview;
    private LinearLayout llNoRecord, llLoading;
    private ReviewListAdapter reviewListAdapter;
    /**
     * Shared with the adapter. fetchReviews clears and refills it rather than replacing it, so the
     * adapter keeps pointing at the current data.
     */
    private ArrayList<LatestReviewModel> reviews = new ArrayList<>();

    public static ReviewListFragment getInstance() {
        return new ReviewListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_review_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses llLoading and the adapter, so it must run after initViews has bound them.
        fetchReviews();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        rvReview = view.findViewById(R.id.rvReview);
        llNoRecord = view.findViewById(R.id.llNoRecord);
        llLoading = view.findViewById(R.id.llLoading);
        // The click callback's item is cast to LatestReviewModel, matching the list's element
        // type.
        reviewListAdapter = new ReviewListAdapter(reviews, (position, item) -> openResponse((LatestReviewModel) item));
        rvReview.setLayoutManager(new LinearLayoutManager(getContext()));
        rvReview.setAdapter(reviewListAdapter);
    }

    private void fetchReviews() {
        llLoading.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("restaurant_id", loggedInRestaurant.id);
        AndroidNetworking.get(ApiEndPoints.reviews)
                .addQueryParameter(params)
                .build()
                .getAsObject(ReviewModel.class, new ParsedRequestListener<ReviewModel>() {
                    @Override
                    public void onResponse(ReviewModel response) {
                        reviews.clear();
                        // A null reviewList is treated as no reviews, so the empty view shows
                        // instead of the code failing.
                        if (response.reviewList != null)
                            reviews.addAll(response.reviewList);
                        reviewListAdapter.notifyDataSetChanged();
                        llLoading.setVisibility(View.GONE);
                        llNoRecord.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the earlier rows are left in the list and the no-records view
                        // is made visible.
                        anError.printStackTrace();
                        llLoading.setVisibility(View.GONE);
                        llNoRecord.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Opens the response sheet for the review; once a response is saved, the list is reloaded.
     */
    private void openResponse(LatestReviewModel review) {
        ReviewResponseFragment dialogFragment = ReviewResponseFragment.getInstance(review);
        dialogFragment.show(getChildFragmentManager(), "response");
        // The listener is set after show, but before a response can be saved. Its data is ignored
        // and the whole list is fetched again.
        dialogFragment.setDialogDismissListener(data -> fetchReviews());
    }
}
