/*
 * Shows a list of DisputeSelectionModel rows, each with a radio icon, a title and a subtitle. The
 * icon reflects each model's isSelected flag at bind time. Tapping a row only hands its model and
 * position to onItemClicked, because the adapter never changes isSelected itself. The caller must
 * therefore update the flags and notify the adapter before the icon changes.
 */
package com.alrovik.partner1.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrovik.partner1.R
import com.alrovik.partner1.models.DisputeSelectionModel

class DisputeSelectionAdapter(
    context: Context?,
    val disputeHeaderList: MutableList<DisputeSelectionModel>,
    private var onItemClicked: (DisputeSelectionModel, Int) -> Unit
) : RecyclerView.Adapter<DisputeSelectionAdapter.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.raw_dispute_counter_info_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val selectionModel = disputeHeaderList[position]
        // The listener goes on the item itself, so each bind replaces only the one set by the
        // previous bind of this row.
        holder.itemView.setOnClickListener {
            onItemClicked(disputeHeaderList[position], position)
        }

        // Both branches set the image, so a recycled holder never keeps another row's radio state.
        if (disputeHeaderList[position].isSelected) {
            holder.imgSelect.setImageResource(R.drawable.ic_round_radio_selected_color_primary)
        } else {
            holder.imgSelect.setImageResource(R.drawable.ic_round_radio)
        }
        // Logs every bound title at error level.
        Log.e("titletitle","title "+disputeHeaderList[position].title)
        holder.txtTitle.text = selectionModel.title
        holder.txtSubInfo.text = selectionModel.subtTitle
    }

    override fun getItemCount(): Int {
        return disputeHeaderList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var imgSelect: ImageView
        var txtTitle: TextView
        var txtSubInfo: TextView

        init {
            imgSelect = itemView.findViewById(R.id.img_select)
            txtTitle = itemView.findViewById(R.id.txtTitle)
            txtSubInfo = itemView.findViewById(R.id.txtSubInfo)
            // onBindViewHolder replaces this listener, so the empty onClick does not run for a
            // bound row.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {}
    }

}
