/*
 * Binds merchant transactions to an expandable list, with each group backed by a
 * MerchantExpandableModal and each child by one card, PayPal or order transaction. Group rows
 * always show the same empty layout, so all visible data comes from the child rows. getChildView
 * picks the fields and buttons from the child's runtime type and from the public flags showCheck,
 * canRefund, defaultPrinter and isSendReceipt. Those flags are read on every bind, so a change
 * shows only once the list redraws its rows. Button taps pass the group position, child position
 * and raw child object to the listeners given to the constructor.
 */
package com.alrovik.partner1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.ExpandableItemClickListener;
import com.alrovik.partner1.models.MerchantCardTransaction;
import com.alrovik.partner1.models.MerchantExpandableModal;
import com.alrovik.partner1.models.MerchantOrderTransaction;
import com.alrovik.partner1.models.MerchantPaypalTransaction;

import java.util.ArrayList;

public class MerchantTransactionsAdapter extends BaseExpandableListAdapter {

    /**
     * When true, child rows show a radio button, and tapping the row flips the model's checked
     * flag in place and notifies the selection listener.
     */
    public boolean showCheck = false;
    /**
     * Controls the refund button on card charges that are not yet refunded and on completed or
     * partially refunded PayPal sales.
     */
    public boolean canRefund = false;
    Context context;
    private ArrayList<MerchantExpandableModal> expandableModals;
    private ExpandableItemClickListener refundClickListener, printClickListener, selectItemClickListener, sendReceiptClickListener;
    /**
     * Compared case-insensitively with "mobile" on every card row, so it must not be null.
     * "mobile" hides the print button on card charges and shows the mobile send-receipt button
     * instead of the regular one.
     */
    public String defaultPrinter;
    public RadioButton lastCheckedRadio;
    /**
     * The initial false is replaced in the constructor by the business's send_receipt preference.
     */
    public boolean isSendReceipt = false;

    /**
     * Read from preferences once, when the adapter is created, so this instance does not see later
     * role changes.
     */
    private int merchantRole = MyApp.getInstance().getMyPreferences().getMerchantRole();

    public MerchantTransactionsAdapter(String defaultPrint, Context context, ArrayList<MerchantExpandableModal> expandableModals,
                                       ExpandableItemClickListener selectItemClickListener,
                                       ExpandableItemClickListener refundClickListener,
                                       ExpandableItemClickListener printClickListener,
                                       ExpandableItemClickListener sendReceiptClickListener
    ) {
        this.defaultPrinter = defaultPrint;
        this.context = context;
        this.expandableModals = expandableModals;
        this.refundClickListener = refundClickListener;
        this.printClickListener = printClickListener;
        this.selectItemClickListener = selectItemClickListener;
        this.sendReceiptClickListener = sendReceiptClickListener;
        // Only card rows use this flag; PayPal and order rows always hide both send-receipt
        // buttons.
        this.isSendReceipt = MyApp.getInstance().getMyPreferences().getMerchantBusinesses().send_receipt;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's child count is the size of its merchantTransactions list, so each group needs
        // a non-null list.
        return this.expandableModals.get(groupPosition).merchantTransactions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.expandableModals.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expandableModals.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when data moves; this is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.expandableModals.get(groupPosition).merchantTransactions.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group view is returned unchanged because the group layout holds no per-group
        // data.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_merchant_transaction_empty_view, null);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_merchant_transaction_expandable, null);
        }
        final MaterialButton btnSendReceipt = convertView.findViewById(R.id.btnSendReceipt);
        final MaterialButton btnSendReceiptMobile = convertView.findViewById(R.id.btnSendReceiptMobile);
        final MaterialButton btnRefund = convertView.findViewById(R.id.btnRefund);
        final MaterialButton btnPrint = convertView.findViewById(R.id.btnPrint);
        final TextView tvBrand = convertView.findViewById(R.id.tvBrand);
        final TextView tvDate = convertView.findViewById(R.id.tvDate);
        final TextView tvAmount = convertView.findViewById(R.id.tvAmount);
        final TextView tvType = convertView.findViewById(R.id.tvType);
        final TextView tvOrderId = convertView.findViewById(R.id.tvOrderId);
        final TextView tvPaymentMethod = convertView.findViewById(R.id.tvPaymentMethod);

        final ImageView ivEntry = convertView.findViewById(R.id.ivEntry);
        LinearLayout llMainLayout = convertView.findViewById(R.id.llMainLayout);
        RadioButton rbChecked = convertView.findViewById(R.id.rbChecked);

        // Margins are reset on every bind: 16 on the left and right, 8 on the top and bottom, each
        // passed through CommonFunctions.pxToDp.
        LinearLayout.LayoutParams txt_language_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        txt_language_params.setMargins(CommonFunctions.pxToDp(context, 16), CommonFunctions.pxToDp(context, 8), CommonFunctions.pxToDp(context, 16), CommonFunctions.pxToDp(context, 8));
        llMainLayout.setLayoutParams(txt_language_params);

        Object object = getChild(groupPosition, childPosition);
        // These two fields are hidden first because a recycled view may still show them from an
        // earlier order row; only the order branch shows them again.
        tvOrderId.setVisibility(View.GONE);
        tvPaymentMethod.setVisibility(View.GONE);
        // The three type checks are separate ifs. A child of any other type leaves every field and
        // button as the recycled view last had them.
        if (object instanceof MerchantCardTransaction) {
            if(isSendReceipt){
                if(defaultPrinter.equalsIgnoreCase("mobile")) {
                    btnSendReceiptMobile.setVisibility(View.VISIBLE);
                    btnSendReceipt.setVisibility(View.GONE);
                }
                else{
                    btnSendReceiptMobile.setVisibility(View.GONE);
                    btnSendReceipt.setVisibility(View.VISIBLE);
                }
            }else{
                btnSendReceipt.setVisibility(View.GONE);
                btnSendReceiptMobile.setVisibility(View.GONE);
            }
            final MerchantCardTransaction transaction = (MerchantCardTransaction) getChild(groupPosition, childPosition);
            // The amount is divided by 100 before formatting, and the float cast prevents integer
            // division. For example, an amount of 1250 becomes 12.5, which is then formatted with
            // MyApp.df after the currency symbol.
            tvAmount.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format((float) transaction.amount / 100));
            if (!Validators.isNullOrEmpty(transaction.transaction_date_time)) {
                tvDate.setText(CommonFunctions.formatUnknownDateTime(transaction.transaction_date_time, MyApp.PHP_TIMEFORMAT, "dd MMM, hh:mm a"));
            } else {
                // created is in seconds; append "000" to get milliseconds
                tvDate.setText(CommonFunctions.formatMiliToDesireFormat(Long.parseLong(transaction.created + "000"), "dd MMM, hh:mm a"));
            }
            tvType.setText(transaction.reporting_category);

            // reporting_category is dereferenced here, so a card transaction without one throws.
            // Only "charge" rows can show refund, brand and print.
            if (transaction.reporting_category.equalsIgnoreCase("charge")) {

                if (canRefund) {
                    // A charge already marked refunded never offers another refund, even when
                    // canRefund is true.
                    if (transaction.refunded) {
                        btnRefund.setVisibility(View.GONE);
                    } else {
                        btnRefund.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnRefund.setVisibility(View.GONE);
                }
                tvBrand.setText(transaction.card_brand);
                tvBrand.setVisibility(View.VISIBLE);
                if (defaultPrinter.equalsIgnoreCase("mobile")) {
                    btnPrint.setVisibility(View.GONE);
                } else {
                    btnPrint.setVisibility(View.VISIBLE);
                }
            } else if (transaction.reporting_category.equalsIgnoreCase("refund")) {
                tvBrand.setVisibility(View.GONE);
                btnRefund.setVisibility(View.GONE);
                btnPrint.setVisibility(View.GONE);

            } else {
                tvBrand.setVisibility(View.GONE);
                btnRefund.setVisibility(View.GONE);
                btnPrint.setVisibility(View.GONE);
            }


            if (showCheck) {
                rbChecked.setVisibility(View.VISIBLE);
                rbChecked.setChecked(transaction.checked);
                rbChecked.setEnabled(true);
                // The lambda captures this row's transaction and positions. Each bind replaces it,
                // so a recycled view never toggles the previous item.
                llMainLayout.setOnClickListener(view -> {
                    // The listener stays attached after showCheck is turned off, so it checks the
                    // flag again and does nothing when selection mode is off.
                    if (showCheck) {
                        transaction.checked = !transaction.checked;
                        rbChecked.setChecked(transaction.checked);
                        if (selectItemClickListener != null) {
                            selectItemClickListener.onItemClick(groupPosition, childPosition, transaction);

                        }
                    }
                });
            } else {
                rbChecked.setVisibility(View.GONE);
                rbChecked.setEnabled(false);
            }
        }

        // PayPal rows never offer a send-receipt or print action. Their amount is formatted as
        // stored, without the division by 100 used for card rows.
        if (object instanceof MerchantPaypalTransaction) {
            btnSendReceipt.setVisibility(View.GONE);
            btnSendReceiptMobile.setVisibility(View.GONE);
            final MerchantPaypalTransaction transaction = (MerchantPaypalTransaction) getChild(groupPosition, childPosition);

            tvAmount.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(transaction.transaction_amount));
            // sale_created_at is parsed with an ISO-style UTC pattern and shown in the same
            // day-month and 12-hour time format as the other rows.
            tvDate.setText(CommonFunctions.formatUnknownDateTime(transaction.sale_created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM, hh:mm a"));
            tvType.setText(transaction.sale_state);
            tvBrand.setVisibility(View.GONE);


            // sale_state is dereferenced, so it must be non-null. Refunded sales offer no actions,
            // while partially refunded and completed sales can still be refunded when canRefund is
            // set.
            if (transaction.sale_state.equalsIgnoreCase("refunded")) {
                btnRefund.setVisibility(View.GONE);
                btnPrint.setVisibility(View.GONE);

            } else if (transaction.sale_state.equalsIgnoreCase("partially_refunded")) {
                if (canRefund) {
                    btnRefund.setVisibility(View.VISIBLE);
                } else {
                    btnRefund.setVisibility(View.GONE);
                }
                btnPrint.setVisibility(View.GONE);
                tvBrand.setVisibility(View.GONE);
                tvBrand.setText(MyApp.getInstance().currencySymbol + MyApp.df.format(transaction.refunded_amount) + " refunded");
            } else if (transaction.sale_state.equalsIgnoreCase("completed")) {
                if (canRefund) {
                    btnRefund.setVisibility(View.VISIBLE);
                } else {
                    btnRefund.setVisibility(View.GONE);
                }
                btnPrint.setVisibility(View.GONE);
            } else {
                btnRefund.setVisibility(View.GONE);
                btnPrint.setVisibility(View.GONE);
            }
            // Selection works the same as for card rows: a row tap flips checked on this PayPal
            // model and reports it with the same positions.
            if (showCheck) {
                rbChecked.setVisibility(View.VISIBLE);
                rbChecked.setChecked(transaction.checked);
                rbChecked.setEnabled(true);
                llMainLayout.setOnClickListener(view -> {
                    if (showCheck) {
                        transaction.checked = !transaction.checked;
                        rbChecked.setChecked(transaction.checked);
                        if (selectItemClickListener != null) {
                            selectItemClickListener.onItemClick(groupPosition, childPosition, transaction);
                        }
                    }
                });
            } else {
                rbChecked.setVisibility(View.GONE);
                rbChecked.setEnabled(false);
            }

        }
        // Order rows never show refund, print or receipt buttons. They add the order id and
        // payment method lines that the other types keep hidden.
        if (object instanceof MerchantOrderTransaction) {
            btnSendReceipt.setVisibility(View.GONE);
            btnSendReceiptMobile.setVisibility(View.GONE);
            final MerchantOrderTransaction transaction = (MerchantOrderTransaction) getChild(groupPosition, childPosition);
            // When fee data is present, the row shows the total fee as a negative amount;
            // otherwise it shows the order's grand total.
            if (transaction.calculated_fees != null) {
                tvAmount.setText("-" + MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(transaction.calculated_fees.total_fee));
            } else {
                tvAmount.setText(MyApp.getInstance().getCurrencySymbol() + MyApp.df.format(transaction.grand_total));
            }
            tvDate.setText(CommonFunctions.formatUnknownDateTime(transaction.order_date, "yyyy-MM-dd HH:mm:ss", "dd MMM, hh:mm a"));
            tvType.setText(transaction.order_status);
            tvBrand.setText(transaction.order_type);

            btnRefund.setVisibility(View.GONE);
            btnPrint.setVisibility(View.GONE);
            tvBrand.setVisibility(View.VISIBLE);
            tvOrderId.setVisibility(View.VISIBLE);
            tvPaymentMethod.setVisibility(View.VISIBLE);
            // The displayed id is the order_id after a "#ODR" prefix, for example order 42 shows
            // as "#ODR42".
            tvOrderId.setText("#ODR" + transaction.order_id);
            // The payment method text is the same "COD" for every order row and does not come from
            // the transaction.
            tvPaymentMethod.setText("COD");
            if (showCheck) {
                rbChecked.setVisibility(View.VISIBLE);
                rbChecked.setChecked(transaction.checked);
                rbChecked.setEnabled(true);
                llMainLayout.setOnClickListener(view -> {
                    if (showCheck) {
                        transaction.checked = !transaction.checked;
                        rbChecked.setChecked(transaction.checked);
                        if (selectItemClickListener != null) {
                            selectItemClickListener.onItemClick(groupPosition, childPosition, transaction);
                        }
                    }
                });
            } else {
                rbChecked.setVisibility(View.GONE);
                rbChecked.setEnabled(false);
            }

        }

        // These handlers are attached on every bind, even when the button is hidden. They pass the
        // child as a plain Object, so each listener has to check which transaction type it
        // received.
        btnRefund.setOnClickListener(view -> {
            if (refundClickListener != null) {
                refundClickListener.onItemClick(groupPosition, childPosition, object);
            }
        });

        btnPrint.setOnClickListener(view -> {
            if (printClickListener != null) {
                printClickListener.onItemClick(groupPosition, childPosition, object);
            }
        });
        btnSendReceipt.setOnClickListener(view -> {
            if (sendReceiptClickListener != null) {
                sendReceiptClickListener.onItemClick(groupPosition, childPosition, object);
            }
        });
        // Both send-receipt buttons report to the same listener; defaultPrinter only decides which
        // of the two is visible.
        btnSendReceiptMobile.setOnClickListener(view -> {
            if (sendReceiptClickListener != null) {
                sendReceiptClickListener.onItemClick(groupPosition, childPosition, object);
            }
        });

        return convertView;
    }
}
