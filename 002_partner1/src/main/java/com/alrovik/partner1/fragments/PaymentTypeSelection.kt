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
import com.alrovik.partner1.interfaces.DialogDismissDataListener
import com.alrovik.partner1.models.AppIntroModel
import com.alrovik.partner1.models.MerchantCardReader
import com.alrovik.partner1.utils.Constants
import com.alrovik.partner1.utils.ToastUtils
import com.stripe.stripeterminal.external.models.PaymentIntent

/**
 * Shows the amount from the keypad and the ways to take it; a tap hands the amount on to the
 * chosen payment type's screen. The card-reader types take the payment in a dialog, which hands the
 * outcome back here.
 */
class PaymentTypeSelection : BaseFragment(), DialogDismissDataListener {
    /**
     * This is the keypad text and may hold thousands commas. It is empty when no amount argument
     * was passed.
     */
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
        // The amount is shown as the app's currency symbol followed by the keypad text, unparsed.
        view.findViewById<TextView>(R.id.txtAmount)!!.text = myApp.currencySymbol + totalAmount
        val types = ArrayList<AppIntroModel>()
        types.add(AppIntroModel(title = getString(R.string.pay_card_reader)))
        types.add(AppIntroModel(title = getString(R.string.pay_tap_to_pay)))
        types.add(AppIntroModel(title = getString(R.string.pay_payment_link)))
        types.add(AppIntroModel(title = getString(R.string.pay_qr_code)))
        types.add(AppIntroModel(title = getString(R.string.pay_moto_payment)))
        val rvSelection = view.findViewById<RecyclerView>(R.id.rvSelection)!!
        rvSelection.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvSelection.adapter = PaymentTypeSelectionAdapter(requireContext(), types) { type, _ ->
            when (type.title) {
                getString(R.string.pay_card_reader) -> openCardReader()
                getString(R.string.pay_tap_to_pay) -> openTapToPay()
                getString(R.string.pay_payment_link) -> changeFragment(PaymentLinkFragment.getInstance())
                getString(R.string.pay_qr_code) -> changeFragment(QRCodeFragment())
                getString(R.string.pay_moto_payment) -> changeFragment(MotoPaymentFragment.getInstance())
            }
        }
    }

    /** The business's first card reader takes the payment: a handoff reader over the internet, others over USB when the reader is a USB one, else Bluetooth. */
    private fun openCardReader() {
        // Only the business's first reader is used. A null or empty reader list gives the toast.
        val reader = merchantBusiness.card_readers?.firstOrNull()
        if (reader == null) {
            ToastUtils.makeToast(requireContext(), getString(R.string.pay_no_card_reader))
        } else if (reader.connectivity.equals("internet", true)) {
            val dialog = StripeInternetCardReaderPaymentFragment.getInstance(reader, amount())
            dialog.setDialogDismissListener(this)
            dialog.show(parentFragmentManager, "card_reader")
        } else {
            // The payment discovers and connects the reader over USB when the reader is a USB one.
            myApp.myPreferences.saveIsUbEnableStatus(reader.isUsb == true)
            val dialog = StripeBluetoothCardReaderPaymentFragment.getInstance(reader, amount(), false)
            dialog.setDialogDismissListener(this)
            dialog.show(parentFragmentManager, "card_reader")
        }
    }

    /** This phone is the reader, registered at the business's location. */
    private fun openTapToPay() {
        // The reader carries only the location and the tap-to-pay connectivity. The true passed
        // below marks the payment as tap to pay.
        val reader = MerchantCardReader()
        reader.s_location_id = merchantBusiness.s_location_id
        reader.connectivity = Constants.TAPTOPAY
        val dialog = StripeBluetoothCardReaderPaymentFragment.getInstance(reader, amount(), true)
        dialog.setDialogDismissListener(this)
        dialog.show(parentFragmentManager, "card_reader")
    }

    /**
     * Commas are stripped before parsing, so "1,234.50" becomes 1234.5. Empty or non-numeric text
     * throws NumberFormatException.
     */
    private fun amount(): Float = totalAmount.replace(",", "").toFloat()

    override fun onDialogDismiss(data: Any?, cardName: String?, cardNumber: String?, declined: Boolean, canceled: Boolean) {
        // The order of checks matters. A PaymentIntent counts as success whatever the flags say,
        // and declined wins over canceled. A String is shown only when neither flag is set, and
        // anything else shows no toast.
        val message = when {
            data is PaymentIntent -> getString(R.string.pay_payment_successful) + " " + (cardName ?: "") + " " + (cardNumber ?: "")
            declined -> getString(R.string.pay_payment_declined)
            canceled -> getString(R.string.pay_payment_canceled)
            data is String -> data
            else -> return
        }
        // Trimming drops the trailing spaces left when the card name or number is null.
        ToastUtils.makeToast(context, message.trim())
    }

    /** Every close of the dialog calls this, after a success too; the outcome came through onDialogDismiss. */
    override fun onDialogDismissPaymentFailed() {
    }

    /**
     * Every payment screen gets the amount under the same key. Adding to the back stack makes Back
     * return here.
     */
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
