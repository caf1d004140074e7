/*
 * Binds each LatestReviewModel: the rating as text and stars, the first name, the message, and the
 * created date converted from yyyy-MM-dd to dd/MM/yyyy. Below that comes either the response block
 * or the respond button, chosen by whether responce has text. Only the respond button reacts to
 * taps; it reports the position and the review to the listener.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.LatestReviewModel;

import java.util.ArrayList;

/**
 * The full review list: rating, customer, message and date, then the response when there is one
 * or a Respond button when there is none.
 */
public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewViewHolder> {

    private ArrayList<LatestReviewModel> reviews;
    private RecyclerViewItemClickListener respondClickListener;

    public ReviewListAdapter(ArrayList<LatestReviewModel> reviews, RecyclerViewItemClickListener respondClickListener) {
        this.reviews = reviews;
        this.respondClickListener = respondClickListener;
    }

    @NonNull
    @Override
    public ReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.review_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewViewHolder holder, int position) {
        LatestReviewModel review = reviews.get(position);
        // A rating like "4.5" gives "4.5/5" and 4.5 stars; a non-numeric string makes parseFloat
        // throw NumberFormatException.
        if (!Validators.isNullOrEmpty(review.rating)) {
            holder.tvRating.setText(review.rating + "/5");
            holder.rating.setRating(Float.parseFloat(review.rating));
        } else {
            // A missing rating shows "0/0" and empty stars, set explicitly so a recycled row drops
            // the previous rating.
            holder.tvRating.setText("0/0");
            holder.rating.setRating(0);
        }
        holder.tvName.setText(review.first_name);
        holder.tvMessage.setText(review.message);
        holder.tvDate.setText(CommonFunctions.formatUnknownDateTime(review.created, "yyyy-MM-dd", "dd/MM/yyyy"));
        // One flag drives both views, so exactly one of the response block and the respond button
        // is visible.
        boolean responded = !Validators.isNullOrEmpty(review.responce);
        // The text is cleared when there is no response, so a recycled row does not keep an old
        // response even while hidden.
        holder.tvResponce.setText(responded ? review.responce : "");
        holder.llResponce.setVisibility(responded ? View.VISIBLE : View.GONE);
        holder.llMakeResponce.setVisibility(responded ? View.GONE : View.VISIBLE);
        // Set on every row but reachable only while the button is visible, which is for reviews
        // without a response.
        holder.llMakeResponce.setOnClickListener(view -> respondClickListener.onItemClick(holder.getAdapterPosition(), review));
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    protected static class ReviewViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvRating, tvMessage, tvDate, tvResponce;
        private SimpleRatingBar rating;
        private View llResponce, llMakeResponce;

        public ReviewViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvRating = itemView.findViewById(R.id.tvRating);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvResponce = itemView.findViewById(R.id.tvResponce);
            rating = itemView.findViewById(R.id.rating);
            llResponce = itemView.findViewById(R.id.llResponce);
            llMakeResponce = itemView.findViewById(R.id.llMakeResponce);
        }
    }
}
