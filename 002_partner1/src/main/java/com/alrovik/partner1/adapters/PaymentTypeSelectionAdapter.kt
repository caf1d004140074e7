/*
 * Lists payment types by the title of each AppIntroModel entry and passes the tapped entry and its
 * position to onItemClicked.
 */
package com.alrovik.partner1.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrovik.partner1.R
import com.alrovik.partner1.models.AppIntroModel

class PaymentTypeSelectionAdapter(
    context: Context?,
    val paymentTypeSelection: MutableList<AppIntroModel>,
    var onItemClicked: (AppIntroModel, Int) -> Unit
) : RecyclerView.Adapter<PaymentTypeSelectionAdapter.ViewHolder>() {


    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.raw_payment_type_selection, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the title of each model is shown.
        holder.txtType.text = paymentTypeSelection[position].title

        // The click goes on the item, so each row reports its own position.
        holder.itemView.setOnClickListener {
            onItemClicked(paymentTypeSelection[position], position)
        }
    }

    override fun getItemCount(): Int {
        return paymentTypeSelection.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var txtType: TextView

        init {
            txtType = itemView.findViewById<TextView>(R.id.txtType)!!
            // This listener is replaced on every bind, so the empty onClick never handles taps on
            // a bound row.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {}
    }
}
