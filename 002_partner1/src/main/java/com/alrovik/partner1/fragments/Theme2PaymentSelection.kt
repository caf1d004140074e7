/*
 * Builds an amount-entry screen where a keypad shown in a RecyclerView writes digits into an
 * EditText. Each change to that text is reformatted into totalAmount and into the submit button's
 * label. The keypad callback changes the amount only through setText, so every key press passes
 * through both text watchers before the label updates. On submit, the typed value is checked
 * against zero and 0.30, and then totalAmount is handed to PaymentTypeSelection as a fragment
 * argument. onViewCreated must find rvAmountSelection before setAmountSelectionAdapter runs,
 * because that method assigns the adapter to it with !!.
 */
package com.alrovik.partner1.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.alrovik.partner1.MyApp
import com.alrovik.partner1.R
import com.alrovik.partner1.activities.HomeActivity
import com.alrovik.partner1.adapters.AmountSelectionAdapter
import com.alrovik.partner1.base.BaseFragment
import com.alrovik.partner1.interfaces.MoneyTextWatcher1
import com.alrovik.partner1.models.AppIntroModel
import com.alrovik.partner1.utils.Constants
import com.alrovik.partner1.utils.ToastUtils

class Theme2PaymentSelection : BaseFragment() {
    var edtAmount: EditText? = null
    /**
     * Formatted amount, rewritten by the afterTextChanged watcher on every edit and forwarded by
     * changeFragment.
     */
    var totalAmount: String = ""
    var rvAmountSelection: RecyclerView? = null

    private lateinit var amountSelectionAdapter: AmountSelectionAdapter

    var btnSubmit: MaterialButton? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(
            R.layout.fragment_theme2_payment_selection, container,
            false
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        edtAmount = view.findViewById(R.id.edt_amount)
        // MoneyTextWatcher1 is added before the anonymous watcher, so it receives each change
        // first; the later watcher strips commas before parsing.
        edtAmount!!.addTextChangedListener(MoneyTextWatcher1(edtAmount!!))
        rvAmountSelection = view.findViewById(R.id.rv_amount_selection)
        btnSubmit = view.findViewById(R.id.btnSubmit)
        setAmountSelectionAdapter()
        edtAmount!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Commas are removed before parsing, and text that does not parse, such as an
                // empty field, falls back to 0f. Example: "1,250" becomes 1250f, which MyApp.df
                // then formats.
                totalAmount = MyApp.df.format(edtAmount!!.text.toString().replace(",", "").toFloatOrNull() ?: 0f)
                btnSubmit!!.text =
                    "Charge " + MyApp.getInstance().currencySymbol + "$totalAmount"
            }
        })
        btnSubmit!!.setOnClickListener {
            if (isEmpty()) {
                ToastUtils.makeToast(requireContext(), "Amount should be greater than zero")
            } else if (edtAmount!!.text.toString().replace(",", "").toFloat() <= .3f) {
                ToastUtils.makeToast(requireContext(), "Amount should be greater than 0.30")
            } else {
                // The new fragment receives the current totalAmount through changeFragment.
                changeFragment(PaymentTypeSelection())
            }
        }
    }

    private fun changeFragment(fragment: Fragment) {
        val bundle = Bundle()
        bundle.putString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT, totalAmount)
        fragment.arguments = bundle
        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Replaces whatever occupies nav_host_fragment; adding the transaction to the back stack
        // lets Back return to this entry screen.
        fragmentTransaction.replace(R.id.nav_host_fragment, fragment, "payment_type_selection")
        fragmentTransaction.addToBackStack("payment_type_selection")
        fragmentTransaction.commit()
    }

    /**
     * Returns true for an empty field or for a value at or below zero once commas are removed,
     * e.g. "0,00" becomes "000", which parses to 0.
     */
    private fun isEmpty(): Boolean {
        return if (edtAmount!!.text.toString().equals("", true)) {
            true
        } else edtAmount!!.text.toString().replace(",", "").toFloat() <= 0
    }

    private fun setAmountSelectionAdapter() {
        val amountSelectionList = ArrayList<AppIntroModel>()
        // Indices 0..8 become keys numbered 1 to 9. They are followed by the double-zero key, a
        // default model and the delete key, twelve items in all.
        for (i in 0..8) {
            amountSelectionList.add(AppIntroModel(number = i + 1))
        }
        amountSelectionList.add(AppIntroModel(isDoubleZero = true))
        amountSelectionList.add(AppIntroModel())
        amountSelectionList.add(AppIntroModel(isDelete = true))
        amountSelectionAdapter = AmountSelectionAdapter(
            requireContext(),
            amountSelectionList,
            (requireActivity() as HomeActivity).heightOfTheScreen
        ) { appIntroModel, i ->
            try {
                if (appIntroModel.isDoubleZero) {
                    // Appends to the raw text, e.g. "12" becomes "1200"; the watchers then
                    // reformat the result.
                    edtAmount!!.setText(edtAmount!!.text.toString() + "00")
                } else if (appIntroModel.isDelete) {
                    var text = edtAmount!!.text.toString()
                    text = text.replace(Regex("[\u00a3,.]"), "")
                    // The result of this replacement is not used
                    text.replace(Regex("\\D"), "")
                    // Separators are stripped before the last character is dropped, e.g. "1,25"
                    // becomes "125" and then "12"; an empty field stays empty.
                    edtAmount!!.setText(if (text != "") text.dropLast(1) else "")
                } else {
                    // Digit keys append to the comma-free text, so "1,23" followed by key 4
                    // becomes "1234".
                    edtAmount!!.setText(
                        edtAmount!!.text.toString()
                            .replace(",", "") + appIntroModel.number
                    )
                }
                // Clears every flag so that, after the full refresh, only the tapped key shows as
                // selected.
                for (j in amountSelectionAdapter.amountSelectionList.indices) {
                    amountSelectionAdapter.amountSelectionList[j].isSelected = false
                }
                appIntroModel.isSelected = true
                amountSelectionAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        rvAmountSelection!!.adapter = amountSelectionAdapter
    }
}
