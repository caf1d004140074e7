/*
 * Fetches the restaurant's overview once and keeps it in overview; four toggle groups then choose
 * which part of it the two headline figures show, without another request. The response is read
 * twice with Gson: once as OverViewModel and once for the recent_orders array. Together with the
 * partner media, these fill two adapters. The card, cash and PayPal lines come straight from the
 * overview. The order count and cash flow are chosen by payment method and period in pick and
 * drawn in showCounts, which runs after the fetch and on every newly checked button.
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
import com.alrovik.partner1.adapters.MediaAdapter;
import com.alrovik.partner1.adapters.RecentOrdersAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.OrderCountCashFlowOverview;
import com.alrovik.partner1.models.OrderDetail;
import com.alrovik.partner1.models.OverViewModel;
import com.alrovik.partner1.models.PartnerMedia;
import com.alrovik.partner1.models.PaymentMethodOverview;
import com.alrovik.partner1.network.ApiEndPoints;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The restaurant's overview: number of orders and cash flow per payment method and period, the
 * payment methods, the recent orders and the partner media.
 */
public class OverviewFragment extends BaseFragment {
    /**
     * Null until the first successful answer; showCounts checks for that, so toggle changes made
     * before then draw nothing.
     */
    private OverViewModel overview;
    /**
     * Both lists are shared with their adapters and refilled in place on each answer.
     */
    private ArrayList<OrderDetail> recentOrders = new ArrayList<>();
    private ArrayList<PartnerMedia> partnerMedias = new ArrayList<>();
    private RecentOrdersAdapter recentOrdersAdapter;
    private MediaAdapter mediaAdapter;
    private MaterialButtonToggleGroup ordersPeriod, ordersMethod, flowPeriod, flowMethod;
    private TextView tvOrderCount, tvOrdersPercentage, tvCashFlow, tvCashFlowPreviousPercentage, tvPaymentMethod;

    public static OverviewFragment getInstance() {
        return new OverviewFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ordersPeriod = view.findViewById(R.id.orders_toggle_button_group);
        ordersMethod = view.findViewById(R.id.orders_range_toggle_button_group);
        flowPeriod = view.findViewById(R.id.flow_toggle_button_group);
        flowMethod = view.findViewById(R.id.flow_range_toggle_button_group);
        tvOrderCount = view.findViewById(R.id.tvOrderCount);
        tvOrdersPercentage = view.findViewById(R.id.tvOrdersPercentage);
        tvCashFlow = view.findViewById(R.id.tvCashFlow);
        tvCashFlowPreviousPercentage = view.findViewById(R.id.tvCashFlowPreviousPercentage);
        tvPaymentMethod = view.findViewById(R.id.tvPaymentMethod);
        RecyclerView rvOrders = view.findViewById(R.id.rvOrders);
        rvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentOrdersAdapter = new RecentOrdersAdapter(recentOrders, null);
        rvOrders.setAdapter(recentOrdersAdapter);
        RecyclerView rvMedia = view.findViewById(R.id.rvMedia);
        rvMedia.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mediaAdapter = new MediaAdapter(partnerMedias);
        rvMedia.setAdapter(mediaAdapter);
        // One listener serves all four groups: any newly checked button redraws both figures from
        // the stored overview without a request, and uncheck events are ignored.
        MaterialButtonToggleGroup.OnButtonCheckedListener redraw = (group, checkedId, isChecked) -> {
            if (isChecked) showCounts();
        };
        ordersPeriod.addOnButtonCheckedListener(redraw);
        ordersMethod.addOnButtonCheckedListener(redraw);
        flowPeriod.addOnButtonCheckedListener(redraw);
        flowMethod.addOnButtonCheckedListener(redraw);
        fetchOverview();
    }

    private void fetchOverview() {
        progressDialog.show();
        AndroidNetworking.get(ApiEndPoints.overview)
                .addQueryParameter("restaurant_id", loggedInRestaurant.id)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        overview = gson.fromJson(response.toString(), OverViewModel.class);
                        // optJSONArray gives null when recent_orders is missing; String.valueOf
                        // turns that into "null", which Gson parses to null, hence the check
                        // below.
                        List<OrderDetail> orders = gson.fromJson(String.valueOf(response.optJSONArray("recent_orders")), new TypeToken<List<OrderDetail>>() {
                        }.getType());
                        recentOrders.clear();
                        if (orders != null) recentOrders.addAll(orders);
                        recentOrdersAdapter.notifyDataSetChanged();
                        partnerMedias.clear();
                        if (overview.partner_medias != null) partnerMedias.addAll(overview.partner_medias);
                        mediaAdapter.notifyDataSetChanged();
                        // Each line reads like "Card: 5 orders, " then the currency symbol and the
                        // price as MyApp.df formats it, then " (3.0% from previous)".
                        tvPaymentMethod.setText(methodLine("Card", overview.card_count, overview.card_price, overview.previous_card_percentage)
                                + "\n" + methodLine("Cash", overview.cod_count, overview.cod_price, overview.previous_cod_percentage)
                                + "\n" + methodLine("PayPal", overview.paypal_count, overview.paypal_price, overview.previous_paypal_percentage));
                        // Called once overview is set, so the initially checked buttons are drawn
                        // without waiting for a toggle.
                        showCounts();
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        ToastUtils.makeLongToast(getActivity(), ApiError.messageOf(anError));
                    }
                });
    }

    /**
     * count is already text from the server and is inserted as is, while percentage is a float and
     * prints in Java's default form, e.g. 3.0.
     */
    private String methodLine(String name, String count, float price, float percentage) {
        return name + ": " + count + " orders, " + myApp.getCurrencySymbol() + MyApp.df.format(price) + " (" + percentage + "% from previous)";
    }

    /**
     * The number of orders and the cash flow for the checked payment method and period.
     */
    private void showCounts() {
        // Covers toggle events that arrive before the fetch has answered or after it failed.
        if (overview == null) return;
        // Orders and cash flow read separate button groups, so each figure can show a different
        // method and period.
        OrderCountCashFlowOverview orders = pick(ordersMethod.getCheckedButtonId(), ordersPeriod.getCheckedButtonId());
        if (orders != null) {
            tvOrderCount.setText(orders.count);
            tvOrdersPercentage.setText(orders.previous_percentage + "% from previous");
        }
        OrderCountCashFlowOverview flow = pick(flowMethod.getCheckedButtonId(), flowPeriod.getCheckedButtonId());
        if (flow != null) {
            // The cash-flow price arrives as text and is parsed to a float before MyApp.df formats
            // it.
            tvCashFlow.setText(myApp.getCurrencySymbol() + MyApp.df.format(Float.parseFloat(flow.price)));
            tvCashFlowPreviousPercentage.setText(flow.previous_percentage + "% from previous");
        }
    }

    private OrderCountCashFlowOverview pick(int methodId, int periodId) {
        // Cash (cod) and PayPal are chosen by their own buttons in either group; any other id,
        // including none checked, falls back to card.
        PaymentMethodOverview method = methodId == R.id.btnOrdersCod || methodId == R.id.btnCashFlowCod ? overview.cod
                : methodId == R.id.btnOrdersPayPal || methodId == R.id.btnCashFlowPayPal ? overview.paypal : overview.card;
        // When the chosen method is missing from the answer, the figure's text is left as it was.
        if (method == null) return null;
        // Weekly and monthly buttons pick those buckets; any other period id, including none
        // checked, gives daily.
        if (periodId == R.id.btnOrdersWeekly || periodId == R.id.btnCashFlowWeekly) return method.weekly;
        if (periodId == R.id.btnOrdersMonthly || periodId == R.id.btnCashFlowMonthly) return method.monthly;
        return method.daily;
    }
}
