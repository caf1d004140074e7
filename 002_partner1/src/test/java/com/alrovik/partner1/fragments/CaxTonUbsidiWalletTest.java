/*
 * Exercises the Banking screen's Wallet tab and holds the helpers that the other Banking and card
 * tests import statically. openWallet logs in, opens Banking and waits until CaxTonCardAndBank
 * exposes its caxTonUbsidiWallet view with transactions and wallets listed, then settles. count,
 * row, dialog, type and pick read RecyclerView contents, force a layout so row views exist, take
 * Robolectric's latest dialog, fill fields and drive date pickers. The home field feeds banking(),
 * so openWallet must run first. Tests check the amounts shown in rows and the pouch, wallet, card
 * and finance-user records on the test server.
 */
package com.alrovik.partner1.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.CaxTonCardListActivity;
import com.alrovik.partner1.activities.CaxTonTransctionListActivity;
import com.alrovik.partner1.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The Banking entry's Wallet tab: the pouch, its transfers, wallets and cards, against the stub server. */
public class CaxTonUbsidiWalletTest extends AppTest {

    /**
     * Set by openWallet and read by banking(); null until a test has opened the wallet.
     */
    private HomeActivity home;

    /** Opens Banking from the drawer and returns the Wallet tab's view once all its lists have arrived. */
    private View openWallet() {
        home = loginMerchant();
        home.findViewById(R.id.flBankingService).performClick();
        // Each link of the chain can still be null while Banking is loading, so all of them are
        // checked before the view is taken.
        waitUntil(() -> banking() != null && banking().caxTonUbsidiWallet != null && banking().caxTonUbsidiWallet.getView() != null);
        View wallet = banking().caxTonUbsidiWallet.getView();
        // Waits for any rows rather than exact counts; the tests then assert the exact amounts.
        waitUntil(() -> count(wallet, R.id.rv_transaction_list) > 0 && count(wallet, R.id.rv_wallet_list) > 0);
        // The pending list is the tab's third request: every answer is handled before a test reads the tab.
        settle();
        return wallet;
    }

    private CaxTonCardAndBank banking() {
        return (CaxTonCardAndBank) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Returns 0 while no adapter is set, so waitUntil conditions stay false instead of
        // throwing before data arrives. The id must exist under root, or findViewById gives null
        // and this throws.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Nothing lays a RecyclerView out in these tests, and rows exist only after layout.
        // Measuring it 1000 px wide and up to 4000 high and laying it out creates the rows, and
        // findViewByPosition returns null for a position that does not fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The amounts of a list's rows, joined with "|". */
    private static String amounts(View root, int listId) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count(root, listId); i++) {
            // Relays the list once for each row read. Three rows give, for example,
            // "£45.00|£20.00|£60.00".
            shown.append(i == 0 ? "" : "|").append(((TextView) row(root, listId, i).findViewById(R.id.tvAmount)).getText());
        }
        return shown.toString();
    }

    static Dialog dialog() {
        // Robolectric's most recent dialog, which may still be the previous one. Callers that need
        // a new dialog first wait for one of its view ids.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id must name an EditText inside that dialog.
     */
    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Picks the date in the picker that the field opens, and waits for what the pick sends. */
    static void pick(View field, LocalDate date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog months start at zero.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pick starts a reload, so settle lets its answer arrive before the caller counts
        // rows.
        settle();
    }

    private String business(String field) {
        // Business 701 is the logged-in merchant's business record on the test server.
        return server.find("businesses", "id", "701").get(field).getAsString();
    }

    @Test
    public void walletTabShowsRecentPendingAndRevealsThePouchWithThePin() {
        View wallet = openWallet();
        // The recent list shows three amounts in the server's order, and the pending list one.
        assertEquals("£45.00|£20.00|£60.00", amounts(wallet, R.id.rv_transaction_list));
        assertEquals("£25.00", amounts(wallet, R.id.rv_pending_transaction_list));
        TextView balance = wallet.findViewById(R.id.txt_available_balance_value);
        wallet.findViewById(R.id.img_show_hide).performClick();
        type(dialog(), R.id.etPin, "9999");
        dialog().findViewById(R.id.btnSubmit).performClick();
        // A wrong PIN sets an error and keeps the same dialog open, so the retry types into it
        // again.
        assertEquals("Pin does not match", ((EditText) dialog().findViewById(R.id.etPin)).getError().toString());
        type(dialog(), R.id.etPin, "1234");
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("£250.00", balance.getText().toString());

        wallet.findViewById(R.id.txt_view_all_transaction).performClick();
        CaxTonTransctionListActivity all = launch(nextStarted());
        // The full list shows four transactions where the tab showed three.
        waitUntil(() -> count(all.getWindow().getDecorView(), R.id.rv_transaction_list) == 4);
        all.findViewById(R.id.txtExport).performClick();
        dialog().findViewById(R.id.rdLast6Months).performClick();
        dialog().findViewById(R.id.btnExportAsPdf).performClick();
        Intent export = nextStarted();
        assertEquals(Intent.ACTION_VIEW, export.getAction());
        // The export opens as a VIEW intent on the export URL. The assertion message carries the
        // URL so a failure shows it.
        assertTrue(export.getDataString(), export.getDataString().contains("api/pouch-histories/export?") && export.getDataString().endsWith("format=pdf"));
        // The export's six months stay in the export: a new end date still lists the shown 21 days.
        pick(all.findViewById(R.id.llToDate), LocalDate.now());
        assertEquals(4, count(all.getWindow().getDecorView(), R.id.rv_transaction_list));
    }

    @Test
    public void transferToTheBankNeedsTheOneTimeCode() {
        View wallet = openWallet();
        wallet.findViewById(R.id.constTransferBank).performClick();
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.etAmount) != null);
        // 10000 pence is £100.00.
        type(dialog(), R.id.etAmount, "10000");
        dialog().findViewById(R.id.btnSubmit).performClick();
        Dialog summary = dialog();
        // A £100.00 transfer to the bank carries a £0.50 fee.
        assertEquals("£0.50", ((TextView) summary.findViewById(R.id.txt_fees_value)).getText().toString());
        ((CheckBox) summary.findViewById(R.id.cxPaymentInst)).setChecked(true);
        summary.findViewById(R.id.constAmountToPay).performClick();
        waitUntil(() -> server.find("finance_users", "id", "901").has("otp"));
        // The code entry section becomes visible only after the code is sent, so the test waits
        // for it before typing.
        waitUntil(() -> summary.findViewById(R.id.llAfterOtpSend).getVisibility() == View.VISIBLE);
        ((EditText) summary.findViewById(R.id.etOtp)).setText(server.find("finance_users", "id", "901").get("otp").getAsString());
        summary.findViewById(R.id.btnVerify).performClick();
        // The £250.00 pouch less £100.00 and the £0.50 fee leaves 149.50.
        waitUntil(() -> business("pouch_weight").equals("149.50"));
        settle();
        // The new £100.50 debit heads the list, and the £60.00 row no longer shows among the
        // three.
        assertEquals("£100.50|£45.00|£20.00", amounts(wallet, R.id.rv_transaction_list));

        // The wallet has reloaded the business: the pouch and the next transfer show the new figure.
        wallet.findViewById(R.id.img_show_hide).performClick();
        type(dialog(), R.id.etPin, "1234");
        dialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("£149.50", ((TextView) wallet.findViewById(R.id.txt_available_balance_value)).getText().toString());
        wallet.findViewById(R.id.constTransferBank).performClick();
        waitUntil(() -> showing(R.id.txt_available_balance) != null);
        // The transfer dialog reads the refreshed business too.
        assertEquals("£149.50 Available funds", ((TextView) showing(R.id.txt_available_balance).findViewById(R.id.txt_available_balance)).getText().toString());
    }

    @Test
    public void walletMovesRefuseBelowTenAndRedeemFromBankCreditsTheWallet() {
        View wallet = openWallet();
        wallet.findViewById(R.id.constTransferWallet).performClick();
        Dialog transfer = dialog();
        // The wallet list sits inside the dialog, so its root view is passed for row to find it.
        // Row 0 is the destination wallet.
        RadioButton kitchen = row(transfer.findViewById(R.id.rvWalletList).getRootView(), R.id.rvWalletList, 0).findViewById(R.id.rdWalletName);
        // The radio is marked pressed, then clicked.
        kitchen.setPressed(true);
        kitchen.performClick();
        type(transfer, R.id.etAmount, "500");
        transfer.findViewById(R.id.btnSubmit).performClick();
        // 500 pence is £5.00, under the £10.00 minimum, so the amount field gets the error and
        // nothing is sent.
        assertEquals("Entered amount must be greater than £10.00", ((EditText) transfer.findViewById(R.id.etAmount)).getError().toString());
        type(transfer, R.id.etAmount, "2000");
        transfer.findViewById(R.id.btnSubmit).performClick();
        // 2000 pence is £20.00, and the £250.00 pouch drops to 230.00.
        waitUntil(() -> business("pouch_weight").equals("230.00"));
        assertEquals("100.00", server.find("wallets", "id", "801").get("balance").getAsString());
        // Lets the wallet finish reloading before the redeem dialog opens.
        settle();

        wallet.findViewById(R.id.constRedeemBank).performClick();
        waitUntil(() -> showing(R.id.rvWalletList) != null);
        Dialog redeem = showing(R.id.rvWalletList);
        // Row 1 picks the second wallet, record 802, to credit.
        RadioButton delivery = row(redeem.findViewById(R.id.rvWalletList).getRootView(), R.id.rvWalletList, 1).findViewById(R.id.rdWalletName);
        delivery.setPressed(true);
        delivery.performClick();
        // 5000 pence is £50.00 taken from the bank account.
        type(redeem, R.id.etAmount, "5000");
        redeem.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> server.find("wallets", "id", "802").get("balance").getAsString().equals("65.00"));
        // Finance user 901 ends at 1150.00, £50.00 under the £1200.00 the Bank tab reveals; no fee
        // is taken here.
        assertEquals("1150.00", server.find("finance_users", "id", "901").get("balance").getAsString());
    }

    @Test
    public void aWalletsCardsCanBeBlockedAndShowTheirPin() {
        View wallet = openWallet();
        // Selecting the first wallet row sets the wallet that the view-all intent carries.
        row(wallet, R.id.rv_wallet_list, 0).performClick();
        wallet.findViewById(R.id.txt_view_all_card).performClick();
        Intent intent = nextStarted();
        assertEquals("W-801", intent.getStringExtra("wallet_id"));
        CaxTonCardListActivity cards = launch(intent);
        View root = cards.getWindow().getDecorView();
        waitUntil(() -> count(root, R.id.rv_card_list) == 2);
        // Blocking asks for confirmation first; the first card's record is 851.
        row(root, R.id.rv_card_list, 0).findViewById(R.id.tvBlock).performClick();
        dialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> server.find("wallet_cards", "id", "851").get("card_state").getAsString().equals("Blocked"));
        row(root, R.id.rv_card_list, 1).findViewById(R.id.tvGetPin).performClick();
        // The PIN dialog is recognised by its PIN image view.
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.img_pin) != null);
        assertTrue(dialog().isShowing());
        // A start date lists only the cards issued since.
        pick(cards.findViewById(R.id.llFromDate), LocalDate.now().minusDays(10));
        // Of the two cards, only one was issued within the last ten days.
        assertEquals(1, count(root, R.id.rv_card_list));
    }
}
