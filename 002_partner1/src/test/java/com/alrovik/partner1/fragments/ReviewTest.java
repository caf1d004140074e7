/*
 * Drives the restaurant's review screens through a logged-in HomeActivity and checks them against
 * the server's reviews records. Every test starts from openReviews, which logs in, taps the
 * reviews entry and polls until the total-reviews label has text, so assertions only run once the
 * summary has loaded. The tests then read the summary labels, the latest-reviews pager, the
 * response sheet and the full list. A saved response is confirmed twice: on the server record, and
 * by the summary's unanswered count dropping.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The ratings summary, the latest reviews, the full list and responding, against the stub server. */
public class ReviewTest extends AppTest {

    /**
     * Reads a view's text as a String; the id must resolve to a TextView, otherwise the cast or
     * the getText call fails.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static HomeActivity openReviews() {
        HomeActivity home = loginRestaurant();
        home.findViewById(R.id.flReviewsRating).performClick();
        // The click only starts loading, so the poll waits for both the label's existence and
        // non-empty text; checking the length alone would throw while the view is still absent.
        waitUntil(() -> home.findViewById(R.id.tvTotalreview) != null && text(home, R.id.tvTotalreview).length() > 0);
        return home;
    }

    @Test
    public void theSummaryShowsTheAverageTheCountsAndTheLatestReviews() {
        HomeActivity home = openReviews();
        // With the server's data the average is 4.00 over 3 reviews. Two of them have no response,
        // which gives the unread count 2 and the "New Review (2)" label.
        assertEquals("4.00/5", text(home, R.id.tvRating));
        assertEquals("3 total reviews", text(home, R.id.tvTotalreview));
        assertEquals("2", text(home, R.id.tvAvgUnreadCount));
        assertEquals("New Review (2)", text(home, R.id.tvAvgNewReview));
        ViewPager pager = home.findViewById(R.id.vpReview);
        // The pager holds one page per latest review, 3 here. Child 0 is the first review because
        // the pager has not been swiped.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Good pasta, friendly driver.", ((TextView) pager.getChildAt(0).findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void aResponseIsSavedAndAnEmptyOneRefused() {
        HomeActivity home = openReviews();
        // The response sheet is shown on the child fragment manager of the first top-level
        // fragment, so the wait looks it up there by the tag "response".
        home.findViewById(R.id.tvRespond).performClick();
        waitUntil(() -> home.getSupportFragmentManager().getFragments().size() > 0
                && home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("response") != null);
        ReviewResponseFragment sheet = (ReviewResponseFragment) home.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("response");
        View sheetView = sheet.requireView();

        // Sending with the field still empty must only show the toast; the later wait proves
        // nothing was saved for it.
        sheetView.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter your response", ShadowToast.getTextOfLatestToast());

        ((EditText) sheetView.findViewById(R.id.etResponse)).setText("Thanks, see you soon!");
        sheetView.findViewById(R.id.btnSend).performClick();
        // Polls review 3's "responce" field (spelled as the server stores it) until it stops being
        // JSON null, then compares the saved text.
        waitUntil(() -> !server.find("reviews", "id", "3").get("responce").isJsonNull());
        assertEquals("Thanks, see you soon!", server.find("reviews", "id", "3").get("responce").getAsString());
        // The summary reloads: one review is left without a response.
        waitUntil(() -> text(home, R.id.tvAvgUnreadCount).equals("1"));
    }

    @Test
    public void theFullListShowsEachResponseOrARespondButton() {
        HomeActivity home = openReviews();
        // The new-review row opens the full list. The wait needs both the adapter count of 3 and
        // at least one laid-out child, since getChildAt(0) below reads a bound row.
        home.findViewById(R.id.llNewReview).performClick();
        waitUntil(() -> {
            RecyclerView list = home.findViewById(R.id.rvReview);
            return list != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0;
        });
        RecyclerView list = home.findViewById(R.id.rvReview);
        assertTrue(list.getChildAt(0).findViewById(R.id.llMakeResponce).getVisibility() == View.VISIBLE);
        // Position 2 may lie off screen. findViewHolderForAdapterPosition returns null until that
        // row is laid out, hence the scroll and the wait.
        list.scrollToPosition(2);
        waitUntil(() -> list.findViewHolderForAdapterPosition(2) != null);
        View answered = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Thank you, James!", ((TextView) answered.findViewById(R.id.tvResponce)).getText().toString());
        // The review at position 2 already has a response, so its row shows the text and hides the
        // respond row, while the unanswered first row keeps it visible.
        assertEquals(View.GONE, answered.findViewById(R.id.llMakeResponce).getVisibility());
    }
}
