/*
 * Renders a mixed list of report rows in a RecyclerView. Each ReportTextModel entry becomes either
 * a header line or a title/count/value line, and any other object gets an empty placeholder row.
 * getItemViewType returns a layout resource id, onCreateViewHolder inflates that same id and picks
 * the holder class from it, and onBindViewHolder fills in only the report holder.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.ReportTextModel;

import java.util.ArrayList;

public class FullReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is held by reference, not copied, so later edits to it show up only after
     * the caller triggers a notify. It may hold objects of any type.
     */
    public ArrayList<Object> objects;

    public FullReportAdapter(ArrayList<Object> objects) {
        this.objects = objects;
    }

    @Override
    public int getItemViewType(int position) {

        // Using the layout id as the view type lets onCreateViewHolder pass viewType straight to
        // inflate, with no separate lookup table.
        if (objects.get(position) instanceof ReportTextModel)
            return R.layout.item_report_simple;
        return R.layout.item_cart_product_empty;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Any exception in binding is printed and swallowed, leaving the row as it was. An example
        // is a ClassCastException from an unexpected holder.
        try {
            // Placeholder rows are skipped here, so their EmptyViewHolder is never cast to
            // ReportSimpleViewHolder.
            if(getItemViewType(position) == R.layout.item_report_simple){
                ReportSimpleViewHolder reportSimpleViewHolder = (ReportSimpleViewHolder) holder;
                ReportTextModel reportTextModel = (ReportTextModel)objects.get(position);

                // Both branches set the visibility of llHeader and of llBody, because a recycled
                // holder may still be showing the other section.
                if(reportTextModel.isHeader){
                    reportSimpleViewHolder.llBody.setVisibility(View.GONE);
                    reportSimpleViewHolder.llHeader.setVisibility(View.VISIBLE);

                    reportSimpleViewHolder.tvHeaderText.setText(reportTextModel.title);
                }else{
                    reportSimpleViewHolder.llHeader.setVisibility(View.GONE);
                    reportSimpleViewHolder.llBody.setVisibility(View.VISIBLE);

                    reportSimpleViewHolder.tvTitle.setText(reportTextModel.title);
                    reportSimpleViewHolder.tvCount.setText(reportTextModel.orderCount);
                    // Payment-section rows show orderCount as the value. Other rows show
                    // totalPrice, falling back to orderCount when totalPrice is null or empty.
                    if(reportTextModel.isPaymentSection){
                        reportSimpleViewHolder.tvValue.setText(reportTextModel.orderCount);
                    }else if(!Validators.isNullOrEmpty(reportTextModel.totalPrice)){
                        reportSimpleViewHolder.tvValue.setText(reportTextModel.totalPrice);
                    }else{
                        reportSimpleViewHolder.tvValue.setText(reportTextModel.orderCount);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the report layout gets a holder with view references. Every other view type gets a
        // holder that binds nothing.
        if(viewType == R.layout.item_report_simple){
            return new ReportSimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        }
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Holds one layout with two sections. llHeader shows just tvHeaderText, and llBody shows the
     * title, count and value.
     */
    class ReportSimpleViewHolder extends RecyclerView.ViewHolder{
        private TextView tvHeaderText, tvCount, tvTitle, tvValue;
        private ConstraintLayout llBody;
        private LinearLayout llHeader;

        public ReportSimpleViewHolder(View itemView) {
            super(itemView);
            tvHeaderText = itemView.findViewById(R.id.tvHeaderText);
            llHeader = itemView.findViewById(R.id.llHeader);
            tvCount = itemView.findViewById(R.id.tvCount);
            llBody = itemView.findViewById(R.id.llBody);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvValue = itemView.findViewById(R.id.tvValue);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
