/*
 * Renders one row per Message with the customer's name, a preview of the latest message, its time,
 * and the customer's avatar loaded through Glide. When no user is attached, the row falls back to
 * the customer id and a placeholder avatar. Attachments are shown as a label instead of their
 * text. A row tap reports the position and the message. customerName is public and static, so it
 * can be used without an adapter.
 */
package com.alrovik.partner1.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.Message;

import java.util.ArrayList;

/**
 * One row per customer chat: the customer, their latest message and when it was sent.
 */
public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {

    private ArrayList<Message> chats;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;

    public ChatListAdapter(ArrayList<Message> chats, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.chats = chats;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    public static String customerName(Message message) {
        // Adds the last name with a leading space only when it has text, so a first name with no
        // last name gives just the first name. Needs message.user non-null, which onBindViewHolder
        // checks before calling.
        String last = Validators.isNullOrEmpty(message.user.last_name) ? "" : " " + message.user.last_name;
        return message.user.first_name + last;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        Message message = chats.get(position);
        // With no user object the numeric customer_id is shown as text.
        holder.tvName.setText(message.user != null ? customerName(message) : String.valueOf(message.customer_id));
        // An is_attach of 1 means an image and 2 a voice note; any other value shows the message
        // text.
        if (message.is_attach == 1)
            holder.tvChat.setText("Image");
        else if (message.is_attach == 2)
            holder.tvChat.setText("Voice note");
        else
            holder.tvChat.setText(message.message);
        // Null or empty created leaves the date blank without parsing. Otherwise it is read in the
        // Zulu PHP format and shown as day, short month, and 12-hour time with AM/PM.
        holder.tvChatDate.setText(Validators.isNullOrEmpty(message.created) ? ""
                : CommonFunctions.formatUnknownDateTime(message.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "dd MMM, hh:mm a"));
        // A null model has no fallback set, so Glide shows the error drawable, which is the same
        // avatar placeholder.
        Glide.with(holder.itemView.getContext())
                .load(message.user != null ? message.user.image_url : null)
                .placeholder(R.drawable.avatar_logo_placeholder).error(R.drawable.avatar_logo_placeholder)
                .into(holder.ivChat);
        // The message captured at bind is passed, paired with the position read at click time.
        holder.itemView.setOnClickListener(view -> recyclerViewItemClickListener.onItemClick(holder.getAdapterPosition(), message));
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    protected static class ChatViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivChat;
        private TextView tvName, tvChat, tvChatDate;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            ivChat = itemView.findViewById(R.id.ivChat);
            tvName = itemView.findViewById(R.id.tvName);
            tvChat = itemView.findViewById(R.id.tvChat);
            tvChatDate = itemView.findViewById(R.id.tvChatDate);
        }
    }
}
