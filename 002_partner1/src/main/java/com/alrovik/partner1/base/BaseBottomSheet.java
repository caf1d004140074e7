/*
 * Base fragment for bottom-sheet dialogs that opens each sheet fully expanded and runs a fixed
 * setup sequence once the view exists. First the argument extras are copied into intentExtrasData,
 * then initViews creates the progress dialog, then setListeners wires the close icon. Subclasses
 * override these hooks and call super. The app instance and the logged-in restaurant are read from
 * the MyApp singleton once, when the fragment object is constructed.
 */
package com.alrovik.partner1.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.RestaurantUser;
import com.alrovik.partner1.utils.LogUtils;

import java.util.HashMap;

public class BaseBottomSheet extends BottomSheetDialogFragment {

  protected MyApp myApp = MyApp.getInstance();
  protected HashMap<String, Object> intentExtrasData = new HashMap<>();
  /**
   * Captured at construction, so an existing sheet does not see a later change to the stored
   * restaurant.
   */
  protected RestaurantUser loggedInRestaurant = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();

  protected AlertDialog progressDialog;

  protected AppCompatImageView ivClose;

  @Override
  public int getTheme() {
    return R.style.BottomSheetDialogTheme;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
    // The state is applied from the show listener, when the sheet container is in place. Skipping
    // the collapsed state makes a downward drag dismiss the sheet instead of stopping at peek
    // height.
    dialog.setOnShowListener(di -> {
      FrameLayout bottomSheet = ((BottomSheetDialog) di).findViewById(com.google.android.material.R.id.design_bottom_sheet);
      if (bottomSheet != null) {
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
      }
    });
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // Order matters: the close icon gets a listener only if a subclass assigns ivClose before
    // setListeners runs, in practice inside initViews.
    manageIntents();
    initViews(rootView);
    setListeners();
  }

  protected void manageIntents() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        LogUtils.w("##EXTRAS##", key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
        intentExtrasData.put(key, bundle.get(key));
      }
    }
  }

  protected void initViews(View rootView) {
    progressDialog = CommonFunctions.customProgressDialog(getActivity(), "Loading...");
  }

  protected void setListeners() {
    if (ivClose != null) {
      ivClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });
    }
  }

}
