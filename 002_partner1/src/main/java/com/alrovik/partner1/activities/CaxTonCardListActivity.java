/*
 * Shows a wallet's cards filtered by a date range and search text, and lets the user view a card's
 * PIN image or block and unblock a card. initViews binds the views, sets the default range to the
 * 60 days ending now, reads wallet_id from the intent and loads the list. Every picked date or
 * submitted search calls fetchCardsList again, which hands the result to the adapter. The
 * adapter's row callbacks lead to fetchPinImage or to the block path. The block path keeps the
 * tapped row's position and model in fields, and the request's success callback reads them to flip
 * that card's state and redraw only that row. Each request shows the shared progressDialog and
 * dismisses it in both callbacks, and a 401 or 403 reply logs the merchant out.
 */
package com.alrovik.partner1.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.CaxTonCardListAdapter;
import com.alrovik.partner1.base.BaseActivity;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.ApiError;
import com.alrovik.partner1.models.CaxTonCardListModel;
import com.alrovik.partner1.models.CaxTonGetPinModel;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CaxTonCardListActivity extends BaseActivity {

    /**
     * Start of the range. updateViews moves it back 60 days, and the from picker both opens on it
     * and writes to it, so it stays in step with fromDate.
     */
    private final Calendar fromCalendar = Calendar.getInstance();
    /**
     * End of the range. It starts at the moment the activity is created and sets the latest day
     * the from picker allows.
     */
    private final Calendar toCalendar = Calendar.getInstance();
    private CaxTonCardListAdapter caxTonCardListAdapter;
    private RelativeLayout llToDate, llFromDate;
    private TextView tvToDate, tvFromDate;
    RecyclerView rv_card_list;
    TextView txt_no_card;
    private ImageView ivBack;
    /**
     * Row whose block toggle was last tapped. A value of -1 means no row is waiting for a redraw.
     * The adapter callback sets it, and blockCard's success callback uses it and resets it.
     */
    private int blockUnBlockPosition = -1;
    /**
     * Model of the last tapped row. It is kept from the tap until blockCard's reply, and the reply
     * flips its card_state in place.
     */
    private CaxTonCardListModel caxTonCardListModel;
    /**
     * Both literals are overwritten by updateViews before the first fetch. The yyyy-MM-dd form is
     * what the server receives as from_date and to_date.
     */
    private String fromDate = "2019-06-01";
    private String toDate = "2020-12-31";
    private String wallet_id = "";
    /**
     * Sent as the query parameter. It is an empty string while no search is active.
     */
    private String searchText =  "";

    @Override
    protected void setXML() {
        super.setXML();
        setContentView(R.layout.activity_cax_ton_card_list);
    }

    @Override
    protected void initViews() {
        super.initViews();
        rv_card_list = findViewById(R.id.rv_card_list);
        txt_no_card = findViewById(R.id.txt_no_card);
        llToDate = findViewById(R.id.llToDate);
        llFromDate = findViewById(R.id.llFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        tvFromDate = findViewById(R.id.tvFromDate);
        ivBack = findViewById(R.id.ivBack);
        // The order matters: the adapter must exist before any response reaches it, and the dates
        // must be set before the first fetch reads them.
        initAdapter();
        updateViews();
        setListsner();
        // Read before fetchCardsList so the first request carries it. getStringExtra returns null
        // if the intent has no such extra.
        wallet_id = getIntent().getStringExtra("wallet_id");
        fetchCardsList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_card, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        // Submitting a query reloads with it. Clearing the box to empty resets the search and
        // reloads the full range, and any other keystroke triggers no request.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchText = query;
                fetchCardsList();
                // Returning false lets SearchView also run its default submit action after the
                // reload has started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText.isEmpty()){
                    searchText = "";
                    fetchCardsList();
                }
                return false;
            }
        });
        if (searchView != null) {
            // Ties the view to this activity's searchable configuration through SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void initAdapter() {
        // The adapter takes three row callbacks. The first does nothing, the second loads the PIN
        // image for the tapped card's id, and the third handles block and unblock.
        caxTonCardListAdapter = new CaxTonCardListAdapter(true, new ArrayList<>(), (pos, item) -> {
        }, (pos, item) -> {
            fetchPinImage(((CaxTonCardListModel) item).id);
        }, (position, item) -> {
            blockUnBlockPosition = position;
            caxTonCardListModel = (CaxTonCardListModel) item;
            // Only an Active card asks for confirmation first. Any other state calls blockCard
            // directly, and blockCard picks the unblock endpoint only when that state is Blocked.
            if (caxTonCardListModel.card_state.equalsIgnoreCase("Active")){
                blockConfirmationDialog(caxTonCardListModel.id,caxTonCardListModel.card_state);
            }
            else{
                blockCard(caxTonCardListModel.id,caxTonCardListModel.card_state);
            }

        });
        rv_card_list.setAdapter(caxTonCardListAdapter);
    }
    /**
     * Reuses the dialog_logout layout, hiding its animation and secondary line so only the
     * question and the two buttons remain.
     */
    private void blockConfirmationDialog(String cardId,String card_state) {
        final AlertDialog alertDialog = new AlertDialog.Builder(CaxTonCardListActivity.this).create();
        // A fully transparent window background lets the inflated layout's own shape show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_logout, null);
        LottieAnimationView view = dialogLayout.findViewById(R.id.animation_view);
        view.setVisibility(View.GONE);
        TextView tvInfo1 = dialogLayout.findViewById(R.id.tvInfo1);
        TextView tvInfo = dialogLayout.findViewById(R.id.tvInfo);
        tvInfo1.setVisibility(View.INVISIBLE);
        tvInfo.setText("Are you sure you want to blocked?");
        TextView tvCancel = dialogLayout.findViewById(R.id.tvCancel);
        TextView tvConfirm = dialogLayout.findViewById(R.id.tvConfirm);
        // The state passed here is Active, so blockCard takes the block endpoint.
        tvConfirm.setOnClickListener(view1 -> {
            blockCard(cardId, card_state);
            alertDialog.dismiss();
        });
        tvCancel.setOnClickListener(view12 -> alertDialog.dismiss());
        alertDialog.setView(dialogLayout);
        // Back presses and outside taps do not close it, so only Cancel or Confirm can.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void setListsner() {
        llFromDate.setOnClickListener(view -> {
            // The picker's month is 0-based, hence the +1. For example, mMonth 2 and mDay 5 give
            // "-03-05" after the year.
            DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, mYear, mMonth, mDay) -> {
                fromDate = mYear + "-" + String.format("%02d", mMonth + 1) + "-" + String.format("%02d", mDay);
                // set(year, month, day) changes only those fields, so the time of day stays as
                // before, and the min and max limits compare full millisecond values.
                fromCalendar.set(mYear, mMonth, mDay);
                tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fetchCardsList();
            }, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
            // Caps the from picker at the current end date so the range cannot run backwards. It
            // is applied after show and restricts the days the user can pick.
            if (!Validators.isNullOrEmpty(toDate)) {
                dialog.getDatePicker().setMaxDate(toCalendar.getTimeInMillis());
            }
        });
        llToDate.setOnClickListener(view -> {
            DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, mYear, mMonth, mDay) -> {
                toDate = mYear + "-" + String.format("%02d", mMonth + 1) + "-" + String.format("%02d", mDay);
                toCalendar.set(mYear, mMonth, mDay);
                tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
                fetchCardsList();
            }, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
            // Mirrors the from picker: the end date cannot fall before the start date.
            if (!Validators.isNullOrEmpty(fromDate)) {
                dialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
            }
        });
        ivBack.setOnClickListener(view -> finish());

    }

    private void updateViews() {
        try {
            // Moves the start back 60 days from now. toCalendar is left untouched, so the default
            // range is the last 60 days.
            fromCalendar.add(Calendar.DATE, -60);
            fromDate = CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "yyyy-MM-dd");
            toDate = CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "yyyy-MM-dd");
            tvToDate.setText("To: " + CommonFunctions.formatMiliToDesireFormat(toCalendar.getTimeInMillis(), "dd/MM/yyyy"));
            tvFromDate.setText("From: " + CommonFunctions.formatMiliToDesireFormat(fromCalendar.getTimeInMillis(), "dd/MM/yyyy"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the whole card list for the picked range in one unpaginated request.
     */
    private void fetchCardsList() {
        try {
            // Its id becomes the business_id parameter, and every other parameter comes from this
            // activity's fields.
            MerchantBusinesses businesses = myApp.getMyPreferences().getMerchantBusinesses();
            progressDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("business_id", businesses.id);
            params.put("wallet_id", wallet_id);
            params.put("nopaginate", String.valueOf(1));
            params.put("not_status", "1");
            // An empty string is still sent as a parameter when no search is active.
            params.put("query", searchText);
            params.put("from_date", fromDate);
            params.put("to_date", toDate);
            Log.e("paramsparamsparams", "params " + params);
            // The map is sent as GET query parameters, and the body is parsed as a list of card
            // models.
            AndroidNetworking.get(ApiEndPoints.CARDS_LIST)
                    .addQueryParameter(params)
                    .build()
                    .getAsObjectList(CaxTonCardListModel.class, new ParsedRequestListener<ArrayList<CaxTonCardListModel>>() {
                        @Override
                        public void onResponse(ArrayList<CaxTonCardListModel> caxTonCardListModels) {
                            try {
                                progressDialog.dismiss();
                                Log.e("onResponse", "Walletlist response is " + caxTonCardListModels);
                                // An empty result only swaps which view is visible. The adapter
                                // keeps its previous rows, hidden behind the no-card text.
                                if (caxTonCardListModels.isEmpty()) {
                                    txt_no_card.setVisibility(View.VISIBLE);
                                    rv_card_list.setVisibility(View.GONE);
                                }
                                else {
                                    txt_no_card.setVisibility(View.GONE);
                                    rv_card_list.setVisibility(View.VISIBLE);
                                    caxTonCardListAdapter.notifyList(caxTonCardListModels);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                // Any failure hides the list and shows the no-card text, even if
                                // rows from an earlier load were on screen.
                                txt_no_card.setVisibility(View.VISIBLE);
                                rv_card_list.setVisibility(View.GONE);
                                progressDialog.dismiss();
                                // An unauthorised or forbidden reply clears both the merchant and
                                // the user session and shows a long toast. This activity itself
                                // stays open.
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonCardListActivity.this, "Session expired");
                                } else {
                                    // Codes above 200 are read as an ApiError body, and its
                                    // message is shown. Codes of 200 or below get the generic
                                    // message.
                                    if (anError.getErrorCode() > 200) {
                                        ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(CaxTonCardListActivity.this, apiError.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(CaxTonCardListActivity.this, "Something went wrong!!");
                                    }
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
    /**
     * The second argument is a card state, not an id. "Blocked", in any case, selects the unblock
     * endpoint, and every other value selects the block endpoint. The card id is appended straight
     * onto the endpoint path.
     */
    private void blockCard(String card_id,String block_id) {
        try {
            progressDialog.show();
            String api_end_point = "";
            if (block_id.equalsIgnoreCase("Blocked")) {
                api_end_point = ApiEndPoints.CARD_UNBLOCK + card_id;

            } else {
                api_end_point = ApiEndPoints.CARD_BLOCK + card_id;

            }
            AndroidNetworking.get(api_end_point)
                    .build()
                    .getAsObject(CaxTonGetPinModel.class, new ParsedRequestListener<CaxTonGetPinModel>() {
                        @Override
                        public void onResponse(CaxTonGetPinModel walletModel) {
                            try {
                                progressDialog.dismiss();
                                // Flips the state of the stored row model rather than using the
                                // card_id argument. The state stays in step only because the tap
                                // callback stored that same row.
                                if (caxTonCardListModel.card_state.equalsIgnoreCase("Blocked")) {
                                    caxTonCardListModel.card_state = "Active";

                                } else {
                                    caxTonCardListModel.card_state = "Blocked";

                                }
                                // Redraws just the tapped row and then clears the marker so a
                                // later reply cannot redraw it again.
                                if (blockUnBlockPosition != -1) {
                                    caxTonCardListAdapter.notifyItemChanged(blockUnBlockPosition);
                                    blockUnBlockPosition = -1;
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonCardListActivity.this, "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(CaxTonCardListActivity.this, apiError.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(CaxTonCardListActivity.this, "Something went wrong!!");
                                    }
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
    /**
     * Requests the PIN for one card by appending its id to the endpoint. On success, the reply's
     * pin_image is passed on to the dialog, which loads it as an image.
     */
    private void fetchPinImage(String card_id) {
        try {

            Log.e("cardIdcardIdcardId", "cardIdcardId " + card_id);
            progressDialog.show();
            AndroidNetworking.get(ApiEndPoints.GET_PIN + card_id)
                    .build()
                    .getAsObject(CaxTonGetPinModel.class, new ParsedRequestListener<CaxTonGetPinModel>() {
                        @Override
                        public void onResponse(CaxTonGetPinModel caxTonTopModel) {
                            try {
                                progressDialog.dismiss();
                                // pin_image is handed to Glide as the load source, so it has to be
                                // something Glide can load, such as an image URL.
                                showPinDialog(caxTonTopModel.pin_image);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                progressDialog.dismiss();
                                if (anError.getErrorCode() == 401 || anError.getErrorCode() == 403) {
                                    myApp.getMyPreferences().logoutMerchant();
                                    myApp.getMyPreferences().logout();
                                    ToastUtils.makeLongToast(CaxTonCardListActivity.this, "Session expired");
                                } else {
                                    if (anError.getErrorCode() > 200) {
                                        ApiError apiError = anError.getErrorAsObject(ApiError.class);
                                        Log.e("onError", "onError " + anError.getMessage());
                                        ToastUtils.makeSnackToast(CaxTonCardListActivity.this, apiError.getMessage());
                                    } else {
                                        ToastUtils.makeSnackToast(CaxTonCardListActivity.this, "Something went wrong!!");
                                    }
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

    private void showPinDialog(String pin_image) {
        final Dialog dialog = new Dialog(CaxTonCardListActivity.this);
        // Has to come before setContentView, since window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_pin);
        // Only outside taps are blocked. The back key can still cancel the dialog, as can the
        // close button.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        ImageView pinImage = dialog.findViewById(R.id.img_pin);
        ProgressBar progress_image = dialog.findViewById(R.id.progress_image);
        // The spinner stays visible until Glide reports either a failure or a ready image, and
        // both callbacks hide it.
        progress_image.setVisibility(View.VISIBLE);
        ImageView closeButton = dialog.findViewById(R.id.img_close);
        Glide.with(CaxTonCardListActivity.this)
                .load(pin_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress_image.setVisibility(View.GONE);
                        // Returning false lets Glide carry on with its normal handling, such as
                        // setting the drawable or the error image into the ImageView.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress_image.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(pinImage);
        closeButton.setOnClickListener(v -> dialog.dismiss());

        // The window is laid out full width with wrapped height, centred, animated with
        // DialogAnimation, and given a transparent background so the layout's own shape shows.
        window.setGravity(Gravity.CENTER);
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = h;
        wlp.width = w;
        wlp.gravity = Gravity.CENTER;
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }
}
