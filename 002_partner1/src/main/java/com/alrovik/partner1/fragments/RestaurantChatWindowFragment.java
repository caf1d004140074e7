/*
 * Shows a chat between the logged-in restaurant and one customer about an order, with text, images
 * and voice clips. Messages come from the orders_help endpoint, are kept in allMessages and are
 * regrouped under day headers into feed, which ChatAdapter displays. A full load in onResume
 * replaces the list and, while the screen is started, begins a five-second poll that appends newer
 * messages until onStop ends it. Sending posts a multipart request to the same endpoint and
 * appends the server's reply locally. Voice clips are recorded by MediaRecorder to external
 * storage, uploaded as type "2" and deleted once the server accepts them, while images come back
 * from an image picker through onActivityResult.
 */
package com.alrovik.partner1.fragments;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.devlomi.record_view.OnBasketAnimationEnd;
import com.devlomi.record_view.OnRecordListener;
import com.devlomi.record_view.RecordButton;
import com.devlomi.record_view.RecordView;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.ChatAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.models.Dategroup;
import com.alrovik.partner1.models.Message;
import com.alrovik.partner1.network.ApiEndPoints;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;
import com.alrovik.partner1.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class RestaurantChatWindowFragment extends BaseFragment {

    private ImageView ivBack, ivCall, ivSend, ivCamera, ivRecord, ivRecordingStatus;
    private TextView tvTitle, tvRecordingTime;
    private RecyclerView rvMessages;
    private EditText etMessage;
    /**
     * customer_id is sent as both customer_id and user_id in every request, and
     * intentCustomerImage is handed to ChatAdapter.
     */
    private String customer_id, customer_name, customer_phone, intentOrderId, intentCustomerImage;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout llInputMain, llRecordingView;
    private ChatAdapter chatAdapter;
    private Chronometer chronometer;
    private RecordView recordView;
    private RecordButton recordButton;
    /**
     * Backing list of the adapter: Dategroup headers, each followed by that day's Message objects.
     * setupAdapter rebuilds it whole from allMessages.
     */
    private ArrayList<Object> feed = new ArrayList<>();
    /**
     * Every message loaded or sent so far, in the order it arrived. It is the only source feed is
     * rebuilt from.
     */
    private ArrayList<Message> allMessages = new ArrayList<>();
    /**
     * Holds only the batch from the latest fetch before it is copied into allMessages.
     */
    private ArrayList<Message> oldMessages = new ArrayList<>();
    /**
     * Built with no looper argument, so posted polls run on the looper of the thread that creates
     * the fragment.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stays null when feed holds no message with a non-zero id, and then no last_id
            // parameter is sent.
            String last_id = null;
            // Dategroup headers are skipped, and the last non-zero id in feed order wins. For
            // example, ids 12, 0 and 15 give "15".
            for (Object object : feed) {
                if (object instanceof Message) {
                    Message message = (Message) object;
                    if (message.id != 0)
                        last_id = String.valueOf(message.id);
                }
            }
            // Auto-refresh mode appends the result to allMessages instead of replacing it. The
            // server is therefore expected to return only messages newer than last_id, and no poll
            // starts while a fetch is on its way, or the same messages would be listed twice.
            if (!isRequestOnGoing)
                getAllMessages(last_id, true);
            // Reschedules itself every 5000 ms whether or not a fetch was sent, so the chain runs
            // until removeCallbacks in setAutoFetch or onStop.
            handler.postDelayed(this, 5000);
        }
    };


    public RestaurantChatWindowFragment() {
    }

    /**
     * Packs the four values into the arguments Bundle under the keys that manageIntents reads.
     * Arguments survive re-creation of the fragment.
     */
    public static RestaurantChatWindowFragment getInstance(String order_id, String customer_id, String customer_name, String customer_logo) {
        RestaurantChatWindowFragment fragment = new RestaurantChatWindowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        bundle.putString("customer_id", customer_id);
        bundle.putString("customer_name", customer_name);
        bundle.putString("customer_logo", customer_logo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Gives a fragment with no arguments, so the customer and order fields stay null.
     */
    public static RestaurantChatWindowFragment getInstance() {
        return new RestaurantChatWindowFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_restaurant_chat_window, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setListeners dereferences the view fields. If one is null, the exception is caught and
        // printed, and the listeners after it are left unattached.
        setListeners();
    }

    @Override
    protected void manageIntents() {
        super.manageIntents();

        try {
            if (getArguments() != null) {
                customer_id = getArguments().getString("customer_id");
                customer_name = getArguments().getString("customer_name");
                customer_phone = getArguments().getString("customer_phone");
                intentOrderId = getArguments().getString("order_id");
                intentCustomerImage = getArguments().getString("customer_logo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        try {
            rvMessages = view.findViewById(R.id.rvMessages);
            etMessage = view.findViewById(R.id.etMessage);
            ivCamera = view.findViewById(R.id.ivCamera);
            ivSend = view.findViewById(R.id.ivSend);
            ivRecord = view.findViewById(R.id.ivRecord);
            ivBack = view.findViewById(R.id.ivBack);
            ivCall = view.findViewById(R.id.ivCall);
            tvTitle = view.findViewById(R.id.tvTitle);

            recordButton = view.findViewById(R.id.record_button);
            recordView = view.findViewById(R.id.record_view);
            ((ImageView) recordView.findViewById(R.id.basket_img)).setColorFilter(Color.WHITE);

            llInputMain = view.findViewById(R.id.llInputMain);
            llRecordingView = view.findViewById(R.id.llRecordingView);
            tvRecordingTime = view.findViewById(R.id.tvRecordingTime);
            ivRecordingStatus = view.findViewById(R.id.ivRecordingStatus);
            chronometer = view.findViewById(R.id.chronometer);

            // The adapter is given the feed list that setupAdapter refills and then notifies. Its
            // item click callback is empty.
            chatAdapter = new ChatAdapter(feed, (position, item) -> {

            }, intentCustomerImage);
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            rvMessages.setLayoutManager(linearLayoutManager);
            rvMessages.setAdapter(chatAdapter);
            rvMessages.addItemDecoration(new StickHeaderItemDecoration(chatAdapter));

            // Send starts dimmed and disabled. The TextWatcher in setListeners enables it once the
            // field holds non-blank text.
            ivSend.setAlpha(.4f);
            ivSend.setEnabled(false);

            // The call button is shown only when a phone number came with the arguments.
            if (!Validators.isNullOrEmpty(customer_phone)) {
                ivCall.setVisibility(View.VISIBLE);
            } else {
                ivCall.setVisibility(View.GONE);
            }

            tvTitle.setText(customer_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        try {
            // Starts the endless blink on the status icon now, so it is already running when
            // startRecordingTimer shows llRecordingView.
            blinkRecording();

            ivSend.setOnClickListener(view -> {
                // Whitespace-only text is ignored. The trimmed text is sent as type "0", then the
                // field is cleared, which also disables send through the TextWatcher.
                if (!Validators.isNullOrEmpty(etMessage.getText().toString()) && etMessage.getText().toString().trim().length() > 0) {
                    sendMessage(etMessage.getText().toString().trim(), null, "0");
                    etMessage.setText("");
                    CommonFunctions.hideKeyboard(getActivity(), etMessage);
                }
            });

            ivCamera.setOnClickListener(view -> pickImage());

            ivBack.setOnClickListener(view -> getActivity().onBackPressed());

            ivCall.setOnClickListener(view -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in without placing the call,
                // so no call permission is needed.
                intent.setData(Uri.parse("tel: " + customer_phone));
                startActivity(intent);
            });

            // Links the library button to the RecordView, so its press, slide and release drive
            // the OnRecordListener below.
            recordButton.setRecordView(recordView);

            // Two recording paths exist: this RecordView listener and the touch listener on
            // ivRecord below. Both share the same mediaRecorder and audioFile fields.
            recordView.setOnRecordListener(new OnRecordListener() {
                @Override
                public void onStart() {
                    //Start Recording..
                    startRecording();
                    // Hides the text input while the slide-to-cancel bar is in use. onFinish,
                    // onLessThanSecond and the end of the basket animation show it again.
                    llInputMain.setVisibility(View.INVISIBLE);
                    LogUtils.e("RecordView:::", "onStart");
                }

                @Override
                public void onCancel() {
                    //On Swipe To Cancel
                    cancelRecording();
                    LogUtils.e("RecordView:::", "onCancel");
                }

                @Override
                public void onFinish(long recordTime, boolean limitReached) {
                    //Stop Recording..
                    stopRecording();
                    llInputMain.setVisibility(View.VISIBLE);
                    LogUtils.e("RecordView:::", "onFinish");

                    LogUtils.e("RecordTime:::", String.valueOf(recordTime));
                }

                @Override
                public void onLessThanSecond() {
                    //When the record time is less than One Second
                    llInputMain.setVisibility(View.VISIBLE);
                    // Clips shorter than one second are discarded and their file deleted, not
                    // sent.
                    cancelRecording();
                    LogUtils.e("RecordView:::", "onLessThanSecond");
                }

                @Override
                public void onLock() {
                    //When Lock gets activated
                }
            });

            recordView.setOnBasketAnimationEndListener(new OnBasketAnimationEnd() {
                @Override
                public void onAnimationEnd() {
                    LogUtils.e("RecordView", "Basket Animation Finished");
                    // After a swipe-cancel the input row comes back only here, because onCancel
                    // leaves it hidden.
                    llInputMain.setVisibility(View.VISIBLE);
                }
            });
            ivRecord.setOnClickListener(view -> {

            });

            // Press-and-hold on ivRecord: ACTION_DOWN starts recording and the timer. Returning
            // true there keeps the later MOVE and UP events coming to this listener.
            ivRecord.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startRecording();
                        startRecordingTimer();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        stopRecordingTimer();
                        // mediaRecorder is null when permission was missing and startRecording
                        // only asked for it, so no upload happens then.
                        if (mediaRecorder != null)
                            stopRecording();
                        return false;
                    }
                }
                // Every other action, MOVE and CANCEL included, is consumed without touching the
                // recorder or timer.
                return true;
            });

            etMessage.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Re-reads the field rather than charSequence. Blank or whitespace-only text
                    // keeps send at 0.4 alpha and disabled.
                    if (etMessage.getText().toString().trim().length() == 0) {
                        ivSend.setAlpha(.4f);
                        ivSend.setEnabled(false);
                    } else {
                        ivSend.setAlpha(1f);
                        ivSend.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            // Keep the latest message in view when the list shrinks (e.g. keyboard opens)
            rvMessages.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
                // Parameters follow the View.OnLayoutChangeListener order, so i3 is the new bottom
                // and i7 the old one. The scroll runs only when the bottom moved up, after a 100
                // ms delay that lets the new layout settle.
                if (i3 < i7) {
                    rvMessages.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rvMessages.scrollToPosition(rvMessages.getAdapter().getItemCount() - 1);
                        }
                    }, 100);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set by startRecording and reset to null by stopRecording and cancelRecording. Those two
     * methods, the ivRecord touch listener and onStop test it to tell whether a recorder is live.
     */
    MediaRecorder mediaRecorder;
    Random random;
    /**
     * Output file of the latest recording: stopRecording uploads it and cancelRecording deletes
     * it.
     */
    File audioFile;
    public static String multiMediaPath;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;

    /**
     * Discards a live recording. It stops and frees the recorder, nulls the field so later stop
     * calls see no recording, and deletes the partial file. It does nothing when mediaRecorder is
     * null.
     */
    private void cancelRecording() {
        try {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    if (audioFile.exists())
                        audioFile.delete();
                    LogUtils.e("Recoding Cancelled");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A stop right after start throws: the recorder is still freed and its file
                    // deleted.
                    mediaRecorder.release();
                    mediaRecorder = null;
                    audioFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the hold-to-record bar in place of the input row. Setting the base to the current
     * elapsedRealtime makes the chronometer count up from 00:00.
     */
    private void startRecordingTimer() {
        try {
            llInputMain.setVisibility(View.GONE);
            llRecordingView.setVisibility(View.VISIBLE);
            tvRecordingTime.setText("Recording ");
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses startRecordingTimer: the input row comes back, the recording bar is hidden and the
     * chronometer is frozen.
     */
    private void stopRecordingTimer() {
        try {
            llInputMain.setVisibility(View.VISIBLE);
            llRecordingView.setVisibility(View.GONE);
            chronometer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades ivRecordingStatus from alpha 1 to 0 over 500 ms, and REVERSE mode fades it back in, so
     * one full blink takes one second and repeats without end.
     */
    private void blinkRecording() {
        try {
            Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
            animation.setDuration(500); // duration - half a second
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE); // Repeat animation
            animation.setRepeatMode(Animation.REVERSE);
            ivRecordingStatus.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records microphone audio as AMR narrowband in a 3GPP container to a time-named file under
     * the AlroVik/Chat/Audio folder on external storage. Without both permissions it only asks for
     * them and creates no recorder, so the user must press record again after granting.
     */
    private void startRecording() {

        try {
            random = new Random();

            if (checkPermission()) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File folder = new File(path + "/AlroVik/Chat/Audio/");
                // The name is the current time to the second plus a fixed suffix.
                String fileName = CommonFunctions.getCurrentTimeFormatted("yyyy-MM-dd HH:mm:ss") + " Recording.mp3";

                if (!folder.exists()) {
                    // mkdirs also creates every missing parent folder.
                    folder.mkdirs();
                }
                audioFile = new File(folder, fileName);

                // Source, format, encoder, output file, prepare and start must be called in this
                // order. MediaRecorder throws IllegalStateException when they are out of order.
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(audioFile);
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            } else {
                requestPermission();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the recorder and uploads the clip as attachment type "2". If mediaRecorder is null,
     * the NullPointerException is caught and nothing is sent. A stop right after start throws:
     * nothing is sent, and the recorder is still freed.
     */
    private void stopRecording() {
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
            // sendMessage only starts an asynchronous upload. The file is deleted later, in its
            // success callback.
            sendMessage(null, audioFile, "2");
            mediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null)
                mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * This flag is set and cleared around each fetch; no poll starts while it is set.
     */
    boolean isRequestOnGoing;

    /**
     * Fetches the chat for this customer and restaurant with nopaginate=1, plus last_id when one
     * is given. A full load (isAutoRefresh false) replaces allMessages, while a poll appends to
     * it. In both cases feed is rebuilt and the list scrolled as below.
     */
    private void getAllMessages(String last_id, boolean isAutoRefresh) {
        try {

            Map<String, String> params = new HashMap<>();
            params.put("customer_id", customer_id);
            params.put("restaurant_id", loggedInRestaurant.id);
            params.put("user_id", customer_id);
            params.put("nopaginate", "1");

            if (last_id != null)
                params.put("last_id", last_id);

            isRequestOnGoing = true;

            AndroidNetworking.get(ApiEndPoints.orders_help)
                    .addQueryParameter(params)
                    .build()
                    .getAsObjectList(Message.class, new ParsedRequestListener<List<Message>>() {
                        @Override
                        public void onResponse(List<Message> messages) {
                            isRequestOnGoing = false;
                            LogUtils.e("Auto Refresh? " + isAutoRefresh);
                            try {
                                feed.clear();
                                if (!isAutoRefresh) {
                                    allMessages.clear();
                                    LogUtils.e("Cleared");
                                }

                                // For example, 40 messages loaded and then a poll returning 2
                                // leave allMessages at 42 and oldMessages at 2.
                                oldMessages.clear();
                                oldMessages.addAll(messages);
                                allMessages.addAll(oldMessages);

                                setupAdapter();
                                if (!isAutoRefresh) {
                                    LogUtils.e("Feed " + feed.size());
                                    // A full load always jumps to the newest row.
                                    rvMessages.scrollToPosition((feed.size() - 1));
                                } else {
                                    // On a poll the view jumps to the end unless the last
                                    // completely visible row is already the last feed item. For
                                    // example, with feed size 30 and position 29 the scroll is
                                    // left as is.
                                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 != feed.size()) {
                                        rvMessages.scrollToPosition((feed.size() - 1));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only a full load starts polling, and only while the screen is
                            // started: onStop ends it, and the full load of onResume starts it again.
                            if (!isAutoRefresh && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                                setAutoFetch();
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Clearing the flag on failure lets the next poll try again five
                            // seconds later.
                            isRequestOnGoing = false;
                            anError.printStackTrace();

                            // Only a full load reports lost connectivity, so failed polls do not
                            // raise the notice every five seconds.
                            if (!isAutoRefresh && !CommonFunctions.isConnected(getActivity())) {
                                myApp.noInternet(getActivity());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds feed as one Dategroup header per distinct day, each followed by that day's messages
     * in allMessages order. Days appear in order of first occurrence and are not sorted.
     */
    private void setupAdapter() {
        try {
            feed.clear();

            ArrayList<String> availableDates = new ArrayList<>();
            String dateFormat = "EEE dd MMM, yyyy";

            for (Message message : allMessages) {
                // created is parsed with the app's PHP Zulu format and reprinted as weekday, day,
                // month and year, so all times on one day give the same label.
                String gg = CommonFunctions.formatUnknownDateTime(message.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, dateFormat);
                if (!availableDates.contains(gg)) {
                    availableDates.add(gg);
                    LogUtils.e(gg);
                }
            }

            // The nested loop formats each message once per day. For example, 3 days and 100
            // messages make 300 format calls here, plus 100 above.
            for (String s : availableDates) {
                feed.add(new Dategroup(s));
                for (Message message : allMessages) {
                    String gg = CommonFunctions.formatUnknownDateTime(message.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, dateFormat);
                    if (gg.equals(s)) {
                        feed.add(message);
                    }
                }
            }

            // The whole adapter is refreshed because feed is replaced rather than edited.
            chatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * attachment_type is "0" for text, "1" for an image and "2" for audio. Any type other than "0" sends an empty
     * message and attaches the file as "attach". The server's JSON reply is parsed as the new
     * Message and appended to the list.
     */
    private void sendMessage(String message, File attachment, String attachment_type) {
        try {

            // Only voice clips show the progress dialog, posted to the UI thread. Both callbacks
            // dismiss it.
            if (attachment_type.equals("2")) {
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> progressDialog.show());
            }


            Map<String, String> params = new HashMap<>();
            if (attachment_type.equalsIgnoreCase("0")) {
                params.put("message", message);
            } else {
                params.put("message", "");
            }
            // Uses the same identity keys as the fetch plus order_id. admin=1 and status=1 are
            // sent with every message from this screen.
            params.put("customer_id", customer_id);
            params.put("user_id", customer_id);
            params.put("order_id", intentOrderId);
            params.put("restaurant_id", loggedInRestaurant.id);
            params.put("is_attach", attachment_type);
            params.put("admin", "1");
            params.put("status", "1");

            // The same orders_help endpoint that the fetch reads with GET takes new messages as a
            // multipart upload.
            ANRequest.MultiPartBuilder multiPartBuilder = AndroidNetworking
                    .upload(ApiEndPoints.orders_help)
                    .addMultipartParameter(params);

            // Text messages carry no file part. Every other type attaches the file under the form
            // field "attach".
            if (!attachment_type.equalsIgnoreCase("0"))
                multiPartBuilder.addMultipartFile("attach", attachment);

            multiPartBuilder
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // The reply must be a single message object. If it does not fit
                                // Message, JsonSyntaxException is caught and the list is left
                                // unchanged.
                                Message sent = new Gson().fromJson(response.toString(), Message.class);
                                // Appended locally so it shows at once, without waiting for the
                                // next poll.
                                allMessages.add(sent);
                                setupAdapter();
                                rvMessages.scrollToPosition((feed.size() - 1));
                                // The local file is deleted only after the server accepted it. On
                                // error it stays on disk.
                                if (attachment != null) {
                                    if (attachment.exists())
                                        attachment.delete();
                                }


                                if (getActivity() != null && progressDialog != null)
                                    getActivity().runOnUiThread(() -> progressDialog.dismiss());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            try {
                                anError.printStackTrace();

                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> progressDialog.dismiss());

                                // Unlike the fetch, a failed send always checks connectivity and
                                // shows the no-internet notice when offline.
                                if (!CommonFunctions.isConnected(getActivity())) {
                                    myApp.noInternet(getActivity());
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
     * The picker crops and compresses to about 1024 KB within 1080×1080. Its result lands in
     * onActivityResult, which sends the picked file as an image (attachment type "1").
     */
    private void pickImage() {
        ImagePicker
                .Companion
                .with(this)
                .crop()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .start(Constants.CODE_IMAGE_PICKER);
    }

    /**
     * Asks for storage and microphone together under RequestPermissionCode. Granting them does not
     * start a recording.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // grantResults follows the order of the request: index 0 is storage and index 1 is
                // the microphone. A toast appears if either was refused.
                if (grantResults.length > 0) {
                    boolean StoragePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean RecordPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!(StoragePermission && RecordPermission)) {
                        ToastUtils.makeToast(getActivity(), "Permissions denied");
                    }
                }
                break;
            default:
        }
    }

    /**
     * Recording needs both the storage and microphone permissions, and either one missing makes
     * this false.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getActivity(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void setAutoFetch() {
        // A poll already scheduled is replaced, so one polling chain runs at a time.
        handler.removeCallbacks(runnable);
        // The first poll comes 5000 ms after the full load finishes.
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a file URI, whose path becomes the File sent as type "1". Cancelled
        // picks, empty results and other request codes are ignored.
        if (requestCode == Constants.CODE_IMAGE_PICKER && resultCode == android.app.Activity.RESULT_OK && data != null && data.getData() != null)
            sendMessage(null, new File(data.getData().getPath()), "1");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the whole chat, replacing allMessages, and that load restarts
        // polling.
        getAllMessages(null, false);
    }

    /**
     * Polling stops when the fragment stops. A recording in progress is dropped, as when it is
     * cancelled, and its recorder freed.
     */
    @Override
    public void onStop() {
        handler.removeCallbacks(runnable);
        if (mediaRecorder != null)
            cancelRecording();
        super.onStop();
    }
}
