/*
 * Lists one row per customer who has messaged the restaurant, showing their latest message with
 * the newest conversation on top. The list is reloaded on every resume. getChats fetches all
 * messages in one page, keeps the latest message for each customer and refreshes the adapter,
 * which holds the same chats list. Tapping a row opens RestaurantChatWindowFragment with that
 * customer, their name and picture, and the message's order if it has one.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.ChatListAdapter;
import com.alrovik.partner1.base.BaseFragment;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.models.Message;
import com.alrovik.partner1.network.ApiEndPoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The restaurant's chats: one row per customer with their latest message, newest first. A row
 * opens that customer's chat window.
 */
public class ChatHistoryFragment extends BaseFragment {

    private RecyclerView rvChats;
    private LinearLayout llNoRecord, llLoading;
    private ChatListAdapter chatListAdapter;
    /**
     * Shared with the adapter, so it is changed in place and then redrawn.
     */
    private ArrayList<Message> chats = new ArrayList<>();

    public static ChatHistoryFragment getInstance() {
        return new ChatHistoryFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_history, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        rvChats = view.findViewById(R.id.rvChats);
        llNoRecord = view.findViewById(R.id.llNoRecord);
        llLoading = view.findViewById(R.id.llLoading);
        chatListAdapter = new ChatListAdapter(chats, (position, item) -> openChat((Message) item));
        rvChats.setLayoutManager(new LinearLayoutManager(getContext()));
        rvChats.setAdapter(chatListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here also refreshes the list when returning from a chat window.
        getChats();
    }

    /**
     * Loads all the restaurant's messages (oldest first) and keeps each customer's latest one.
     */
    private void getChats() {
        // Both callbacks hide the loading view again.
        llLoading.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("restaurant_id", loggedInRestaurant.id);
        // Asks for every message in one response instead of pages.
        params.put("nopaginate", "1");
        AndroidNetworking.get(ApiEndPoints.orders_help)
                .addQueryParameter(params)
                .build()
                .getAsObjectList(Message.class, new ParsedRequestListener<List<Message>>() {
                    @Override
                    public void onResponse(List<Message> messages) {
                        // Removing before putting moves the customer to the end of insertion
                        // order. The map therefore ends ordered by each customer's latest message:
                        // messages A1, B1, A2 give B:B1 then A:A2, and reversing puts A2 above B1.
                        Map<Integer, Message> latest = new LinkedHashMap<>();
                        for (Message message : messages) {
                            latest.remove(message.customer_id);
                            latest.put(message.customer_id, message);
                        }
                        chats.clear();
                        chats.addAll(latest.values());
                        Collections.reverse(chats);
                        chatListAdapter.notifyDataSetChanged();
                        llLoading.setVisibility(View.GONE);
                        // The empty view shows only after a successful load with no chats.
                        llNoRecord.setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the previous rows stay; the no-internet notice appears only
                        // when attached to an activity and offline.
                        anError.printStackTrace();
                        llLoading.setVisibility(View.GONE);
                        if (getActivity() != null && !CommonFunctions.isConnected(getActivity())) {
                            myApp.noInternet(getActivity());
                        }
                    }
                });
    }

    private void openChat(Message message) {
        // Without user details the name is empty and the picture is null.
        String name = message.user != null ? ChatListAdapter.customerName(message) : "";
        String logo = message.user != null ? message.user.image_url : null;
        // An order id of 0 means the message has no order, and the chat window gets null.
        String orderId = message.order_id != 0 ? String.valueOf(message.order_id) : null;
        // Replaces this screen in the main host and records it on the back stack, so Back returns
        // here and onResume reloads the list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment, RestaurantChatWindowFragment.getInstance(orderId, String.valueOf(message.customer_id), name, logo))
                .addToBackStack("chat")
                .commit();
    }
}
