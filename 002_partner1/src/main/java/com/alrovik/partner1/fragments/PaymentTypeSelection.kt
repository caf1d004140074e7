package com.alrovik.partner1.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovik.partner1.R
import com.alrovik.partner1.adapters.PaymentTypeSelectionAdapter
import com.alrovik.partner1.base.BaseFragment
import com.alrovik.partner1.models.AppIntroModel
import com.alrovik.partner1.utils.Constants

/**
 * Shows the amount from the keypad and the ways to take it; a tap hands the amount on to the
 * chosen payment type's screen.
 */
class PaymentTypeSelection : BaseFragment() {
    private var totalAmount: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_payment_type_selection, container, false)
    }

    override fun manageIntents() {
        totalAmount = arguments?.getString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT) ?: ""
    }

    override fun initViews(view: View) {
        super.initViews(view)
        view.findViewById<TextView>(R.id.txtAmount)!!.text = myApp.currencySymbol + totalAmount
        val types = ArrayList<AppIntroModel>()
        types.add(AppIntroModel(title = getString(R.string.pay_payment_link)))
        types.add(AppIntroModel(title = getString(R.string.pay_qr_code)))
        types.add(AppIntroModel(title = getString(R.string.pay_moto_payment)))
        val rvSelection = view.findViewById<RecyclerView>(R.id.rvSelection)!!
        rvSelection.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvSelection.adapter = PaymentTypeSelectionAdapter(requireContext(), types) { type, _ ->
            when (type.title) {
                getString(R.string.pay_payment_link) -> changeFragment(PaymentLinkFragment.getInstance())
                getString(R.string.pay_qr_code) -> changeFragment(QRCodeFragment())
                getString(R.string.pay_moto_payment) -> changeFragment(MotoPaymentFragment.getInstance())
            }
        }
    }

    private fun changeFragment(fragment: Fragment) {
        val bundle = Bundle()
        bundle.putString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT, totalAmount)
        fragment.arguments = bundle
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment, "payment_type")
            .addToBackStack("payment_type")
            .commit()
    }
}
