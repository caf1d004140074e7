/*
 * Collects and submits a card-transaction dispute for the transaction passed in by the starting
 * intent. The dispute-type list shows one form section per type, and product-type, return-status
 * and policy-compliance choices adjust the fields shown and their labels. Each date picker and
 * selection callback writes its result into screen state, either a TextView's text or a field such
 * as selectedDisputeType, returnStatus or policyCompliace. The Save listener reads that state
 * back, checks the fields required for the current type in a fixed order and builds a
 * DisputeIssuingModel. disputeUploadApi then posts the model as a multipart request with any
 * picked files, and the screen finishes on success.
 */
package com.alrovik.partner1.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toFile
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.alrovik.partner1.MyApp
import com.alrovik.partner1.R
import com.alrovik.partner1.adapters.DisputeSelectionAdapter
import com.alrovik.partner1.adapters.TransactionReasonAdapter
import com.alrovik.partner1.common.CommonFunctions
import com.alrovik.partner1.common.Validators
import com.alrovik.partner1.models.ApiError
import com.alrovik.partner1.models.DisputeIssuingModel
import com.alrovik.partner1.models.DisputeSelectionModel
import com.alrovik.partner1.models.IssuingAuthorizationModel
import com.alrovik.partner1.models.TransactionReasonModel
import com.alrovik.partner1.network.ApiEndPoints
import com.alrovik.partner1.utils.Constants
import com.alrovik.partner1.utils.ToastUtils
import java.io.File
import java.util.Calendar
import org.json.JSONObject

/**
 * The screen state lives in the views and fields below, so a field must be assigned before the
 * Save listener reads it; initViews and the init*Adapter methods set every default during
 * onCreate.
 */
class DisputeIssuing : AppCompatActivity() {
  private lateinit var txtSave: TextView
  private lateinit var tvDate: TextView
  private lateinit var tvDateNotAsDescribed: TextView
  private lateinit var tvReturnDateValue: TextView
  private lateinit var tvUploadFileDuplicateCharge: TextView
  private lateinit var tvReturnDate: TextView
  private lateinit var tvReturnDescription: TextView
  private lateinit var rvDisputeSelection: RecyclerView
  private lateinit var rvPolicyCompliance: RecyclerView
  private lateinit var rvPreviousCancelledReturnStatus: RecyclerView
  private lateinit var etExplanation: EditText
  private lateinit var etCancellation: EditText
  private lateinit var etReturnDescription: EditText
  private lateinit var etDescription: EditText
  private lateinit var etProductDescription: EditText
  private lateinit var etTransactionId: EditText
  private lateinit var etOthersDescription: EditText
  private lateinit var disputeIssuingModel: DisputeIssuingModel
  private lateinit var disputeSelectionAdapter: DisputeSelectionAdapter
  private lateinit var disputeSelectionNotReceivedAdapter: DisputeSelectionAdapter
  private lateinit var policyComplianceAdapter: DisputeSelectionAdapter
  private lateinit var disputeReturnStatusAdapter: DisputeSelectionAdapter
  private lateinit var disputeReturnStatusPreviouslyCancelledAdapter: DisputeSelectionAdapter
  private lateinit var rvProductType: RecyclerView
  private lateinit var rvReturnStatus: RecyclerView
  /**
   * Holds the key of the chosen dispute type. The Save listener compares it with the string
   * resources used to build prepareDisputeInfoList to pick the validation branch.
   */
  private lateinit var selectedDisputeType: String
  /**
   * Holds the key of the chosen product type; the Save listener checks it against
   * R.string.merchandise to tell goods from services for "Not as described".
   */
  private lateinit var selectedProductType: String
  private lateinit var ivDate: LinearLayout
  /**
   * Holds the list position of the chosen dispute type. The product-type callback checks it for 3,
   * the "Not as described" entry, before it relabels the return fields.
   */
  private var mainSelectedDisputeIndex: Int = 0
  private lateinit var llReceivedDate: LinearLayout
  private lateinit var ivReturnDate: LinearLayout
  /**
   * Holds the evidence file for a duplicate charge. It is sent under the selected evidence type's
   * id as the part name, and it is required unless the evidence type is issuing_transaction_id.
   */
  private var duplicateFile: File? = null
  private lateinit var llExpectedDate: LinearLayout
  private lateinit var tvExpectedDateTitle: TextView
  private lateinit var tvTransactionId: TextView
  /**
   * Holds the card id from the intent, or "" when the extra is absent or empty; it is sent in
   * every dispute.
   */
  private var cardId: String = ""
  private lateinit var llCancellationDate: LinearLayout
  private lateinit var tvCancellationDateValue: TextView
  private lateinit var llAttemptedReturnDate: LinearLayout
  private lateinit var tvAttemptedReturnDateValue: TextView
  private lateinit var tvReturnStatus: TextView
  private lateinit var tvProductType: TextView
  private lateinit var constDuplicateCharge: ConstraintLayout
  private lateinit var constNotReceived: ConstraintLayout
  private lateinit var constPreviousCancelled: ConstraintLayout
  private lateinit var constOthers: ConstraintLayout
  private lateinit var constNotAsDescribed: ConstraintLayout
  private lateinit var cardUploadFile: CardView
  private lateinit var cardUploadFileDuplicateCharge: CardView
  private lateinit var spinnerProofOfOriginal: Spinner
  /**
   * Holds the optional file from cardUploadFile, sent as "additional_documentation" when set.
   */
  private var additionalFile: File? = null
  private lateinit var mainNestedScrollView: NestedScrollView
  private lateinit var tvFileName: TextView
  /**
   * Holds the transaction being disputed, parsed from the intent; every submit branch reads
   * transaction.txn_id from it.
   */
  private var issuingAuthorizationModel: IssuingAuthorizationModel? = null
  private lateinit var imgBack: ImageView
  protected var progressDialog: AlertDialog? = null
  var fromYear: Int = 0
  var fromDay: Int = 0
  var fromMonth: Int = 0
  var toYear: Int = 0
  var toDay: Int = 0
  var toMonth: Int = 0
  /**
   * One Calendar is shared by all date pickers, and each pick writes the chosen date into it.
   * Pickers that do not reset it first open on the last date picked anywhere on the screen.
   */
  private var calendar: Calendar = Calendar.getInstance()
  /**
   * Starts as "" until the evidence spinner reports a selection, so the duplicate-charge branch
   * can tell that nothing has been chosen yet.
   */
  private var selectedEvidenceType = ""


  /**
   * Only inflates the layout and runs initViews; all wiring happens there.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_dispute_issuing)
    initViews()
  }

  private fun initViews() {
    // The extra is read a second time for the value; the !! holds because Validators.isNullOrEmpty
    // has just been checked on the same extra.
    cardId =
      if (!Validators.isNullOrEmpty(intent.getStringExtra("cardId"))) intent.getStringExtra("cardId")!! else ""
    // Gson returns null for a null JSON string, so a missing extra leaves
    // issuingAuthorizationModel null.
    issuingAuthorizationModel = Gson().fromJson(
      intent.getStringExtra("issuing_authorization_model"),
      IssuingAuthorizationModel::class.java
    )
    mainNestedScrollView = findViewById(R.id.mainNestedScrollView)
    progressDialog = CommonFunctions.customProgressDialog(
      this,
      "Loading..."
    )
    // These defaults match the preselected entries: the Merchandise product type and the
    // Fraudulent dispute type, which is first in prepareDisputeInfoList.
    selectedProductType = getString(R.string.merchandise)
    selectedDisputeType = getString(R.string.fraudulent)
    spinnerProofOfOriginal = findViewById(R.id.spinnerProofOfOriginal)
    tvExpectedDateTitle = findViewById(R.id.tvExpectedDateTitle)
    tvAttemptedReturnDateValue = findViewById(R.id.tvAttemptedReturnDateValue)
    llAttemptedReturnDate = findViewById(R.id.llAttemptedReturnDate)
    constDuplicateCharge = findViewById(R.id.constDuplicateCharge)
    constNotReceived = findViewById(R.id.constNotReceived)
    constPreviousCancelled = findViewById(R.id.constPreviousCancelled)
    constOthers = findViewById(R.id.constOthers)
    constNotAsDescribed = findViewById(R.id.constNotAsDescribed)
    cardUploadFile = findViewById(R.id.cardUploadFile)
    cardUploadFileDuplicateCharge = findViewById(R.id.cardUploadFileDuplicateCharge)
    tvDate = findViewById(R.id.tvDate)
    tvUploadFileDuplicateCharge = findViewById(R.id.tvUploadFileDuplicateCharge)
    txtSave = findViewById(R.id.txtSave)
    tvFileName = findViewById(R.id.tvFileName)
    tvReturnStatus = findViewById(R.id.tvReturnStatus)
    tvTransactionId = findViewById(R.id.tvTransactionId)
    etTransactionId = findViewById(R.id.etTransactionId)
    tvDateNotAsDescribed = findViewById(R.id.tvDateNotAsDescribed)
    tvReturnDateValue = findViewById(R.id.tvReturnDateValue)
    tvReturnDate = findViewById(R.id.tvReturnDate)
    tvReturnDescription = findViewById(R.id.tvReturnDescription)
    etExplanation = findViewById(R.id.etExplanation)
    etCancellation = findViewById(R.id.etCancellation)
    etDescription = findViewById(R.id.etDescription)
    etReturnDescription = findViewById(R.id.etReturnDescription)
    etProductDescription = findViewById(R.id.etProductDescription)
    etOthersDescription = findViewById(R.id.etOthersDescription)
    tvProductType = findViewById(R.id.tvProductType)
    tvCancellationDateValue = findViewById(R.id.tvCancellationDateValue)
    ivDate = findViewById(R.id.llDate)
    llCancellationDate = findViewById(R.id.llCancellationDate)
    llExpectedDate = findViewById(R.id.llExpectedDate)
    llReceivedDate = findViewById(R.id.llReceivedDate)
    ivReturnDate = findViewById(R.id.llReturnDate)
    imgBack = findViewById(R.id.img_back)
    // The back arrow just closes the screen and discards any entered data.
    imgBack.setOnClickListener { view: View? -> finish() }
    rvPolicyCompliance = findViewById(R.id.rvPolicyCompliance)
    rvDisputeSelection = findViewById(R.id.rvDisputeSelection)
    rvProductType = findViewById(R.id.rvProductType)
    rvReturnStatus = findViewById(R.id.rvReturnStatus)
    rvPreviousCancelledReturnStatus = findViewById(R.id.rvPreviousCancelledReturnStatus)
    // Every view must be bound before this point. The listeners and adapter callbacks use the
    // lateinit views, and initDisputeAdapter calls showHideViewAsPerSelection(0) while it builds
    // its list.
    setListener()
    initDisputeAdapter()
    initNotReceivedDisputeAdapter()
    initPolicyComplianceAdapter()
    initReturnStatusAdapter()
    initPreviouslyCancelledReturnStatusAdapter()
    proofAdapter()
  }

  /**
   * Wires the Save action, the date pickers and the two upload cards. Every listener here only
   * stores input into views or fields, and the Save listener reads it back.
   */
  private fun setListener() {
    // Branches on selectedDisputeType. Within a branch the checks run top to bottom and stop at
    // the first missing field, which is scrolled to and flagged by an EditText error or a toast.
    // Only when all checks pass is disputeIssuingModel built and disputeUploadApi called.
    txtSave.setOnClickListener {
      // Fraudulent needs only the explanation. The product type is still sent as its default,
      // since this mode hides the product-type list.
      if (selectedDisputeType == getString(R.string.fraudulent)) {
        if (etExplanation.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etExplanation.y.toInt())
          etExplanation.error = "Please enter Explanation"
          etExplanation.requestFocus()
        } else {
          // Arguments are positional in DisputeIssuingModel's constructor order. Slots a dispute
          // type does not use are passed as null, and the first two are always the transaction id
          // and cardId.
          disputeIssuingModel = DisputeIssuingModel(
            issuingAuthorizationModel?.transaction!!.txn_id,
            cardId,
            null,
            null,
            selectedDisputeType,
            etExplanation.text.toString(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            selectedProductType,
            null,
            null, null,null
          )
          disputeUploadApi()
        }
      } else if (selectedDisputeType == getString(R.string.not_received)) {
        // Not Received needs a description, the expected date picked into tvDate, and the
        // explanation, checked in that order.
        if (etDescription.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etDescription.y.toInt())

          etDescription.error = "Please enter description"
          etDescription.requestFocus()
        } else if (tvDate.text.isEmpty()) {
          // An empty tvDate means the date picker behind ivDate was never used, so the view
          // scrolls to that picker row.
          mainNestedScrollView.scrollTo(0, ivDate.y.toInt())
          ToastUtils.makeToast(this, "Please enter " + getString(R.string.expected_date))
        } else if (etExplanation.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etExplanation.y.toInt())
          etExplanation.error = "Please enter Explanation"
          etExplanation.requestFocus()
        } else {
          disputeIssuingModel = DisputeIssuingModel(
            issuingAuthorizationModel?.transaction!!.txn_id,
            cardId,
            null,
            null,
            selectedDisputeType,
            etExplanation.text.toString(),
            tvDate.text.toString(),
            null,
            null,
            null,
            null,
            null,
            etDescription.text.toString(),
            null,
            selectedProductType,
            null,
            null, null,null
          )
          disputeUploadApi()
        }
      } else if (selectedDisputeType == getString(R.string.duplicate)) {
        // For Duplicate Charge, evidence type issuing_transaction_id needs a typed transaction id.
        // Every other evidence type needs a picked file in duplicateFile.
        if (selectedEvidenceType.isEmpty()) {
          mainNestedScrollView.scrollTo(0, spinnerProofOfOriginal.y.toInt())
          ToastUtils.makeToast(
            this,
            "Please " + getString(R.string.select_evidence_type)
          )
        } else if (duplicateFile == null && selectedEvidenceType != "issuing_transaction_id") {
          mainNestedScrollView.scrollTo(0, spinnerProofOfOriginal.y.toInt())
          ToastUtils.makeToast(
            this,
            "Please " + getString(R.string.select_evidence_type) + " file"
          )
        } else if (selectedEvidenceType == "issuing_transaction_id" && etTransactionId.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etTransactionId.y.toInt())
          etTransactionId.error = "Please enter transaction id"
          etTransactionId.requestFocus()
        } else if (etExplanation.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etExplanation.y.toInt())
          etExplanation.error = "Please enter Explanation"
          etExplanation.requestFocus()
        } else {
          // Here etDescription and etTransactionId are passed even though their sections may be
          // hidden. selectedEvidenceType is passed last so the server knows which evidence was
          // given.
          disputeIssuingModel = DisputeIssuingModel(
            issuingAuthorizationModel?.transaction!!.txn_id,
            cardId,
            etDescription.text.toString(),
            null,
            selectedDisputeType,
            etExplanation.text.toString(),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            etTransactionId.text.toString(),null,selectedEvidenceType
          )
          disputeUploadApi()
        }
      } else if (selectedDisputeType == getString(R.string.merchandise_not_as_described)) {
        // For "Not as described", Merchandise needs received and return dates, a return
        // description and the explanation, and it sends returnStatus. The services branch reuses
        // the same views, relabelled as cancellation fields.
        if (selectedProductType == getString(R.string.merchandise)) {
          if (tvDateNotAsDescribed.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, llReceivedDate.y.toInt())
            ToastUtils.makeToast(
              this,
              "Please select " + getString(R.string.received_date)
            )
          } else if (tvReturnDateValue.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, ivReturnDate.y.toInt())
            // The return-date label depends on the return status: when returnStatus is
            // merchant_rejected the prompt asks for the attempted return date, matching the label
            // set by the return-status callback.
            ToastUtils.makeToast(
              this, if (returnStatus == getString(R.string.merchant_rejected)) {
                "Please select " + getString(R.string.attempted_return_date)
              } else {
                "Please select " + getString(R.string.return_date)
              }
            )
          } else if (etReturnDescription.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, etReturnDescription.y.toInt())
            etReturnDescription.error =
              "Please enter " + getString(R.string.return_description)
            etReturnDescription.requestFocus()
          } else if (etExplanation.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, etExplanation.y.toInt())
            etExplanation.error = "Please enter Explanation"
            etExplanation.requestFocus()
          } else {
            // The return date and received date go in separate slots, together with the return
            // description and returnStatus.
            disputeIssuingModel = DisputeIssuingModel(
              issuingAuthorizationModel?.transaction!!.txn_id,
              cardId,
              null,
              etReturnDescription.text.toString(),
              selectedDisputeType,
              etExplanation.text.toString(),
              null,
              null,
              null,
              null,
              tvReturnDateValue.text.toString(),
              tvDateNotAsDescribed.text.toString(),
              null,
              null,
              null,
              returnStatus,
              null, null,null
            )
            disputeUploadApi()
          }
        } else {
          // Services reuse tvReturnDateValue and etReturnDescription as cancellation date and
          // reason. The product-type callback relabels them for this case.
          if (tvDateNotAsDescribed.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, ivReturnDate.y.toInt())
            ToastUtils.makeToast(
              this,
              "Please select " + getString(R.string.received_date)
            )
          } else if (tvReturnDateValue.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, ivReturnDate.y.toInt())
            ToastUtils.makeToast(
              this,
              "Please select " + getString(R.string.cancellation_date)
            )
          } else if (etReturnDescription.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, etReturnDescription.y.toInt())
            etReturnDescription.error =
              "Please enter " + getString(R.string.cancellation_reason)
            etReturnDescription.requestFocus()
          } else if (etExplanation.text.isEmpty()) {
            mainNestedScrollView.scrollTo(0, etExplanation.y.toInt())
            etExplanation.error = "Please enter Explanation"
            etExplanation.requestFocus()
          } else {
            // Here the same views go into the cancellation slots instead of the return slots, and
            // no return status is sent.
            disputeIssuingModel = DisputeIssuingModel(
              issuingAuthorizationModel?.transaction!!.txn_id,
              cardId,
              null,
              null,
              selectedDisputeType,
              etExplanation.text.toString(),
              null,
              tvReturnDateValue.text.toString(),
              etReturnDescription.text.toString(),
              null,
              null,
              tvDateNotAsDescribed.text.toString(),
              null,
              null,
              null,
              null,
              null, null,null
            )
            disputeUploadApi()
          }
        }
      } else if (selectedDisputeType == getString(R.string.canceled)) {
        // Previously Cancelled checks in order: product description, expected date, attempted
        // return date, cancellation date, cancellation reason and explanation.
        if (etProductDescription.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etProductDescription.y.toInt())
          etProductDescription.error =
            "Please enter " + getString(R.string.product_description)
          etProductDescription.requestFocus()
        } else if (tvExpectedDateTitle.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, llExpectedDate.y.toInt())
          ToastUtils.makeToast(
            this,
            "Please select " + getString(R.string.expected_date)
          )
        } else if (tvAttemptedReturnDateValue.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, ivReturnDate.y.toInt())
          ToastUtils.makeToast(
            this,
            "Please select " + getString(R.string.attempted_return_date)
          )
        } else if (tvCancellationDateValue.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, llCancellationDate.y.toInt())
          ToastUtils.makeToast(
            this,
            "Please select " + getString(R.string.cancellation_date)
          )
        } else if (etCancellation.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etCancellation.y.toInt())
          etCancellation.error = "Please enter " + getString(R.string.cancellation_reason)
          etCancellation.requestFocus()
        } else if (etExplanation.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etExplanation.y.toInt())
          etExplanation.error = "Please enter Explanation"
          etExplanation.requestFocus()
        } else {
          // The second-to-last argument becomes true unless "No Policy" was chosen. With the
          // default "compliant_to_policy" it is sent as true.
          disputeIssuingModel = DisputeIssuingModel(
            issuingAuthorizationModel?.transaction!!.txn_id,
            cardId,
            null,
            null,
            selectedDisputeType,
            etExplanation.text.toString(),
            tvExpectedDateTitle.text.toString(),
            tvCancellationDateValue.text.toString(),
            null,
            null,
            tvAttemptedReturnDateValue.text.toString(),
            null,
            etProductDescription.text.toString(),
            etCancellation.text.toString(),
            selectedProductType,
            returnStatus,
            null,
            policyCompliace != "no_policy", null
          )
          disputeUploadApi()
        }
      } else {
        if (etOthersDescription.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etOthersDescription.y.toInt())
          etOthersDescription.error =
            "Please enter " + getString(R.string.product_description)
          etOthersDescription.requestFocus()
        } else if (etExplanation.text.isEmpty()) {
          mainNestedScrollView.scrollTo(0, etExplanation.y.toInt())
          etExplanation.error = "Please enter Explanation"
          etExplanation.requestFocus()
        } else {
          disputeIssuingModel = DisputeIssuingModel(
            issuingAuthorizationModel?.transaction!!.txn_id,
            cardId,
            null,
            null,
            selectedDisputeType,
            etExplanation.text.toString(),
            null,
            null,
            null,
            null,
            null,
            null,
            etOthersDescription.text.toString(),
            null,
            selectedProductType,
            null,
            null, null,null
          )
          disputeUploadApi()
        }
      }
    }

    // Each date picker opens on the shared calendar's current date and formats the pick as
    // yyyy-MM-dd into its own TextView, which the Save checks read.
    llCancellationDate.setOnClickListener {
      val datePicker = DatePickerDialog(
        this, { view, yyyy, mm, dd ->
          fromDay = dd
          fromMonth = mm
          fromYear = yyyy
          // This is Calendar.set(year, month, day) through Kotlin's indexed-set operator. The
          // picker's month is zero-based, like Calendar's, so mm of 2 is March and formats as 03.
          calendar[fromYear, fromMonth] = fromDay
          tvCancellationDateValue.text = CommonFunctions.formatMiliToDesireFormat(
            calendar.timeInMillis,
            "yyyy-MM-dd"
          )
        },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
      )
      // The picker's upper bound is the current time, so future dates cannot be chosen.
      datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
      datePicker.show()
    }
    // The expected date is written into tvExpectedDateTitle, which the Previously Cancelled branch
    // validates and sends.
    llExpectedDate.setOnClickListener {
      val datePicker = DatePickerDialog(
        this, { view, yyyy, mm, dd ->
          fromDay = dd
          fromMonth = mm
          fromYear = yyyy
          calendar[fromYear, fromMonth] = fromDay
          tvExpectedDateTitle.text = CommonFunctions.formatMiliToDesireFormat(
            calendar.timeInMillis,
            "yyyy-MM-dd"
          )
        },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
      )
      datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
      datePicker.show()
    }
    // Fills tvDate with the expected date used by the Not Received branch.
    ivDate.setOnClickListener {
      val datePicker = DatePickerDialog(
        this, { view, yyyy, mm, dd ->
          fromDay = dd
          fromMonth = mm
          fromYear = yyyy
          calendar[fromYear, fromMonth] = fromDay
          tvDate.text = CommonFunctions.formatMiliToDesireFormat(
            calendar.timeInMillis,
            "yyyy-MM-dd"
          )
        },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
      )
      datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
      datePicker.show()
    }
    // Writes the received date for "Not as described" into tvDateNotAsDescribed.
    llReceivedDate.setOnClickListener {
      // Resetting the calendar makes this picker open on today rather than on the last date picked
      // elsewhere.
      calendar = Calendar.getInstance()
      // The received date may not be later than an already chosen return date
      var maxCalendar: Calendar? = null
      if (tvReturnDateValue.text.isNotEmpty()) {
        maxCalendar = Calendar.getInstance()
        maxCalendar.time = CommonFunctions.convertStringDateToDate(
          tvReturnDateValue.text.toString(),
          "yyyy-MM-dd"
        )
      }
      val datePicker = DatePickerDialog(
        this, { view, yyyy, mm, dd ->
          fromDay = dd
          fromMonth = mm
          fromYear = yyyy
          calendar[fromYear, fromMonth] = fromDay
          tvDateNotAsDescribed.text = CommonFunctions.formatMiliToDesireFormat(
            calendar.timeInMillis,
            "yyyy-MM-dd"
          )
        },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
      )
      // When a return date exists, it replaces today as the upper bound, so the received date can
      // never fall after the return date.
      if (maxCalendar != null)
        datePicker.datePicker.maxDate = maxCalendar.timeInMillis
      else
        datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
      datePicker.show()
    }

    // Fills tvAttemptedReturnDateValue for the Previously Cancelled branch, with no lower bound.
    llAttemptedReturnDate.setOnClickListener {
      val datePicker = DatePickerDialog(
        this, { view, yyyy, mm, dd ->
          fromDay = dd
          fromMonth = mm
          fromYear = yyyy
          calendar[fromYear, fromMonth] = fromDay
          tvAttemptedReturnDateValue.text =
            CommonFunctions.formatMiliToDesireFormat(calendar.timeInMillis, "yyyy-MM-dd")
        },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
      )

      datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
      datePicker.show()
    }
    // Picks the return or cancellation date into tvReturnDateValue.
    ivReturnDate.setOnClickListener {
      // The return date may not be earlier than an already chosen received date
      var minCalendar: Calendar? = null
      if (tvDateNotAsDescribed.text.isNotEmpty()) {
        minCalendar = Calendar.getInstance()
        minCalendar.time = CommonFunctions.convertStringDateToDate(
          tvDateNotAsDescribed.text.toString(),
          "yyyy-MM-dd"
        )
      }
      // The reset comes after minCalendar is read and before the dialog is built, so the picker
      // opens on today.
      calendar = Calendar.getInstance()
      val datePicker = DatePickerDialog(
        this, { view, yyyy, mm, dd ->
          fromDay = dd
          fromMonth = mm
          fromYear = yyyy
          calendar[fromYear, fromMonth] = fromDay
          tvReturnDateValue.text =
            CommonFunctions.formatMiliToDesireFormat(calendar.timeInMillis, "yyyy-MM-dd")
        },
        calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
      )

      // Together with the maxDate below, this keeps the return date between the received date and
      // today. With no received date, only today bounds it.
      if (minCalendar != null)
        datePicker.datePicker.minDate = minCalendar.timeInMillis
      datePicker.datePicker.maxDate = Calendar.getInstance().timeInMillis
      datePicker.show()
    }
    // The isActivated flags record which card started the picker, and onActivityResult reads them
    // to route the result. Here the result goes to duplicateFile.
    cardUploadFileDuplicateCharge.setOnClickListener {
      try {
        cardUploadFile.isActivated = false
        cardUploadFileDuplicateCharge.isActivated = true
        pickImage()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    // Marks the general upload card, so the picked file goes to additionalFile.
    cardUploadFile.setOnClickListener {
      try {
        cardUploadFile.isActivated = true
        cardUploadFileDuplicateCharge.isActivated = false
        pickImage()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * Starts the image picker with cropping, compression and a 1080 by 1080 result cap. Its result
   * arrives in onActivityResult under Constants.CODE_IMAGE_PICKER.
   */
  private fun pickImage() {
    ImagePicker.with(this)
      .crop()
      .compress(1024)
      .maxResultSize(1080, 1080)
      .start(Constants.CODE_IMAGE_PICKER)
  }

  /**
   * On a tap, the callback stores the key and position, marks only the entry whose title matches
   * as selected, redraws the list and shows the section for that position.
   */
  private fun initDisputeAdapter() {
    disputeSelectionAdapter = DisputeSelectionAdapter(this,
      prepareDisputeInfoList()) { obj, pos ->
      mainSelectedDisputeIndex = pos
      selectedDisputeType = obj.key
      // Selection is matched by title, so two entries with the same title would both appear
      // selected.
      for (i in 0 until disputeSelectionAdapter.disputeHeaderList.size)
        (disputeSelectionAdapter.disputeHeaderList[i] as DisputeSelectionModel).isSelected =
          (disputeSelectionAdapter.disputeHeaderList[i] as DisputeSelectionModel).title == obj.title
      disputeSelectionAdapter.notifyDataSetChanged()
      // Positions follow the order of prepareDisputeInfoList. Reordering that list without
      // changing showHideViewAsPerSelection would show the wrong section.
      showHideViewAsPerSelection(pos)
    }
    rvDisputeSelection.adapter = disputeSelectionAdapter
  }

  /**
   * Hides every type-specific section and shows the product-type list, then shows what the given
   * position needs. Starting from that reset means no earlier section stays visible after a
   * switch.
   */
  private fun showHideViewAsPerSelection(pos: Int) {
    constDuplicateCharge.visibility = View.GONE
    constNotReceived.visibility = View.GONE
    constNotAsDescribed.visibility = View.GONE
    constOthers.visibility = View.GONE
    constPreviousCancelled.visibility = View.GONE
    rvProductType.visibility = View.VISIBLE
    tvProductType.visibility = View.VISIBLE
    // 0 is Fraudulent, 1 Not Received, 2 Duplicate Charge, 3 Not as described and 4 Previously
    // Cancelled. Any other position, in practice 5 (Other), shows constOthers.
    when (pos) {
      0 -> {
        rvProductType.visibility = View.GONE
        tvProductType.visibility = View.GONE
      }
      1 -> {
        constNotReceived.visibility = View.VISIBLE
      }
      2 -> {
        constDuplicateCharge.visibility = View.VISIBLE
        rvProductType.visibility = View.GONE
        tvProductType.visibility = View.GONE
      }
      3 -> {
        constNotAsDescribed.visibility = View.VISIBLE
      }
      4 -> {
        constPreviousCancelled.visibility = View.VISIBLE
      }
      else -> {
        constOthers.visibility = View.VISIBLE
      }
    }
  }

  /**
   * Holds the key of the chosen policy-compliance entry; the Previously Cancelled submit turns it
   * into a boolean.
   */
  private lateinit var policyCompliace: String
  /**
   * Defaults to the first entry's key, so the Save branch has a value even if the user never taps
   * this list.
   */
  private fun initPolicyComplianceAdapter() {
    policyCompliace = "compliant_to_policy"
    policyComplianceAdapter = DisputeSelectionAdapter(this,
      policyComplianceList()
    ) { obj, pos ->
      policyCompliace = obj.key
      for (i in 0 until policyComplianceAdapter.disputeHeaderList.size)
        (policyComplianceAdapter.disputeHeaderList[i] as DisputeSelectionModel).isSelected =
          (policyComplianceAdapter.disputeHeaderList[i] as DisputeSelectionModel).title == obj.title
      policyComplianceAdapter.notifyDataSetChanged()

    }
    rvPolicyCompliance.adapter = policyComplianceAdapter
  }

  /**
   * The product-type list is shared by all dispute types that show it. The callback stores the
   * key, moves the selection mark, and for "Not as described" switches the return fields between
   * return and cancellation wording.
   */
  private fun initNotReceivedDisputeAdapter() {
    disputeSelectionNotReceivedAdapter =
      DisputeSelectionAdapter(this, productTypeList()) { obj, pos ->
        selectedProductType = obj.key
        for (i in 0 until disputeSelectionNotReceivedAdapter.disputeHeaderList.size)
          (disputeSelectionNotReceivedAdapter.disputeHeaderList[i] as DisputeSelectionModel).isSelected =
            (disputeSelectionNotReceivedAdapter.disputeHeaderList[i] as DisputeSelectionModel).title == obj.title
        disputeSelectionNotReceivedAdapter.notifyDataSetChanged()
        // 3 is the "Not as described" position. In other modes the product type changes only the
        // stored value, not the labels.
        if (mainSelectedDisputeIndex == 3) {
          if (pos == 0) {
            tvReturnStatus.visibility = View.VISIBLE
            rvReturnStatus.visibility = View.VISIBLE
            tvReturnDate.text = getString(R.string.return_date)
            tvReturnDescription.text = getString(R.string.return_description)
            etReturnDescription.hint = getString(R.string.return_description)
          } else {
            tvReturnStatus.visibility = View.GONE
            rvReturnStatus.visibility = View.GONE
            tvReturnDate.text = getString(R.string.cancellation_date)
            tvReturnDescription.text = getString(R.string.cancellation_reason)
            etReturnDescription.hint = getString(R.string.cancellation_reason)
          }
        }
      }
    rvProductType.adapter = disputeSelectionNotReceivedAdapter
  }

  private lateinit var returnStatus: String
  /**
   * The return-status default matches the first entry of productReturnStatusList. Position 0
   * labels the date as a return date and position 1 as an attempted return date.
   */
  private fun initReturnStatusAdapter() {
    returnStatus = getString(R.string.successful)
    disputeReturnStatusAdapter = DisputeSelectionAdapter(this,
      productReturnStatusList()) { obj, pos ->
      returnStatus = obj.key
      // This label change matches the toast in the merchandise branch, which asks for the
      // attempted return date when returnStatus is merchant_rejected.
      if (pos == 0) {
        tvReturnDate.text = getString(R.string.return_date)
      } else {
        tvReturnDate.text = getString(R.string.attempted_return_date)
      }
      for (i in 0 until disputeReturnStatusAdapter.disputeHeaderList.size)
        (disputeReturnStatusAdapter.disputeHeaderList[i] as DisputeSelectionModel).isSelected =
          (disputeReturnStatusAdapter.disputeHeaderList[i] as DisputeSelectionModel).title == obj.title
      disputeReturnStatusAdapter.notifyDataSetChanged()
    }
    rvReturnStatus.adapter = disputeReturnStatusAdapter
  }

  /**
   * Builds a second list for the Previously Cancelled section. It writes to the same returnStatus
   * and tvReturnDate as the "Not as described" list, so the last tap in either list wins.
   */
  private fun initPreviouslyCancelledReturnStatusAdapter() {
    disputeReturnStatusPreviouslyCancelledAdapter = DisputeSelectionAdapter(this,
      productReturnStatusList()) { obj, pos ->
      returnStatus = obj.key
      if (pos == 0) {
        tvReturnDate.text = getString(R.string.return_date)
      } else {
        tvReturnDate.text = getString(R.string.attempted_return_date)
      }
      for (i in 0 until disputeReturnStatusPreviouslyCancelledAdapter.disputeHeaderList.size)
        (disputeReturnStatusPreviouslyCancelledAdapter.disputeHeaderList[i] as DisputeSelectionModel).isSelected =
          (disputeReturnStatusPreviouslyCancelledAdapter.disputeHeaderList[i] as DisputeSelectionModel).title == obj.title
      disputeReturnStatusPreviouslyCancelledAdapter.notifyDataSetChanged()
    }
    rvPreviousCancelledReturnStatus.adapter = disputeReturnStatusPreviouslyCancelledAdapter
  }

  /**
   * Fills the evidence-type spinner. Its callback stores the chosen id and switches between the
   * file-upload card and the transaction-id field.
   */
  private fun proofAdapter() {
    val list = proofOfOriginal()
    val proofAdapter =
      TransactionReasonAdapter(
        this,
        list
      )
    proofAdapter.setDropDownViewResource(R.layout.spinner_item)
    spinnerProofOfOriginal.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        selectedEvidenceType = list[position].id
        // Position 0 is the "Select evidence type" placeholder, so no upload card is shown for it.
        if (position == 0) {
          cardUploadFileDuplicateCharge.visibility = View.GONE
        } else if (position == 3) {
          cardUploadFileDuplicateCharge.visibility = View.GONE
          tvUploadFileDuplicateCharge.visibility = View.GONE
          etTransactionId.visibility = View.VISIBLE
          tvTransactionId.visibility = View.VISIBLE
        } else {
          tvTransactionId.visibility = View.GONE
          etTransactionId.visibility = View.GONE
          tvUploadFileDuplicateCharge.visibility = View.VISIBLE
          cardUploadFileDuplicateCharge.visibility = View.VISIBLE
        }
      }

      override fun onNothingSelected(p0: AdapterView<*>?) {
      }
    }
    spinnerProofOfOriginal.adapter = proofAdapter
  }

  /**
   * Shows the progress dialog and sends the dispute to ApiEndPoints.ISSUING_LOAD. Each listener
   * outcome dismisses the dialog, unless the code before it throws. An exception while building
   * the request is only printed, and the dialog stays open.
   */
  private fun disputeUploadApi() {
    try {
      progressDialog?.show()
      Log.e(
        "disputeIssuingModel", "path is " + ApiEndPoints.ISSUING_LOAD +
            " disputeIssuingModel " + Gson().toJson(disputeIssuingModel)
      )
      val request = AndroidNetworking.upload(
        ApiEndPoints.ISSUING_LOAD
      )
      // The library adds the model's fields as multipart parameters. Null fields are what keep one
      // dispute type's unused slots apart from another's.
      val multipartRequest = request.addMultipartParameter(disputeIssuingModel)

      // Each file is attached only if one was picked, so text-only disputes are sent without file
      // parts.
      if (additionalFile != null) multipartRequest.addMultipartFile(
        "additional_documentation",
        additionalFile
      )
      // The part name is the evidence type id, such as cash_receipt, so the server can tell which
      // kind of proof the file is.
      if (duplicateFile != null) multipartRequest.addMultipartFile(
      selectedEvidenceType,
        duplicateFile
     )
      multipartRequest.build()
        .getAsJSONObject(object : JSONObjectRequestListener {
          // On success, sets refreshOnResume in the app preferences so another screen can reload
          // when it resumes, then closes this one.
          override fun onResponse(response: JSONObject?) {
            try {
              progressDialog?.dismiss()
              Log.e("anErroranError", "response " + response)
              ToastUtils.makeToast(
                this@DisputeIssuing,
                "Dispute created successfully"
              )
              MyApp.getInstance().myPreferences.refreshOnResume = true
              finish()
            } catch (e: JsonSyntaxException) {
              e.printStackTrace()
            }
          }

          // Shows errors in a snackbar on the scroll view. A 400 response is parsed as ApiError
          // and its message shown; any other code, including a missing response, shows "Unknown
          // Error".
          override fun onError(anError: ANError?) {

            try {
              anError!!.printStackTrace()
              Log.e("anErroranError", "anError " + anError.errorBody)
              progressDialog?.dismiss()
              // Any failure in this handling, such as an error body that is not an ApiError, is
              // caught below, so the dialog may already be dismissed with nothing shown.
              when (anError.errorCode) {
                400 -> {
                  val result = anError.getErrorAsObject(ApiError::class.java)
                  CommonFunctions.showSnackBar(
                    this@DisputeIssuing,
                    mainNestedScrollView, result!!.message
                  )
                }
                else -> CommonFunctions.showSnackBar(
                  this@DisputeIssuing,
                  mainNestedScrollView, "Unknown Error"
                )
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
          }
        })
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Routes the picked image by which upload card is activated. toFile only accepts file: URIs, and
   * its exception is caught here, which leaves both file fields unchanged.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    try {
      if (requestCode == Constants.CODE_IMAGE_PICKER) {
        if (data != null) {
          // Only cardUploadFileDuplicateCharge is checked. With neither card activated, the file
          // goes to additionalFile.
          if (!cardUploadFileDuplicateCharge.isActivated) {
            tvFileName.text = data.data?.toFile()?.name
            additionalFile = data.data?.toFile()
          } else {
            tvUploadFileDuplicateCharge.text = data.data?.toFile()?.name
            duplicateFile = data.data?.toFile()
          }
          Log.e(
            "Fileselected",
            "jsjss " + data.data?.toFile()?.name
          )
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The order here fixes the positions used by showHideViewAsPerSelection and
   * mainSelectedDisputeIndex. Fraudulent is first, matching the default selectedDisputeType.
   */
  private fun prepareDisputeInfoList(): ArrayList<DisputeSelectionModel> {
    val list = ArrayList<DisputeSelectionModel>()
    list.add(
      DisputeSelectionModel(
        "Fraudulent",
        "Cardholder did not make this purchase. Please cancel and replace the card if you think it has been compromised.",
        getString(R.string.fraudulent), true
      )
    )
    list.add(
      DisputeSelectionModel(
        "Not Received",
        "Goods were never received, were delivered to the wrong location, or a service was never rendered.",
        getString(R.string.not_received)
      )
    )
    list.add(
      DisputeSelectionModel(
        "Duplicate Charge",
        "More than one charge was made for this purchase.",
        getString(R.string.duplicate)
      )
    )
    list.add(
      DisputeSelectionModel(
        "Not as described",
        "The goods or services were not to the expected standard or were different than advertised.",
        getString(R.string.merchandise_not_as_described)
      )
    )
    list.add(
      DisputeSelectionModel(
        "Previously Cancelled",
        "The goods or services were appropriately cancelled, but charges remain.",
        getString(R.string.canceled)
      )
    )
    list.add(
      DisputeSelectionModel(
        "Other",
        "The dispute is not captured by any of the other categories. Examples: merchandise received was counterfeit or the incorrect amount was charged",
        getString(R.string.other)
      )
    )
    // Lays out the views for position 0 while the adapter is being built, so the initial screen
    // matches the Fraudulent default before any tap.
    showHideViewAsPerSelection(0)
    return list
  }

  /**
   * Entry order matters: the return-status callbacks treat position 0 as a completed return and
   * any other as an attempted one.
   */
  private fun productReturnStatusList(): ArrayList<DisputeSelectionModel> {
    val list = ArrayList<DisputeSelectionModel>()
    list.add(
      DisputeSelectionModel(
        "Returned",
        "The merchant received the return.",
        getString(R.string.successful), true
      )
    )
    list.add(
      DisputeSelectionModel(
        "Rejected",
        "The merchant acknowledged, but did not accept the return.",
        getString(R.string.merchant_rejected)
      )
    )
    return list
  }


  /**
   * Position 0 is Merchandise and 1 is services; the "Not as described" relabelling depends on
   * this order.
   */
  private fun productTypeList(): ArrayList<DisputeSelectionModel> {
    val list = ArrayList<DisputeSelectionModel>()
    list.add(
      DisputeSelectionModel(
        "Merchandise",
        "Anything that was delivered or shipped to yourself or the cardholder. For example: electronics, office supplies.",
        getString(R.string.merchandise), true
      )
    )
    list.add(
      DisputeSelectionModel(
        "Offline Services",
        "Labour and assistance provided on-location or remotely, digital products or events purchases. For example: flights, conferences, consulting fees, etc.",
        getString(R.string.service)
      )
    )
    return list
  }

  /**
   * The "no_policy" key is the one value the Previously Cancelled submit sends as false; every
   * other key becomes true.
   */
  private fun policyComplianceList(): ArrayList<DisputeSelectionModel> {
    val list = ArrayList<DisputeSelectionModel>()
    list.add(
      DisputeSelectionModel(
        "Compliant to policy",
        "Cancellation complied with merchant's policy",
        "compliant_to_policy", true
      )
    )
    list.add(
      DisputeSelectionModel(
        "No Policy",
        "Merchant did not provide cancellation policy for purchase",
        "no_policy"
      )
    )
    return list
  }

  /**
   * Index 0 is the placeholder and index 3 is issuing_transaction_id; the spinner callback and the
   * Save checks rely on these positions and ids.
   */
  private fun proofOfOriginal():ArrayList<TransactionReasonModel>{
    val list = ArrayList<TransactionReasonModel>()
    list.add(TransactionReasonModel("Select evidence type", getString(R.string.select_evidence_type)))
    list.add(TransactionReasonModel("cash_receipt", "Cash receipt"))
    list.add(TransactionReasonModel("check_image", "Check image"))
    list.add(TransactionReasonModel("issuing_transaction_id", "Issuing transaction ID"))
    list.add(TransactionReasonModel("card_statement", "Card statement"))
    return list
  }
}
