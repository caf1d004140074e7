/*
 * Shows the online-order report of the logged-in restaurant for the period checked in a toggle
 * group, starting with whichever button the layout checks. Each check computes a from and to date,
 * shows the range and asks the server for a FullReport covering those dates. The answer is
 * flattened into one list of section headings, label rows and, when there are no orders, the
 * report itself. The adapter draws all of these, and the list is rebuilt on each answer.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.utils.ToastUtils;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.FullReportAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.FullReport;
import com.alrovik.partner1.models.ReportOrderPaymentMethod;
import com.alrovik.partner1.models.ReportOrderType;
import com.alrovik.partner1.models.ReportTextModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The online-order report for today, yesterday, this week or this month: orders and their value,
 * commission, order types, payment methods, platforms and online reservations.
 */
public class OnlineReportFragment extends BaseFragment {
    /**
     * Holds ReportTextModel rows and, for a period without orders, the FullReport itself at the
     * top; the adapter receives this same instance.
     */
    private ArrayList<Object> rows = new ArrayList<>();
    private FullReportAdapter adapter;
    private TextView tvDateRange;

    public static OnlineReportFragment getInstance() {
        return new OnlineReportFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_o_report, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tvDateRange = view.findViewById(R.id.tvDateRange);
        RecyclerView rvReports = view.findViewById(R.id.rvReports);
        rvReports.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FullReportAdapter(rows);
        rvReports.setAdapter(adapter);
        MaterialButtonToggleGroup btnGroup = view.findViewById(R.id.btnGroup);
        // Only the newly checked button triggers a fetch; the uncheck event that accompanies it is
        // ignored, so one change means one request.
        btnGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (isChecked) fetchReport(checkedId);
        });
        // With no button checked the id is View.NO_ID, which matches no branch in fetchReport and
        // so gives today.
        fetchReport(btnGroup.getCheckedButtonId());
    }

    private void fetchReport(int periodId) {
        // Both ends start at now, so unless a branch moves them the range is today to today; only
        // the date part is sent, so the time of day does not matter.
        Calendar from = Calendar.getInstance();
        Calendar to = Calendar.getInstance();
        if (periodId == R.id.btnYesterday) {
            from.add(Calendar.DAY_OF_MONTH, -1);
            to.add(Calendar.DAY_OF_MONTH, -1);
        } else if (periodId == R.id.btnThisWeek) {
            // Steps back to Monday: Calendar numbers Sunday 1 to Saturday 7, so Monday gives
            // (2+5)%7 = 0 days back, Wednesday (4+5)%7 = 2 and Sunday (1+5)%7 = 6.
            from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (periodId == R.id.btnThisMonth) {
            // Runs from the first of the current month up to today.
            from.set(Calendar.DAY_OF_MONTH, 1);
        }
        // The server gets yyyy-MM-dd dates, while the label shows the same days as dd/MM/yyyy.
        String fromDate = CommonFunctions.formatMiliToDesireFormat(from.getTimeInMillis(), "yyyy-MM-dd");
        String toDate = CommonFunctions.formatMiliToDesireFormat(to.getTimeInMillis(), "yyyy-MM-dd");
        tvDateRange.setText(CommonFunctions.formatMiliToDesireFormat(from.getTimeInMillis(), "dd/MM/yyyy") + " - "
                + CommonFunctions.formatMiliToDesireFormat(to.getTimeInMillis(), "dd/MM/yyyy"));
        progressDialog.show();
        AndroidNetworking.get(ApiEndPoints.online_report)
                .addQueryParameter("restaurant_id", loggedInRestaurant.id)
                .addQueryParameter("from_date", fromDate)
                .addQueryParameter("to_date", toDate)
                .build()
                .getAsObject(FullReport.class, new ParsedRequestListener<FullReport>() {
                    @Override
                    public void onResponse(FullReport report) {
                        progressDialog.dismiss();
                        showReport(report);
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
                    }
                });
    }

    private void showReport(FullReport report) {
        String currency = myApp.getCurrencySymbol();
        // Rebuilt from scratch on every answer, so switching periods does not stack old rows.
        rows.clear();
        // Each section starts with a row whose count and amount are empty strings.
        rows.add(new ReportTextModel("Online orders", "", "", true, false));
        rows.add(new ReportTextModel("Orders", report.online_order_count, currency + report.online_order_total_business));
        rows.add(new ReportTextModel("Commission", "", currency + report.online_order_calculated_commission));
        rows.add(new ReportTextModel("Online reservations", report.online_reservation_count, ""));
        // The order type and payment method sections appear only when the server sends a non-empty
        // list, while the Platform section is always added, with zeros if needed.
        if (report.online_order_type != null && !report.online_order_type.isEmpty()) {
            rows.add(new ReportTextModel("Order type", "", "", true, false));
            for (ReportOrderType type : report.online_order_type) {
                rows.add(new ReportTextModel(type.order_type, String.valueOf(type.count), currency + MyApp.df.format(type.total)));
            }
        }
        if (report.online_order_payment != null && !report.online_order_payment.isEmpty()) {
            rows.add(new ReportTextModel("Payment method", "", "", true, false));
            for (ReportOrderPaymentMethod method : report.online_order_payment) {
                rows.add(new ReportTextModel(method.name, String.valueOf(method.count), currency + MyApp.df.format(method.total)));
            }
        }
        rows.add(new ReportTextModel("Platform", "", "", true, false));
        addPlatform("iOS", report.ios_online_order_count);
        addPlatform("Android", report.android_online_order_count);
        addPlatform("Web", report.web_online_order_count);
        // the empty row when the period has no orders
        if ("0".equals(report.online_order_count)) rows.add(0, report);
        adapter.notifyDataSetChanged();
    }

    private void addPlatform(String name, ArrayList<ReportOrderType> types) {
        // Sums every order type of one platform into a single row, e.g. two types with counts 3
        // and 2 and totals 10.5 and 4.0 give "5" and the currency symbol plus 14.5 as MyApp.df
        // formats it.
        int count = 0;
        float total = 0;
        // A null list still yields a row, with count 0 and a zero amount, rather than leaving the
        // platform out.
        if (types != null) {
            for (ReportOrderType type : types) {
                count += type.count;
                total += type.total;
            }
        }
        rows.add(new ReportTextModel(name, String.valueOf(count), myApp.getCurrencySymbol() + MyApp.df.format(total)));
    }
}
