/*
 * Shows either a maintenance panel or a tabbed pager of banking screens, decided once per view
 * creation by a stored preference. The views bound in initViews must already be set when
 * onViewCreated runs its branch, since both paths change their visibility. On the normal path the
 * pager is filled from the merchant business's service flags. The static wallet list LiveData is
 * then observed and forwarded to the wallet tab when one exists. getBankRequestCount is a separate
 * GET request that shows the progress dialog, dismisses it on any reply and turns HTTP errors into
 * a logout or a message.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.tabs.TabLayout;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.ViewpagerAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.WalletListModel;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hosts the banking tabs (wallet and/or card, and bank), or only a maintenance panel when banking is flagged
 * as in maintenance.
 */
public class CaxTonCardAndBank extends BaseFragment {

     /**
      * Static, so one holder is shared by every instance and outlives any single fragment. A value
      * set on it anywhere reaches the observer registered in onViewCreated. That observer is bound
      * to the view lifecycle, so it stops with the view.
      */
     public static MutableLiveData<ArrayList<WalletListModel>> walletListModels = new MutableLiveData<>();

    /**
     * The Bundle is empty; nothing is passed to the fragment through arguments.
     */
    public static CaxTonCardAndBank newInstance() {
        CaxTonCardAndBank fragment = new CaxTonCardAndBank();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned only when pouch_service is on, and otherwise left null; the observer checks for
     * that null before forwarding lists.
     */
    public CaxTonUbsidiWallet caxTonUbsidiWallet;

    TabLayout tabLayout;
    ViewpagerAdapter viewpagerAdapter;
    public ViewPager viewPager;
    public CardView cvToolbar;
    public ConstraintLayout constMaintenance;

    /**
     * Created on every non-maintenance view creation, but added as a tab only when issuing_service
     * is on.
     */
    public IssuingCardList issuingCardList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cax_ton_card_and_bank, container, false);
        return root;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);


        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.viewPager);
        cvToolbar = v.findViewById(R.id.cvToolbar);
        constMaintenance = v.findViewById(R.id.constMaintenance);


    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In maintenance mode no adapter or observer is set up, so wallet list updates are not
        // forwarded while the panel shows.
        if (myApp.getMyPreferences().getBankingInMaintenance()) {
            constMaintenance.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            cvToolbar.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            cvToolbar.setVisibility(View.VISIBLE);
            constMaintenance.setVisibility(View.GONE);

            // Using the child fragment manager ties the tab fragments to this fragment. With this
            // behaviour only the visible tab is resumed; the others stay started.
            viewpagerAdapter = new ViewpagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

            issuingCardList = IssuingCardList.newInstance();


            // Tab order follows the order of addFragment: Wallet first, then Card, then Bank, which
            // is always there (without a finance user it offers the banking request).
            if (merchantBusiness.pouch_service) {
                caxTonUbsidiWallet = CaxTonUbsidiWallet.newInstance();
                viewpagerAdapter.addFragment(caxTonUbsidiWallet, "Wallet");
            }

            if (merchantBusiness.issuing_service) {
                viewpagerAdapter.addFragment(issuingCardList, "Card");
            }
            viewpagerAdapter.addFragment(CaxTonBank.newInstance(), "Bank");

            viewPager.setAdapter(viewpagerAdapter);
            // Builds one tab per adapter page, taking the tab titles from the adapter, so it must
            // follow setAdapter.
            tabLayout.setupWithViewPager(viewPager);

            // A list set on walletListModels reaches the wallet tab only if pouch_service created
            // it; with the flag off the value is dropped.
            walletListModels.observe(getViewLifecycleOwner(), new Observer<ArrayList<WalletListModel>>() {
                @Override
                public void onChanged(ArrayList<WalletListModel> walletListModels) {
                    if (caxTonUbsidiWallet != null) {
                        caxTonUbsidiWallet.walletList(walletListModels);
                    }
                }
            });
        }
    }


    /**
     * The progress dialog is dismissed in both callbacks. A successful response is only logged and
     * its count is not used.
     */
    private void getBankRequestCount() {
        try {
            progressDialog.show();
            AndroidNetworking.get(ApiEndPoints.BANKING_REQUEST + "/count")
                    .addQueryParameter("business_id", myApp.getMyPreferences().getMerchantBusinesses().id)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("responseresponse", "responsev " + response);
                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                progressDialog.dismiss();
                                // 401 and 403 clear both the merchant and the general login state
                                // before the toast. A code such as 500 falls to the next branch
                                // and is parsed as ApiError to show the server's message. A code
                                // of 200 or below, as with a failure that got no HTTP reply, gets
                                // the generic text.
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(requireActivity(), "Session expired");
                                } else if (anError.getErrorCode() > 200) {
                                    ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                    Log.e("onError", "onError " + anError.getMessage());
                                    ToastUtils.makeSnackToast(requireActivity(), apiError.getMessage());
                                } else {
                                    ToastUtils.makeSnackToast(requireActivity(), "Something went wrong!!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
