/*
 * Lists a business's payment links under two tabs: the first tab holds the links and the second
 * holds the MOTO payments. initViews connects a RecyclerView to a list this fragment owns, adds
 * the two tabs and loads the first tab's data. Each later tab selection reloads the list through
 * getPaymentLinks. The network callbacks refill that one list in place and show or hide the
 * no-data text.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.android.material.tabs.TabLayout;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.TransactionsAndStatementsAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.PaymentLink;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All the business's payment links, on two tabs: the links sent by SMS and the MOTO payments.
 */
public class PaymentLinksTransactionFragment extends BaseFragment {

    private TabLayout tabLayout;
    private RecyclerView rvPaymentLinks;
    private TextView tvNoData;
    /**
     * The adapter gets this list once. The code only clears and refills it and never replaces it,
     * so notifyDataSetChanged shows the new contents.
     */
    private final ArrayList<Object> paymentLinks = new ArrayList<>();
    private TransactionsAndStatementsAdapter transactionsAndStatementsAdapter;

    public static PaymentLinksTransactionFragment getInstance() {
        return new PaymentLinksTransactionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moto_payment_links_tabs, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        tabLayout = view.findViewById(R.id.tabLayout);
        rvPaymentLinks = view.findViewById(R.id.rvPaymentLinks);
        tvNoData = view.findViewById(R.id.tvNoData);
        rvPaymentLinks.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        transactionsAndStatementsAdapter = new TransactionsAndStatementsAdapter(getActivity(), paymentLinks, null);
        rvPaymentLinks.setAdapter(transactionsAndStatementsAdapter);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.pay_payment_links));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.pay_moto_payments));
        // The listener is added after both tabs exist, so the automatic selection of the first tab
        // does not reach it. Reselecting a tab does nothing, so it does not reload.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the second tab added, the MOTO tab. Position 0 loads the ordinary
                // links.
                getPaymentLinks(tab.getPosition() == 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Loads the first tab at start, since the listener never reports that tab's initial
        // selection.
        getPaymentLinks(false);
    }

    private void getPaymentLinks(boolean moto) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("business_id", merchantBusiness.id);
        // Asks for the whole list in one response rather than a page.
        hashMap.put("nopaginate", "1");
        if (moto) {
            // Only the MOTO tab sends this flag. The links tab leaves it out entirely rather than
            // sending 0.
            hashMap.put("moto", "1");
        }
        progressDialog.show();
        AndroidNetworking.get(ApiEndPoints.payment_message)
                .addQueryParameter(hashMap).build().getAsObjectList(PaymentLink.class, new ParsedRequestListener<List<PaymentLink>>() {
            @Override
            public void onResponse(List<PaymentLink> response) {
                progressDialog.dismiss();
                paymentLinks.clear();
                paymentLinks.addAll(response);
                transactionsAndStatementsAdapter.notifyDataSetChanged();
                tvNoData.setVisibility(paymentLinks.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                anError.printStackTrace();
                // A failed load empties the list instead of keeping the previous tab's rows, then
                // shows the no-data text.
                paymentLinks.clear();
                transactionsAndStatementsAdapter.notifyDataSetChanged();
                tvNoData.setVisibility(View.VISIBLE);
            }
        });
    }
}
