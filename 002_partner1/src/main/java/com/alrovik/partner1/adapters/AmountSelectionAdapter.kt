/*
 * Builds a keypad grid from a list of AppIntroModel entries, where each row shows one of three
 * keys: a digit card, a "00" key or a delete key. onCreateViewHolder picks one of two row layouts
 * from the screenHeight given at construction. onBindViewHolder then shows exactly one of the
 * three child views for each row and sends taps on it to onItemClicked with the row's model and
 * position. The list is read directly on every bind, so changes to it appear only after the caller
 * notifies the adapter.
 */
package com.alrovik.partner1.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.alrovik.partner1.R
import com.alrovik.partner1.models.AppIntroModel

class AmountSelectionAdapter(
    context: Context?,
    val amountSelectionList: MutableList<AppIntroModel>,
    var screenHeight: Int = 0,
    var onItemClicked: (AppIntroModel, Int) -> Unit
) : RecyclerView.Adapter<AmountSelectionAdapter.ViewHolder>() {


    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * screenHeight defaults to 0, so the medium layout is used unless a height above 2100 is
     * passed: 2100 gets medium and 2101 gets the full layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Smaller screens get the medium-sized key layout
        val view = mInflater.inflate(if(screenHeight <= 2100) R.layout.raw_amount_selection_medium else R.layout.raw_amount_selection, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // isDoubleZero is tested before isDelete, so an item with both flags set shows as the 00
        // key. Every branch sets all three visibilities, so a recycled holder never keeps the
        // previous row's key.
        if (amountSelectionList[position].isDoubleZero) {
            holder.constDouble00.visibility = View.VISIBLE
            holder.constDelete.visibility = View.GONE
            holder.cardNumber.visibility = View.GONE
            holder.txtDoubleZero.text = "00"

        } else if (amountSelectionList[position].isDelete) {
            holder.constDouble00.visibility = View.GONE
            holder.constDelete.visibility = View.VISIBLE
            holder.cardNumber.visibility = View.GONE
        } else {
            // Only digit rows set txtCard, using number's toString.
            holder.txtCard.text = amountSelectionList[position].number.toString()
            holder.constDouble00.visibility = View.GONE
            holder.constDelete.visibility = View.GONE
            holder.cardNumber.visibility = View.VISIBLE
        }

        // All three child views report the same model and position, but only the visible one can
        // be tapped.
        holder.cardNumber.setOnClickListener {
            onItemClicked(amountSelectionList[position], position)
        }
        holder.constDouble00.setOnClickListener {
            onItemClicked(amountSelectionList[position], position)
        }
        holder.constDelete.setOnClickListener {
            onItemClicked(amountSelectionList[position], position)
        }
    }

    override fun getItemCount(): Int {
        return amountSelectionList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        var constDouble00: ConstraintLayout
        var constDelete: ConstraintLayout
        var cardNumber: CardView
        var txtDoubleZero: TextView
        var txtCard: TextView

        init {
            // The !! makes holder creation fail if a layout lacks one of these ids, so both key
            // layouts must define all five.
            constDouble00 = itemView.findViewById<ConstraintLayout>(R.id.const_double_00)!!
            constDelete = itemView.findViewById<ConstraintLayout>(R.id.const_delete)!!
            cardNumber = itemView.findViewById<CardView>(R.id.card_number)!!
            txtDoubleZero = itemView.findViewById<TextView>(R.id.txt_double_zero)!!
            txtCard = itemView.findViewById<TextView>(R.id.txt_card)!!
            // The holder's own onClick is empty, so taps reach onItemClicked only through the
            // three child listeners set on bind.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {}
    }

}
