/*
 * Builds payment links for a typed amount, shows them as QR codes, and lists today's earlier QR
 * links so any of them can be shown again. The send button checks the amount, then a background
 * thread posts generateParam's query to ApiEndPoints.payment_message. A successful response gives
 * a payment_link, which generateQr turns into a bitmap before getRecentPaymentLinks reloads the
 * list. The paymentLinks list is shared with the adapter: the list request replaces its contents
 * in place, and tapping a row feeds that row's link back into generateQr. initView must run before
 * any request, because every callback uses views and the adapter without null checks.
 */
package com.alrovik.partner1.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.ParsedRequestListener
import com.google.android.material.button.MaterialButton
import com.alrovik.partner1.R
import com.alrovik.partner1.adapters.TransactionsAndStatementsAdapter
import com.alrovik.partner1.base.BaseFragment
import com.alrovik.partner1.common.CommonFunctions
import com.alrovik.partner1.common.Validators
import com.alrovik.partner1.interfaces.MoneyTextWatcher
import com.alrovik.partner1.models.PaymentLink
import com.alrovik.partner1.network.ApiEndPoints
import com.alrovik.partner1.qrcode_generator.QRGEncoder
import com.alrovik.partner1.utils.Constants
import java.util.Calendar
import org.json.JSONObject

class QRCodeFragment : BaseFragment() {
    private var btnCancel: MaterialButton? = null
    private var btnSend: MaterialButton? = null
    private var txtAmountDisplay: TextView? = null
    private var etAmount: EditText? = null
    private var llGenerateQRCode: LinearLayout? = null
    private var llMainLayout: ConstraintLayout? = null
    private var imgQrCode: ImageView? = null
    /**
     * Replaced on each call to generateQr, so it only ever holds the most recent link's encoder.
     */
    private var qrgEncoder: QRGEncoder? = null
    private var rvPaymentLinks: RecyclerView? = null
    var stripe_public_key: String? = null
    var stripe_private_key: String? = null
    var stripe_mode: String? = null
    /**
     * The adapter holds this same list object, so the list response must clear it and refill it
     * rather than assign a new list.
     */
    private val paymentLinks: ArrayList<Any> = ArrayList()
    private var transactionsAndStatementsAdapter: TransactionsAndStatementsAdapter? = null
    private var svQRCode: NestedScrollView? = null
    private var constQrCode: ConstraintLayout? = null

    private var lotti_qr: LottieAnimationView? = null
    private var txt_loading_qr: TextView? = null
    var descriptor: String? = null
    var description: String?=null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_q_r_code, container, false)
    }

    /**
     * initView runs before getRecentPaymentLinks so the adapter exists when that request's
     * response calls notifyDataSetChanged on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
        getRecentPaymentLinks()
    }

    private fun initView(view: View) {
        // If the business has a non-empty s_account_id and the connect publishable key is
        // non-empty, the connect key pair is used. Otherwise stripe_mode picks the live pair when
        // it equals "live" in any letter case, and the test pair in every other case, null
        // included.
        if (!Validators.isNullOrEmpty(merchantBusiness.s_account_id)
            &&
            !Validators.isNullOrEmpty("YOUR_STRIPE_CONNECT_PUBLISHABLE_KEY")
        ) {
            stripe_private_key = "YOUR_STRIPE_CONNECT_SECRET_KEY"
            stripe_public_key = "YOUR_STRIPE_CONNECT_PUBLISHABLE_KEY"

        } else {
            if (stripe_mode.equals("live", true)) {
                stripe_private_key = "YOUR_STRIPE_LIVE_SECRET_KEY"
                stripe_public_key = "YOUR_STRIPE_LIVE_PUBLISHABLE_KEY"

            } else {
                stripe_private_key = "YOUR_STRIPE_TEST_SECRET_KEY"
                stripe_public_key = "YOUR_STRIPE_TEST_PUBLISHABLE_KEY"

            }

        }
        rvPaymentLinks = view.findViewById(R.id.rvPaymentLinks)
        svQRCode = view.findViewById(R.id.svQRCode)
        constQrCode = view.findViewById(R.id.constQrCode)

        llMainLayout = view.findViewById(R.id.llMainLayout)

        lotti_qr = view.findViewById(R.id.lotti_qr)
        txt_loading_qr = view.findViewById(R.id.txt_loading_qr)
        txtAmountDisplay = view.findViewById(R.id.txtAmountDisplay)
        imgQrCode = view.findViewById(R.id.img_qr_code)
        llGenerateQRCode = view.findViewById(R.id.llGenerateQRCode)

        btnCancel = view.findViewById(R.id.btnCancel)

        etAmount = view.findViewById(R.id.etAmount)
        // The money watcher may insert grouping commas, which is why every later parse removes
        // them first.
        etAmount!!.addTextChangedListener(MoneyTextWatcher(etAmount))
        btnSend = view.findViewById(R.id.btnSend)
        btnCancel!!.setOnClickListener {
            CommonFunctions.hideKeyboard(activity,etAmount)
            requireActivity().onBackPressed()
        }
        // The button handler only rejects an empty amount or one that parses to exactly zero; for
        // example "1,250.00" is parsed as 1250.0. The 0.30 minimum is checked later, inside
        // generatePaymentLink.
        btnSend!!.setOnClickListener {
            if (Validators.isNullOrEmpty(etAmount!!.text.toString())) {
                etAmount!!.error = "Please enter amount"
                etAmount!!.requestFocus()
            } else if (etAmount!!.text.toString().replace(",", "").toFloat() == 0.0f) {
                etAmount!!.error = "Amount should be greater than zero"
                etAmount!!.requestFocus()
            } else {
                // generatePaymentLink runs on a worker thread, so it posts its view changes back
                // to the UI thread with runOnUiThread.
                Thread {
                    generatePaymentLink()
                }.start()
            }
        }

        rvPaymentLinks!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        transactionsAndStatementsAdapter =
            TransactionsAndStatementsAdapter(
                true,
                activity,
                paymentLinks,
                { position, item ->
                    txtAmountDisplay!!.text = myApp.currencySymbol + (item as PaymentLink).amount
                   val _link= item.link
                    generateQr(_link)
                    // scroll the scrollview back to the top to show the QR code
                    svQRCode!!.smoothScrollTo(0, 0)
                }
            )
        rvPaymentLinks!!.adapter = transactionsAndStatementsAdapter
        // An amount passed under TOTAL_AMOUNT_FOR_ARGUMENT fills the field, and performClick sends
        // it through the same validation and generation path as a manual tap.
        if (arguments != null && requireArguments().getString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT) != null) {
            etAmount!!.setText(requireArguments().getString(Constants.TOTAL_AMOUNT_FOR_ARGUMENT))
            btnSend!!.performClick()
        }

    }

    /**
     * Builds the query parameters for the link request. Commas are removed before parsing to
     * Double, so "1,250.5" is sent as "1250.5". qr is set to "1" and phone and order_id are sent
     * empty. The business's name, id and statement texts come from merchantBusiness.
     */
    private fun generateParam(): HashMap<String, String> {
        val amount = etAmount!!.text.toString().replace(",", "").toDouble()

        val params: HashMap<String, String> = HashMap()
        params["phone"] = ""
        params["secretkey"] = stripe_private_key!!
        params["publishkey"] = stripe_public_key!!
        params["amount"] = amount.toString()
        params["name"] = merchantBusiness!!.name
        params["business_id"] = merchantBusiness!!.id
        params["order_id"] = ""
        params["qr"] = "1"
        params["device_id"] = myApp.myPreferences.userFCMToken
        params["description"] = merchantBusiness!!.statement_description
        params["descriptor"] = merchantBusiness!!.statement_descriptor



        return params
    }


    /**
     * Amounts of 0.30 or less stop here with a snackbar. For example, 0.30 is rejected and 0.31
     * goes on to the request.
     */
    private fun generatePaymentLink() {
        try {
            val amount = etAmount!!.text.toString().replace(",", "").toFloat()
            if (amount <= 0.30f) {
                CommonFunctions.showSnackBar(
                    activity,
                    llMainLayout,
                    "Amount should be greater than 0.30"
                )
                return
            } else {
                if (activity != null) {
                    requireActivity().runOnUiThread {
                        // The previous QR code is hidden while the progress dialog is showing, so
                        // an old code is not on screen during the request.
                        imgQrCode!!.visibility = View.GONE
                        constQrCode!!.visibility = View.GONE
                        progressDialog.show()
                    }
                }
                AndroidNetworking.post(ApiEndPoints.payment_message)
                    .addQueryParameter(generateParam())
                    .build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject) {
                            if (activity != null) {
                                activity!!.runOnUiThread {
                                    progressDialog.dismiss()
                                    // The amount label is read from etAmount before the field is
                                    // cleared on the next line. Swapping the two lines would show
                                    // only the currency symbol.
                                    txtAmountDisplay!!.text =
                                        myApp.currencySymbol + etAmount!!.text
                                    etAmount!!.setText(null)
                                    CommonFunctions.hideKeyboard(activity,etAmount)
                                    try {
                                        CommonFunctions.showSnackBar(
                                            activity,
                                            llMainLayout,
                                            "QR CODE generated successfully."
                                        )

                                        // If payment_link is missing from the response, getString
                                        // throws. The catch below then skips the QR code and the
                                        // list refresh, although the success snackbar has already
                                        // been shown.
                                        val link: String = response.getString("payment_link")
                                        generateQr(link)

                                        getRecentPaymentLinks()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                        }

                        override fun onError(anError: ANError) {
                            if (activity != null) {
                                activity!!.runOnUiThread {
                                    progressDialog.dismiss()

                                }
                            }
                            anError.printStackTrace()
                        }
                    })
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

    }

    /**
     * Encodes the link as text into a 300-pixel QR code. It also swaps the loading animation and
     * its text for the QR image, so a code is shown whether it came from a new link or a tapped
     * row.
     */
    private fun generateQr(payment_link: String) {
        qrgEncoder = QRGEncoder(
            payment_link,
            null,
            "TEXT_TYPE",
            300
        )
        imgQrCode!!.visibility = View.VISIBLE
        constQrCode!!.visibility = View.VISIBLE
        lotti_qr!!.visibility = View.GONE
        txt_loading_qr!!.visibility = View.GONE
        imgQrCode!!.setImageBitmap(qrgEncoder!!.getBitmap(0))
    }


    /**
     * Asks for QR payment links without paging. Both from_date and to_date are set to today's date
     * in yyyy-MM-dd form, so only today's links are requested. Any slashes in the formatted date
     * are changed to dashes.
     */
    private fun getRecentPaymentLinks() {
        try {
            val c = Calendar.getInstance()
            val parms = HashMap<String, String>()
            parms["business_id"] = merchantBusiness.id
            parms["nopaginate"] = "1"
            parms["qr"] = "1"
            parms["to_date"] =
                CommonFunctions.formatMiliToDesireFormat(c.timeInMillis, "yyyy-MM-dd").replace("/", "-")
            parms["from_date"] =
                CommonFunctions.formatMiliToDesireFormat(c.timeInMillis, "yyyy-MM-dd").replace("/", "-")
            AndroidNetworking.get(ApiEndPoints.payment_message)
                .addQueryParameter(parms)
                .build()
                .getAsObjectList(
                    PaymentLink::class.java,
                    object : ParsedRequestListener<List<PaymentLink>> {
                        override fun onResponse(response: List<PaymentLink>) {


                            if (activity != null) {
                                activity!!.runOnUiThread {
                                }
                            }
                            try {
                                // Clearing the list and then adding all items keeps the list
                                // object the adapter holds. A failure here is only printed, and
                                // the previous rows may already be gone.
                                paymentLinks.clear()
                                paymentLinks.addAll(response)
                                transactionsAndStatementsAdapter!!.notifyDataSetChanged()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }

                        override fun onError(anError: ANError) {
                            try {
                                if (activity != null) {
                                    activity!!.runOnUiThread {
                                        // This dismisses the shared progress dialog, which is
                                        // harmless if it was never shown.
                                        progressDialog.dismiss()

                                    }
                                }
                                anError.printStackTrace()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }
}
