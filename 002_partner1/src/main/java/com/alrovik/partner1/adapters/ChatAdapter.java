/*
 * Renders a chat as a mixed list of Message and Dategroup objects, where each position's view type
 * is the layout resource to inflate, and date rows double as sticky headers through the
 * StickHeaderItemDecoration interface. getItemViewType picks text, image or audio layouts from a
 * message's attachment flag and owner or non-owner layouts from its admin flag; onCreateViewHolder
 * inflates that same id and onBindViewHolder branches on it again to fill the matching holder.
 * Audio rows keep a MediaPlayer per holder, polled by a Handler to move a read-only seek bar, and
 * released when the row leaves the window.
 */
package com.alrovik.partner1.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.common.CommonFunctions;
import com.alrovik.partner1.common.StickHeaderItemDecoration;
import com.alrovik.partner1.common.Validators;
import com.alrovik.partner1.interfaces.RecyclerViewItemClickListener;
import com.alrovik.partner1.models.Dategroup;
import com.alrovik.partner1.models.Message;
import com.alrovik.partner1.models.RestaurantUser;

import java.io.IOException;
import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickHeaderItemDecoration.StickyHeaderInterface {

    /**
     * Mixed Message and Dategroup items in display order; the sticky-header lookup walks this list
     * backwards, so each date group is expected to come before the messages it heads.
     */
    private ArrayList<Object> objects;
    private RecyclerViewItemClickListener recyclerViewItemClickListener;
    /**
     * Read from preferences once when the adapter is built; binding uses this stored object and
     * never reads preferences again.
     */
    private RestaurantUser loggedInUser = MyApp.getInstance().getMyPreferences().getLoggedInRestaurant();
    private String customerImage;
    private boolean alrovikChat;

    /**
     * This constructor marks the chat as a alrovik chat and leaves customerImage null.
     */
    public ChatAdapter(ArrayList<Object> objects, RecyclerViewItemClickListener recyclerViewItemClickListener) {
        this.objects = objects;
        this.alrovikChat = true;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
    }

    /**
     * Used for customer chats: unlike the other constructor it keeps a customer image and leaves
     * alrovikChat false.
     */
    public ChatAdapter(ArrayList<Object> objects, RecyclerViewItemClickListener recyclerViewItemClickListener,
                       String customerImage) {
        this.alrovikChat = false;
        this.objects = objects;
        this.recyclerViewItemClickListener = recyclerViewItemClickListener;
        this.customerImage = customerImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The view type is itself a layout id, so it is inflated directly with no lookup table;
        // the checks below only choose which holder class wraps the inflated view.
        View v = layoutInflater.inflate(viewType, parent, false);
        if (viewType == R.layout.item_chat_message_nonowner || viewType == R.layout.item_chat_message_owner) {
            return new MessageViewHolder(v);
        } else if (viewType == R.layout.item_chat_image_message_owner || viewType == R.layout.item_chat_image_message_nonowner) {
            return new ChatImageMessageViewHolder(v);
        } else if (viewType == R.layout.item_chat_audio_message_owner || viewType == R.layout.item_chat_audio_message_nonowner) {
            return new ChatAudioViewHolder(v);
        } else if (viewType == R.layout.item_chat_date_group) {
            return new ChatDateGroupViewHolder(v);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a Message with is_attach 2 and admin 0 yields item_chat_audio_message_nonowner,
        // while is_attach 0 and admin 1 yields item_chat_message_owner. Any is_attach other than 1
        // or 2 is treated as plain text, and any admin other than 1 as non-owner.
        if (objects.get(position) instanceof Message) {
            Message message = (Message) objects.get(position);
            if (message.is_attach == 1) {
                if (message.admin == 1) {
                    return R.layout.item_chat_image_message_owner;
                } else {
                    return R.layout.item_chat_image_message_nonowner;
                }
            } else if (message.is_attach == 2) {
                if (message.admin == 1) {
                    return R.layout.item_chat_audio_message_owner;
                } else {
                    return R.layout.item_chat_audio_message_nonowner;
                }
            } else if (message.admin == 1) {
                return R.layout.item_chat_message_owner;
            } else {
                return R.layout.item_chat_message_nonowner;
            }
        } else if (objects.get(position) instanceof Dategroup) {
            return R.layout.item_chat_date_group;
        }
        // Objects that are neither Message nor Dategroup fall back to RecyclerView's default view
        // type of 0.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Any exception while binding, including a failed cast, is caught and printed, so a
        // failing row keeps whatever its recycled holder last showed instead of crashing the list.
        try {
            // The four blocks are separate ifs rather than else-ifs, but each tests a different
            // set of view types, so at most one runs for a given position.
            if (getItemViewType(position) == R.layout.item_chat_message_nonowner || getItemViewType(position) == R.layout.item_chat_message_owner) {
                MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
                Message message = (Message) objects.get(position);
                messageViewHolder.tvMessage.setText(message.message);
                // The empty time is set explicitly because holders are recycled; without it the
                // previous message's time would stay visible. Timestamps are parsed with MyApp's
                // zulu format and shown as 12-hour time, for example "02:30 PM".
                if (!Validators.isNullOrEmpty(message.created))
                    messageViewHolder.tvMessageTime.setText(CommonFunctions.formatUnknownDateTime(message.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "hh:mm a"));
                else
                    messageViewHolder.tvMessageTime.setText("");
                String imageUrl = "";
                if (message.admin == 1 && !Validators.isNullOrEmpty(loggedInUser.logo_name))
                    imageUrl = loggedInUser.logo_name;
                else if (message.admin == 0 && !Validators.isNullOrEmpty(customerImage))
                    imageUrl = customerImage;
            } if (getItemViewType(position) == R.layout.item_chat_image_message_owner || getItemViewType(position) == R.layout.item_chat_image_message_nonowner) {
                Context context = holder.itemView.getContext();
                Message message = (Message) objects.get(position);
                ChatImageMessageViewHolder chatImageMessageViewHolder = (ChatImageMessageViewHolder) holder;
                if (message.is_attach == 1) {
                    chatImageMessageViewHolder.ivMessage.setVisibility(View.VISIBLE);
                    // The same placeholder drawable is shown while the image loads and if loading
                    // fails.
                    Glide.with(context).load(message.image_url)
                            .placeholder(R.drawable.banner_placeholder).error(R.drawable.banner_placeholder).into(chatImageMessageViewHolder.ivMessage);
                } else {
                    chatImageMessageViewHolder.ivMessage.setVisibility(View.GONE);
                }
                if (!Validators.isNullOrEmpty(message.created))
                    chatImageMessageViewHolder.tvMessageTime.setText(CommonFunctions.formatUnknownDateTime(message.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "hh:mm a"));
                else
                    chatImageMessageViewHolder.tvMessageTime.setText("");
                String imageUrl = "";
                if (message.admin == 1 && !Validators.isNullOrEmpty(loggedInUser.logo_name))
                    imageUrl = loggedInUser.logo_name;
                else if (message.admin == 0 && !Validators.isNullOrEmpty(customerImage))
                    imageUrl = customerImage;
            } if (getItemViewType(position) == R.layout.item_chat_audio_message_owner || getItemViewType(position) == R.layout.item_chat_audio_message_nonowner) {
                Message message = (Message) objects.get(position);
                ChatAudioViewHolder chatAudioViewHolder = (ChatAudioViewHolder) holder;
                // A new Handler and Runnable are created on every bind; the Runnable reposts
                // itself every 50 ms only while the player is playing and removes itself
                // otherwise, so polling ends on its own once playback stops.
                Handler mSeekbarUpdateHandler = new Handler();
                Runnable mUpdateSeekbar = new Runnable() {
                    @Override
                    public void run() {
                        // isPlaying and getCurrentPosition throw IllegalStateException when the
                        // player is in a state that does not allow them, which is why the polling
                        // body is wrapped.
                        try {
                            if (chatAudioViewHolder.mPlayer != null && chatAudioViewHolder.mPlayer.isPlaying()) {
                                chatAudioViewHolder.seekBar.setProgress(chatAudioViewHolder.mPlayer.getCurrentPosition());
                                mSeekbarUpdateHandler.postDelayed(this, 50);
                            } else {
                                mSeekbarUpdateHandler.removeCallbacks(this);
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                };
                /*************play audio*****************/
                chatAudioViewHolder.ivPlay.setOnClickListener(view -> {
                    // Each tap on play creates a fresh MediaPlayer in this holder, replacing any
                    // previous reference; the spinner is shown and both buttons hidden before the
                    // blocking prepare call.
                    chatAudioViewHolder.mPlayer = new MediaPlayer();
                    chatAudioViewHolder.mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try {
                        chatAudioViewHolder.pbLoading.setVisibility(View.VISIBLE);
                        chatAudioViewHolder.ivPlay.setVisibility(View.GONE);
                        chatAudioViewHolder.ivStop.setVisibility(View.GONE);
                        // For attachment messages the image_url field carries the media URL, audio
                        // included.
                        chatAudioViewHolder.mPlayer.setDataSource(message.image_url);
                        chatAudioViewHolder.mPlayer.prepare();
                        chatAudioViewHolder.mPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On an I/O failure the holder's player is released and the play button
                        // restored, and the listeners below are never attached.
                        chatAudioViewHolder.releasePlayer();
                        return;
                    }
                    // On completion the polling is cancelled first, then the player is stopped and
                    // released, and the row returns to its idle look with the bar at 0.
                    chatAudioViewHolder.mPlayer.setOnCompletionListener(mediaPlayer -> {
                        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
                        chatAudioViewHolder.mPlayer.stop();
                        chatAudioViewHolder.mPlayer.release();
                        chatAudioViewHolder.ivPlay.setVisibility(View.VISIBLE);
                        chatAudioViewHolder.seekBar.setProgress(0);
                        chatAudioViewHolder.ivStop.setVisibility(View.GONE);
                    });
                    chatAudioViewHolder.mPlayer.setOnPreparedListener(mp -> {
                        // The bar's range is the duration in milliseconds, the same unit
                        // getCurrentPosition reports to the polling task; a 90-second clip gives a
                        // max of 90000.
                        chatAudioViewHolder.seekBar.setMax(mp.getDuration());
                        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 500);
                        chatAudioViewHolder.pbLoading.setVisibility(View.GONE);
                        chatAudioViewHolder.ivPlay.setVisibility(View.GONE);
                        chatAudioViewHolder.ivStop.setVisibility(View.VISIBLE);
                    });
                });
                /*************seekbar dragging is disabled***************/
                chatAudioViewHolder.seekBar.setOnTouchListener((v, event) -> true);
                // Stops and releases the holder's player if one exists, then swaps the stop button
                // back to play.
                chatAudioViewHolder.ivStop.setOnClickListener(view -> {
                    if (chatAudioViewHolder.mPlayer != null) {
                        chatAudioViewHolder.mPlayer.stop();
                        chatAudioViewHolder.mPlayer.release();
                    }
                    chatAudioViewHolder.ivPlay.setVisibility(View.VISIBLE);
                    chatAudioViewHolder.ivStop.setVisibility(View.GONE);
                });
                if (!Validators.isNullOrEmpty(message.created))
                    chatAudioViewHolder.tvMessageTime.setText(CommonFunctions.formatUnknownDateTime(message.created, MyApp.PHP_DATE_TIME_FORMAT_ZULU, "hh:mm a"));
                else
                    chatAudioViewHolder.tvMessageTime.setText("");
                String imageUrl = "";
                if (message.admin == 1 && !Validators.isNullOrEmpty(loggedInUser.logo_name))
                    imageUrl = loggedInUser.logo_name;
                else if (message.admin == 0 && !Validators.isNullOrEmpty(customerImage))
                    imageUrl = customerImage;
            } if (getItemViewType(position) == R.layout.item_chat_date_group) {
                // Date-group rows show only the group title.
                Dategroup dategroup = (Dategroup) objects.get(position);
                ChatDateGroupViewHolder chatDateGroupHolder = (ChatDateGroupViewHolder) holder;
                chatDateGroupHolder.tvChatGroupDate.setText(dategroup.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        // Walks back from itemPosition to the nearest date-group row. Example: with [date, msg,
        // msg, date, msg], item 4 checks 4 then 3 and returns 3, while item 2 walks down to 0. If
        // no header is found the result stays 0.
        int headerPosition = 0;
        do {
            if (this.isHeader(itemPosition)) {
                headerPosition = itemPosition;
                break;
            }
            itemPosition -= 1;
        } while (itemPosition >= 0);
        return headerPosition;
    }

    @Override
    public int getHeaderLayout(int headerPosition) {
        // Every header uses the date-group layout, since only Dategroup rows count as headers.
        return R.layout.item_chat_date_group;
    }

    @Override
    public void bindHeaderData(View header, int headerPosition) {
        // The cast relies on headerPosition coming from getHeaderPositionForItem, which returns a
        // position that passed isHeader or else 0.
        Dategroup dategroup = (Dategroup) objects.get(headerPosition);
        ((TextView) header.findViewById(R.id.tvChatGroupDate)).setText(dategroup.title);
    }

    @Override
    public boolean isHeader(int itemPosition) {
        // Headers are identified by view type, so every Dategroup object counts as one and no
        // Message does.
        return getItemViewType(itemPosition) == R.layout.item_chat_date_group;
    }

    protected static class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMessageTime;
        private TextView tvMessage;
        private CardView cvMessage;
        private LinearLayout llMessage;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvMessageTime = itemView.findViewById(R.id.tvMessageTime);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            cvMessage = itemView.findViewById(R.id.cvMessage);
            llMessage = itemView.findViewById(R.id.llMessage);
        }
    }

    protected static class ChatImageMessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMessage;
        private TextView tvMessageTime;
        public ChatImageMessageViewHolder(View itemView) {
            super(itemView);
            ivMessage = itemView.findViewById(R.id.ivMessage);
            tvMessageTime = itemView.findViewById(R.id.tvMessageTime);
        }
    }

    protected static class ChatAudioViewHolder extends RecyclerView.ViewHolder {
        /**
         * Created on each play tap and set to null only by releasePlayer; only this holder's own
         * listeners touch it.
         */
        MediaPlayer mPlayer;
        int totalDuration = 0;
        private ProgressBar pbLoading;
        private ImageView ivPlay;
        private ImageView ivStop;
        private TextView tvMessageTime;
        private AppCompatSeekBar seekBar;
        public ChatAudioViewHolder(View itemView) {
            super(itemView);
            ivPlay = itemView.findViewById(R.id.ivPlay);
            ivStop = itemView.findViewById(R.id.ivStop);
            seekBar = itemView.findViewById(R.id.seekbar);
            pbLoading = itemView.findViewById(R.id.pbLoading);
            tvMessageTime = itemView.findViewById(R.id.tvMessageTime);
            // When the row is detached from the window, for example scrolled off or removed, the
            // player is released so audio does not keep playing for a view no longer shown.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    releasePlayer();
                }
            });
        }

        /**
         * Releases and clears the player, then restores the idle state: spinner and stop hidden,
         * play shown, bar at 0. Shared by the I/O failure path and the detach listener.
         */
        private void releasePlayer() {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            pbLoading.setVisibility(View.GONE);
            ivPlay.setVisibility(View.VISIBLE);
            ivStop.setVisibility(View.GONE);
            seekBar.setProgress(0);
        }
    }

    protected static class ChatDateGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView tvChatGroupDate;

        public ChatDateGroupViewHolder(View itemView) {
            super(itemView);
            tvChatGroupDate = itemView.findViewById(R.id.tvChatGroupDate);
        }
    }
}
