/*
 * Lets the merchant pick a default printer from the app's printer list, then restarts the app at
 * SplashActivity. initViews fills the list, restores any saved default as the preselection, and
 * wires the adapter callback that records the choice. onViewCreated wires Done, which saves the
 * choice; if the name marks it as an IP printer, it first asks for an IP address. Both methods
 * share selectedPrinter and btnDone, so initViews must run before Done is wired.
 */
package com.alrovik.partner1.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.SplashActivity;
import com.alrovik.partner1.adapters.MerchantPrinterAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;

public class MerchantPrintersFragment extends BaseFragment {

    private RecyclerView rvPrinters;
    private MaterialButton btnDone;
    private ArrayList<String> merchantPrinters = new ArrayList<>();
    private MerchantPrinterAdapter printersAdapter;
    /**
     * Printer name chosen in the list or restored from preferences; it is null until one of those
     * happens.
     */
    private String selectedPrinter;
    private String restaurantsIntent;

    public MerchantPrintersFragment() {
    }

    public static MerchantPrintersFragment getInstance() {
        return new MerchantPrintersFragment();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merchant_printers, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Any exception during setup is printed and the remaining steps are skipped, which can
        // leave the list only partly set up.
        try {
            merchantPrinters.addAll(myApp.getPrinters());
            if (myApp.getMyPreferences().getDefaultPrinter() != null) {
                selectedPrinter = myApp.getMyPreferences().getDefaultPrinter();
            }
            rvPrinters = view.findViewById(R.id.rvRestaurants);
            btnDone = view.findViewById(R.id.btnDone);
            printersAdapter = new MerchantPrinterAdapter(merchantPrinters, (position, item) -> {
                // Only String items count as a selection; anything else is ignored and leaves Done
                // unchanged.
                if (item instanceof String) {
                    btnDone.setEnabled(true);
                    selectedPrinter = (String) item;
                }

            });
            rvPrinters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            rvPrinters.setAdapter(printersAdapter);
            // Handing the saved default to the adapter before the refresh lets it show that
            // printer as already selected.
            printersAdapter.selectedMerchantPrinter = selectedPrinter;
            printersAdapter.notifyDataSetChanged();
            // Done starts enabled only when a saved default exists; otherwise the first tap on a
            // printer enables it.
            if (!Validators.isNullOrEmpty(selectedPrinter))
                btnDone.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            btnDone.setOnClickListener(clickedView -> {
                if (selectedPrinter == null) {
                    ToastUtils.makeToast(getActivity(), "Please select printer first");
                } else {
                    // The match is case-insensitive: a name such as "Network IP Printer"
                    // lowercases to contain "ip printer", so it goes to the IP dialog.
                    if (selectedPrinter.toLowerCase().contains("ip printer")) {
                        EnterIPDialogFragment dialog = EnterIPDialogFragment.getInstance();
                        dialog.show(getChildFragmentManager(), "enter_ip");
                        dialog.setDialogDismissListener(ip -> {
                            // A null IP means the dialog closed without an address, so the printer
                            // isn't saved and the user stays on this screen.
                            if (ip == null) {
                                ToastUtils.makeToast(getActivity(), "Please enter IP address of your IP printer");
                            } else {
                                myApp.getMyPreferences().saveDefaultPrinter(selectedPrinter);
                                // The three flags clear the existing task and start SplashActivity
                                // fresh, so the app restarts with the new default printer.
                                startActivity(new Intent(getActivity(), SplashActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                    } else {
                        myApp.getMyPreferences().saveDefaultPrinter(selectedPrinter);
                        startActivity(new Intent(getActivity(), SplashActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
