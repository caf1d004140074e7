/*
 * Shows the review dashboard for the logged-in restaurant: the average rating, the total and
 * unread counts, and a swipeable pager of the latest reviews with a dot indicator. onViewCreated
 * starts fetchData, which runs fetchReviews on a new thread. The network callback refills
 * reviewArrayList, the list handed to the pager adapter in initViews, then calls setUpViews to
 * fill the header. The respond button opens a response dialog for the review on the current page,
 * and closing that dialog calls fetchData again, so the screen reloads after each reply. The
 * new-review panel and the respond panel both open the full review list.
 */
package com.alrovik.partner1.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.RecentReviewViewPagerAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.DialogDismissListener;
import com.alrovik.partner1.models.LatestReviewModel;
import com.alrovik.partner1.models.ReviewModel;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.HashMap;

public class ReviewFragment extends BaseFragment {
    private ViewPagerIndicator viewPagerIndicator;
    private LinearLayout llMainLayout, llNewReview, llRespond,llNoRecords,llLoading;
    private TextView tvClickToView, tvComplaintView, tvRecentView;
    private RelativeLayout rlAvgUnreadCount, rlComplaintUnreadCount, rlRecentUnreadCount;
    private TextView tvAvgReview, tvAvgTotalReviews, tvAvgMessageCount, tvComplaintCount, tvRecentMessageCount;
    private ViewPager vpRecentReview;
    private TextView tvRespond, tvAvgNewReview, tvPeriviousStatus, tvPeriviousComplaint,tvViewAll;
    private SimpleRatingBar rbAvgRatings;
    private RecentReviewViewPagerAdapter vpAdapter;
    /**
     * Holds the cards shown by the pager. It is cleared and refilled in place, then the adapter is
     * notified, and is never reassigned. Items are stored as Object and cast to LatestReviewModel
     * when read.
     */
    private ArrayList<Object> reviewArrayList = new ArrayList<>();
    /**
     * The last successful response. It is null until the first response arrives, and while it is
     * null setUpViews changes nothing.
     */
    private ReviewModel reviewModel;

    public static ReviewFragment getInstance() {
        return new ReviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reviews_ratings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts before the listeners are set, but it returns at once because the work
        // runs on another thread.
        fetchData();
        setListener();
    }

    private void setListener() {
        try {
            tvRespond.setOnClickListener(view -> {
                openResponceBottomsheet();
            });
            vpRecentReview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Runs on every scroll callback. The respond button is shown only when the
                    // review on the current position has no responce yet. INVISIBLE keeps its
                    // layout space, so the pager does not shift. The size check stops
                    // get(position) from throwing while the list is still empty.
                    if (reviewArrayList.size() > 0) {
                        if (Validators.isNullOrEmpty(((LatestReviewModel) reviewArrayList.get(position)).responce))
                            tvRespond.setVisibility(View.VISIBLE);
                        else
                            tvRespond.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Replaces whatever fills this fragment's container (getId()) with the review list.
            // The back-stack entry lets Back return to this dashboard; the respond panel below
            // does the same.
            llNewReview.setOnClickListener(view -> {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(getId(), ReviewListFragment.getInstance(), "Reviews");
                fragmentTransaction.addToBackStack("reviews");
                fragmentTransaction.commit();
            });
            llRespond.setOnClickListener(view -> {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(getId(), ReviewListFragment.getInstance(), "Reviews");
                fragmentTransaction.addToBackStack("reviews");
                fragmentTransaction.commit();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchData() {
        // Moves the request setup off the calling thread. The views touched inside fetchReviews
        // are changed through runOnUiThread, after checking that the fragment is still attached.
        new Thread(this::fetchReviews).start();
    }

    private void fetchReviews() {
        try {
            if (getActivity()!=null)
                getActivity().runOnUiThread(() -> llLoading.setVisibility(View.VISIBLE));
            HashMap<String, String> params = new HashMap<>();
            // Sends the logged-in restaurant's id from stored preferences as the restaurant_id
            // query parameter of the reviews "home/" request.
            params.put("restaurant_id", myApp.getMyPreferences().getLoggedInRestaurant().id);
            AndroidNetworking.get(ApiEndPoints.reviews + "home/")
                    .addQueryParameter(params)
                    .build()
                    .getAsObject(ReviewModel.class, new ParsedRequestListener<ReviewModel>() {
                        @Override
                        public void onResponse(ReviewModel response) {
                            try {
                                reviewModel = response;
                                // The list, the indicator and the header are updated only when
                                // last_reviews is present. If it is null, setUpViews is skipped
                                // and the header keeps its previous values, although the loading
                                // view is still hidden.
                                if (reviewModel.last_reviews != null) {
                                    reviewArrayList.clear();
                                    reviewArrayList.addAll(reviewModel.last_reviews);
                                    vpAdapter.notifyDataSetChanged();
                                    // The indicator is given the item count again on each refresh,
                                    // so 3 reviews draw 3 dots.
                                    viewPagerIndicator.setViewPager(vpRecentReview, reviewArrayList.size());
                                    setUpViews();
                                }
                                if (getActivity()!=null)
                                    getActivity().runOnUiThread(() -> llLoading.setVisibility(View.GONE));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a failed request the loading view is hidden and the no-records
                            // panel is shown in its place.
                            anError.printStackTrace();
                            if (getActivity()!=null)
                                getActivity().runOnUiThread(() -> {
                                    llLoading.setVisibility(View.GONE);
                                    llNoRecords.setVisibility(View.VISIBLE);
                                });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpViews() {
        try {
            if (reviewModel != null) {
                // Underlines both "view" links each time the header is filled.
                tvViewAll.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvRecentView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                // A present final_review is formatted with MyApp.df and suffixed with "/5", and it
                // also sets the rating bar. When it is missing, the text reads "0/0" and the bar
                // is left as it was.
                if (!Validators.isNullOrEmpty(reviewModel.final_review)) {
                    tvAvgReview.setText(MyApp.df.format(reviewModel.final_review) + "/5");
                    rbAvgRatings.setRating(reviewModel.final_review);
                } else {
                    tvAvgReview.setText("0/0");
                }
                tvAvgTotalReviews.setText(reviewModel.total_rating + " total reviews");
                // A positive count shows both unread badges with the same number. For example, 2
                // gives "2" in each badge and "New Review (2)". A zero or negative count hides the
                // badges and the new-review label, sets both link texts to "View all" and greys
                // out both panels.
                if (reviewModel.new_review_count > 0) {
                    rlAvgUnreadCount.setVisibility(View.VISIBLE);
                    tvAvgMessageCount.setText(String.valueOf(reviewModel.new_review_count));
                    rlRecentUnreadCount.setVisibility(View.VISIBLE);
                    tvRecentMessageCount.setText(String.valueOf(reviewModel.new_review_count));
                    tvAvgNewReview.setText("New Review (" + reviewModel.new_review_count + ")");
                    tvRecentView.setText("View");
                } else {
                    rlAvgUnreadCount.setVisibility(View.GONE);
                    rlRecentUnreadCount.setVisibility(View.GONE);
                    tvViewAll.setText("View all");
                    tvAvgNewReview.setVisibility(View.INVISIBLE);
                    llNewReview.setBackgroundResource(R.drawable.bottom_rounded_filled_grey);
                    tvRecentView.setText("View all");
                    llRespond.setBackgroundResource(R.drawable.bottom_rounded_filled_grey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openResponceBottomsheet() {
        try {
            // Uses the review on the pager's current page. If the list is empty, get throws, the
            // exception is caught and printed, and no dialog opens.
            ReviewResponseFragment dialogFragment = ReviewResponseFragment.getInstance((LatestReviewModel) reviewArrayList.get(vpRecentReview.getCurrentItem()));
            dialogFragment.show(getChildFragmentManager(), "response");
            dialogFragment.setDialogDismissListener(new DialogDismissListener() {
                @Override
                public void onDialogDismiss(Object data) {
                    // Any dismissal of the response dialog reloads the dashboard, whatever data it
                    // passes back.
                    fetchData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();

    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The pager adapter is built here with reviewArrayList, which fetchReviews later refills,
        // so these views must be bound before a response arrives.
        try {
            llMainLayout = view.findViewById(R.id.llMainLayout);
            tvAvgReview = view.findViewById(R.id.tvRating);
            tvAvgTotalReviews = view.findViewById(R.id.tvTotalreview);
            rlAvgUnreadCount = view.findViewById(R.id.rlAvgUnreadCount);
            tvAvgMessageCount = view.findViewById(R.id.tvAvgUnreadCount);
            rlRecentUnreadCount = view.findViewById(R.id.rlUnreadCount);
            tvRecentMessageCount = view.findViewById(R.id.tvRecentUnreadCount);
            rbAvgRatings = view.findViewById(R.id.rating);
            tvViewAll = view.findViewById(R.id.tvViewAll);
            tvAvgNewReview = view.findViewById(R.id.tvAvgNewReview);
            llNewReview = view.findViewById(R.id.llNewReview);
            tvRespond = view.findViewById(R.id.tvRespond);
            tvRecentView = view.findViewById(R.id.tvViewRecent);
            llRespond = view.findViewById(R.id.llRespond);
            llNoRecords = view.findViewById(R.id.llNoRecord);
            llLoading = view.findViewById(R.id.llLoading);
            vpRecentReview = view.findViewById(R.id.vpReview);
            viewPagerIndicator = view.findViewById(R.id.circleIndicator);
            vpAdapter = new RecentReviewViewPagerAdapter(getActivity(), reviewArrayList);
            vpRecentReview.setAdapter(vpAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
