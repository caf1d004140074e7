/*
 * Drives the restaurant chat list and chat window through a logged-in restaurant's HomeActivity
 * and checks the messages collection on the test server. openJamesChat opens
 * RestaurantChatWindowFragment directly for one order and customer and waits for five rows: three
 * messages under two day headers. Its count returns -1 when the list is absent, so waits stay
 * false while a screen is still switching. The tests cover polling on the fragment's handler,
 * sending trimmed text, uploading a picked image, and voice notes recorded by writing bytes to the
 * fragment's audioFile.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The chat list, the chat window and its text, image and voice messages, against the stub server. */
public class ChatTest extends AppTest {

    private static int count(HomeActivity home, int listId) {
        RecyclerView list = home.findViewById(listId);
        // -1 tells an absent list apart from an empty one, which gives 0.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private JsonObject lastMessage() {
        // The newest record is last, so the message just sent is the one read.
        return server.list("messages").get(server.list("messages").size() - 1).getAsJsonObject();
    }

    private static HomeActivity openJamesChat() {
        HomeActivity home = loginRestaurant();
        // "9003" is the order id that a sent message carries, and "801" is the customer id the
        // reply below uses.
        home.openScreen(RestaurantChatWindowFragment.getInstance("9003", "801", "James Carter", null));
        waitUntil(() -> count(home, R.id.rvMessages) == 5);
        return home;
    }

    private static void touch(View view, int action) {
        // Down and up events share the same position, (10, 10) inside the view, and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void theChatListOpensACustomersMessagesGroupedByDayAndPollsForNewOnes() {
        HomeActivity home = loginRestaurant();
        home.findViewById(R.id.flChats).performClick();
        waitUntil(() -> count(home, R.id.rvChats) == 2);
        RecyclerView chats = home.findViewById(R.id.rvChats);
        assertEquals("James Carter", ((TextView) chats.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // Row 0 names the first customer, and row 1 shows the other chat's latest text.
        assertEquals("Can you make it without onions?", ((TextView) chats.getChildAt(1).findViewById(R.id.tvChat)).getText().toString());

        chats.getChildAt(0).performClick();
        // James's three messages fall on two days: a header for each day.
        waitUntil(() -> count(home, R.id.rvMessages) == 5);
        assertEquals("James Carter", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        // The reply is put straight into the server's collection, as a customer's message arriving
        // while the window polls.
        JsonObject reply = JsonParser.parseString("{\"id\": 9, \"restaurant_id\": 101, \"customer_id\": 801, \"message\": \"One more thing\","
                + " \"is_attach\": 0, \"admin\": 0, \"created\": \"2024-05-04T20:30:00.000000Z\"}").getAsJsonObject();
        server.list("messages").add(reply);
        // Advancing the main looper's clock by five seconds lets a poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The next poll waits for the one on its way, so the reply is listed once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> count(home, R.id.rvMessages) == 6);
        settle();
        // After settling, the count is still 6, so no second poll added the reply again.
        assertEquals(6, count(home, R.id.rvMessages));

        // A chat left before its messages arrive starts no polling when they do.
        RestaurantChatWindowFragment left = RestaurantChatWindowFragment.getInstance("9003", "801", "James Carter", null);
        home.openScreen(left);
        home.getSupportFragmentManager().executePendingTransactions();
        // Replacing the chat with a blank fragment leaves it before settle delivers its messages.
        home.openScreen(new Fragment());
        home.getSupportFragmentManager().executePendingTransactions();
        settle();
        // The fragment's own handler and runnable are read, so no poll is queued after it was
        // left.
        assertFalse(left.handler.hasCallbacks(left.runnable));
    }

    @Test
    public void aTextIsSentAndAnEmptyOneIsRefused() {
        HomeActivity home = openJamesChat();
        EditText etMessage = home.findViewById(R.id.etMessage);
        View ivSend = home.findViewById(R.id.ivSend);
        etMessage.setText("   ");
        // Text that is only spaces disables the send button.
        assertFalse(ivSend.isEnabled());
        ivSend.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server holds four messages (the three shown and the other chat's one), so a click on
        // the disabled button sent nothing.
        assertEquals(4, server.list("messages").size());

        etMessage.setText("  On its way!  ");
        ivSend.performClick();
        // A new day header for today and the message itself.
        waitUntil(() -> count(home, R.id.rvMessages) == 7);
        JsonObject sent = lastMessage();
        assertEquals("On its way!", sent.get("message").getAsString());
        // Messages from the restaurant carry admin 1, while the customer reply above has 0.
        assertEquals(1, sent.get("admin").getAsInt());
        assertEquals(9003, sent.get("order_id").getAsInt());
        assertEquals("", etMessage.getText().toString());
    }

    @Test
    public void aPickedImageIsUploadedAsAnImageMessage() throws Exception {
        HomeActivity home = openJamesChat();
        home.findViewById(R.id.ivCamera).performClick();
        // The camera button starts the image picker for a result instead of a plain activity.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.github.dhaval2404.imagepicker.ImagePickerActivity", picker.intent.getComponent().getClassName());

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3, 4});
        // The picker's result is fed back with the written file's URI, as if the user had chosen
        // it.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil(() -> server.list("messages").size() == 5);
        // is_attach 1 marks an image; voice notes use 2.
        assertEquals(1, lastMessage().get("is_attach").getAsInt());
        // image_url holds a file URI whose file is the four bytes written.
        assertEquals(4, Files.size(new File(Uri.parse(lastMessage().get("image_url").getAsString()).getPath()).toPath()));
        waitUntil(() -> count(home, R.id.rvMessages) == 7);
    }

    @Test
    public void aHeldRecordingIsSentAsAVoiceNoteAndATooShortOneIsDropped() throws Exception {
        // Both permissions are granted beforehand, so recording starts without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = openJamesChat();
        RestaurantChatWindowFragment chat = (RestaurantChatWindowFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);

        // The test stands in for the microphone by writing the recording's bytes.
        View recordButton = home.findViewById(R.id.record_button);
        touch(recordButton, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, home.findViewById(R.id.record_view).getVisibility());
        // The fragment picks the audio file when recording starts, so it is read after the touch.
        File tooShort = chat.audioFile;
        Files.write(tooShort.toPath(), new byte[]{7});
        touch(recordButton, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-byte recording counts as too short: its file is deleted, the input row returns and
        // no message is sent.
        assertFalse(tooShort.exists());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llInputMain).getVisibility());
        assertEquals(4, server.list("messages").size());

        View ivRecord = home.findViewById(R.id.ivRecord);
        // ivRecord is a second record control, with its own recording view.
        touch(ivRecord, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llRecordingView).getVisibility());
        File recording = chat.audioFile;
        Files.write(recording.toPath(), new byte[]{7, 7, 7});
        touch(ivRecord, MotionEvent.ACTION_UP);
        waitUntil(() -> server.list("messages").size() == 5);
        assertEquals(2, lastMessage().get("is_attach").getAsInt());
        // After upload the local recording is deleted, and the stored URL is a file URI.
        waitUntil(() -> !recording.exists());
        assertTrue(lastMessage().get("image_url").getAsString().startsWith("file:"));

        // A recording under way when the chat stops is dropped and its recorder freed.
        touch(ivRecord, MotionEvent.ACTION_DOWN);
        File interrupted = chat.audioFile;
        Files.write(interrupted.toPath(), new byte[]{7, 7});
        // Leaving the chat while the touch is still down stops the recording without sending it.
        home.openScreen(new Fragment());
        settle();
        assertNull(chat.mediaRecorder);
        assertFalse(interrupted.exists());
        // The count stays at five, so the interrupted recording was not sent.
        assertEquals(5, server.list("messages").size());
    }
}
