/*
 * Shows partner media as a thumbnail with a title. Type "0" loads url straight into the image,
 * type "1" treats url as a YouTube link and loads a thumbnail built from its video id, and any
 * other type shows a placeholder. Tapping the image of a type "1" item opens its url with
 * ACTION_VIEW; taps on other types do nothing. extractYoutubeId pulls the "v" query value, and
 * watchYoutubeVideo tries the YouTube app scheme before a web URL.
 */
package com.alrovik.partner1.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.PartnerMedia;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {
    private ArrayList<PartnerMedia> partnerMediaArrayList;

    public MediaAdapter(ArrayList<PartnerMedia> partnerMediaArrayList) {
        this.partnerMediaArrayList = partnerMediaArrayList;
    }

    @NonNull
    @Override
    public MediaAdapter.MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partner_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaAdapter.MediaViewHolder holder, int position) {
        PartnerMedia partnerMedia = partnerMediaArrayList.get(position);
        // type is compared as text, so a value such as "01" takes the placeholder branch.
        if (partnerMedia.type.equalsIgnoreCase("0")) {
            Glide
                    .with(holder.itemView.getContext())
                    .load(partnerMedia.url)
                    .into(holder.ivMedia);
        } else if (partnerMedia.type.equalsIgnoreCase("1")) {
            Glide
                    .with(holder.itemView.getContext())
                    .load("https://img.youtube.com/vi/" + extractYoutubeId(partnerMedia.url) + "/0.jpg")
                    .into(holder.ivMedia);
        } else {
            holder.ivMedia.setImageResource(R.drawable.banner_placeholder);
        }
        // The title is cleared explicitly so a recycled holder never keeps the previous item's
        // title.
        if (!Validators.isNullOrEmpty(partnerMedia.title))
            holder.tvTitle.setText(partnerMedia.title);
        else
            holder.tvTitle.setText("");
        // A new listener replaces the old one on each bind, so the tap always acts on the item now
        // bound.
        holder.ivMedia.setOnClickListener(view -> {
            if (partnerMedia.type.equalsIgnoreCase("1")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(partnerMedia.url));
                holder.itemView.getContext().startActivity(browserIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return partnerMediaArrayList.size();
    }

    /**
     * Returns the value of the "v" pair in the query, or null for a malformed URL, a URL with no
     * query, or a query with no "v".
     */
    public String extractYoutubeId(String url) {
        String query = null;
        try {
            query = new URL(url).getQuery();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        // URLs without a query string (e.g. short links) carry no "v" parameter
        if (query == null) {
            return null;
        }
        // Example: "a=1&v=xyz" splits into "a=1" and "v=xyz", giving id "xyz". If "v" appears
        // twice, the later value wins.
        String[] param = query.split("&");
        String id = null;
        for (String row : param) {
            String[] param1 = row.split("=");
            if (param1[0].equals("v")) {
                id = param1[1];
            }
        }
        return id;
    }

    /**
     * When no activity handles the vnd.youtube scheme, startActivity throws
     * ActivityNotFoundException and the web watch URL is opened instead.
     */
    public static void watchYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    protected static class MediaViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivMedia;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivMedia = itemView.findViewById(R.id.ivMedia);
        }
    }
}
