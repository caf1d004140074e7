/*
 * Shows card readers as a single-choice radio list whose items may be MerchantCardReader models or
 * Stripe Terminal Reader objects. The choice lives in selectedId. A merchant reader is keyed by
 * its id, and a Terminal reader by its id or, when that is null, by its serial number. Each bind
 * checks the radio button whose key matches selectedId, ignoring case. A tap updates selectedId,
 * refreshes the list and reports the position and the reader to the listener.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stripe.stripeterminal.external.models.Reader;
import com.alrovik.partner1.R;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.MerchantCardReader;

import java.util.ArrayList;

public class CardReaderAdapter extends RecyclerView.Adapter<CardReaderAdapter.ItemViewHolder> {
    private ArrayList<Object> cardReaderObjects;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Public so a caller can preselect a reader before the rows bind.
     */
    public String selectedId = "";
    /**
     * The radio button checked by the last tap. The next tap unchecks it directly, so the change
     * shows before the rebind runs.
     */
    private RadioButton checkedRadioButton;

    public CardReaderAdapter(ArrayList<Object> cardReaderObjects, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.cardReaderObjects = cardReaderObjects;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Replaces the list reference and rebinds every row. selectedId is kept, so a reader with the
     * same key stays checked.
     */
    public void updateReaders(ArrayList<Object> readers) {
        this.cardReaderObjects = readers;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cardreader,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        // Items are tested by type one after the other; an item of neither type gets no text,
        // check state or click listener from this bind.
        if (cardReaderObjects.get(position) instanceof MerchantCardReader) {
            MerchantCardReader reader = (MerchantCardReader) cardReaderObjects.get(position);
            holder.rbItem.setChecked(selectedId != null && selectedId.equalsIgnoreCase(reader.id));
            holder.tvName.setText(reader.name);
            holder.itemView.setOnClickListener(view -> {
                selectedId = reader.id;
                // notifyDataSetChanged rebinds all rows from selectedId, which unchecks every
                // other visible row.
                notifyDataSetChanged();
                if (checkedRadioButton != null) {
                    checkedRadioButton.setChecked(false);
                }
                checkedRadioButton = holder.rbItem;
                holder.rbItem.setChecked(true);
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemClick(position, reader);
                }
            });
        }
        if (cardReaderObjects.get(position) instanceof Reader) {
            Reader reader = (Reader) cardReaderObjects.get(position);
            // Uses the same key rule as the click handler below: the id first, with the serial
            // number as fallback, so a reader without an id can still be selected.
            if (reader.getId() != null) {
                holder.rbItem.setChecked(selectedId != null && selectedId.equalsIgnoreCase(reader.getId()));
            } else {

                holder.rbItem.setChecked(selectedId != null && selectedId.equalsIgnoreCase(reader.getSerialNumber()));
            }
            // A reader with no label is shown by its serial number.
            if (reader.getLabel() == null) {
                holder.tvName.setText(reader.getSerialNumber());
            } else {
                holder.tvName.setText(reader.getLabel());
            }

            holder.itemView.setOnClickListener(view -> {
                if (reader.getId() != null) {
                    selectedId = reader.getId();

                } else {
                    selectedId = reader.getSerialNumber();
                }
                notifyDataSetChanged();
                if (checkedRadioButton != null) {
                    checkedRadioButton.setChecked(false);
                }
                checkedRadioButton = holder.rbItem;
                holder.rbItem.setChecked(true);
                if (recyclerViewItemClickListener != null) {
                    recyclerViewItemClickListener.onItemClick(position, reader);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return cardReaderObjects.size();
    }


    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private RadioButton rbItem;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            rbItem = itemView.findViewById(R.id.rbItem);
        }
    }

}
