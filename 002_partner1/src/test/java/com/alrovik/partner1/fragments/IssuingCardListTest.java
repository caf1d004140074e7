/*
 * Exercises the Banking screen's Card tab, the issuingCardList fragment inside CaxTonCardAndBank,
 * and the activities it starts, checking the issuing_cards and issuing_disputes records on the
 * test server. openCards waits until the tab's view lists two cards, and card() reads one card
 * record by id. Tests go from the tab to a card's manage dialog, then to its transaction list and
 * detail sheet, the dispute form with a picked evidence file, and the top-up list. count, row,
 * dialog and pick come from the wallet test.
 */
package com.alrovik.partner1.fragments;

import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.count;
import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.dialog;
import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.pick;
import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.DisputeIssuing;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.activities.IssuingCardTransactionListActivity;
import com.alrovik.partner1.activities.IssuingTopUpTransactionActivity;
import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

/** The Banking entry's Card tab: issuing cards, their limits, transactions, disputes and top-ups. */
public class IssuingCardListTest extends AppTest {

    private View openCards() {
        HomeActivity home = loginMerchant();
        home.findViewById(R.id.flBankingService).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof CaxTonCardAndBank);
        CaxTonCardAndBank banking = (CaxTonCardAndBank) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // issuingCardList can exist before its view does, so the view is checked for null before
        // its rows are counted.
        waitUntil(() -> banking.issuingCardList.getView() != null && count(banking.issuingCardList.getView(), R.id.rv_card_list) == 2);
        return banking.issuingCardList.getView();
    }

    private JsonObject card(String id) {
        return server.find("issuing_cards", "id", id);
    }

    @Test
    public void cardShowsItsBalanceBlocksUnblocksAndSetsASpendingLimit() {
        View cards = openCards();
        // The first row is card ic_1, and tapping it opens that card's manage dialog.
        row(cards, R.id.rv_card_list, 0).performClick();
        Dialog manage = dialog();
        // The balance is fetched after the dialog opens, so the test waits for its text.
        waitUntil(() -> ((TextView) manage.findViewById(R.id.txt_available_balance_value)).getText().toString().equals("£125.50"));
        manage.findViewById(R.id.txtFreezeCard).performClick();
        waitUntil(() -> card("ic_1").get("status").getAsString().equals("inactive"));
        // The toggle's label changes once the server answers, so the second click unblocks rather
        // than blocks again.
        waitUntil(() -> ((TextView) manage.findViewById(R.id.txtFreezeCard)).getText().toString().equals("Unblock card"));
        manage.findViewById(R.id.txtFreezeCard).performClick();
        waitUntil(() -> card("ic_1").get("status").getAsString().equals("active"));

        manage.findViewById(R.id.txtSpendingLimit).performClick();
        Dialog limits = dialog();
        // The limits dialog lists one existing spending limit.
        assertEquals(1, count(limits.findViewById(R.id.rvLimit).getRootView(), R.id.rvLimit));
        ((EditText) limits.findViewById(R.id.etAmount)).setText("75");
        limits.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> card("ic_1").getAsJsonObject("spending_controls").getAsJsonArray("spending_limits")
                .get(0).getAsJsonObject().get("amount").getAsString().equals("7500"));
    }

    @Test
    public void transactionIsDisputedWithEvidenceAfterTheExplanationCheck() throws Exception {
        View cards = openCards();
        row(cards, R.id.rv_card_list, 0).performClick();
        // The manage dialog's view-all starts the transaction list for this card.
        dialog().findViewById(R.id.txtViewAll).performClick();
        IssuingCardTransactionListActivity list = launch(nextStarted());
        View root = list.getWindow().getDecorView();
        waitUntil(() -> count(root, R.id.rv_transaction_list) == 2);

        list.findViewById(R.id.txtExport).performClick();
        dialog().findViewById(R.id.rdLast3Months).performClick();
        dialog().findViewById(R.id.btnExportAsExcel).performClick();
        Intent export = nextStarted();
        // The Excel export's URL names the card it exports.
        assertTrue(export.getDataString(), export.getDataString().contains("api/issuing-authorizations/export?") && export.getDataString().contains("card_id=ic_1"));
        // The export's three months stay in the export: a new end date still lists the shown 60 days.
        pick(list.findViewById(R.id.llToDate), LocalDate.now());
        assertEquals(2, count(root, R.id.rv_transaction_list));

        row(root, R.id.rv_transaction_list, 0).performClick();
        // Tapping a row adds a ViewIssuingTransaction fragment to the list activity, found by type
        // rather than by tag.
        waitUntil(() -> list.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ViewIssuingTransaction));
        ViewIssuingTransaction sheet = (ViewIssuingTransaction) list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ViewIssuingTransaction).findFirst().get();
        sheet.getView().findViewById(R.id.txtTransactionIdValue).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the transaction id copies it to the clipboard.
        assertEquals("ipi_1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        sheet.getView().findViewById(R.id.cardDispute).performClick();
        // The dispute intent is kept so the form can be launched a second time below.
        Intent disputeIntent = nextStarted();
        DisputeIssuing dispute = launch(disputeIntent);

        dispute.findViewById(R.id.txtSave).performClick();
        // Saving without an explanation sets an error on that field and sends nothing.
        assertEquals("Please enter Explanation", ((EditText) dispute.findViewById(R.id.etExplanation)).getError().toString());

        dispute.findViewById(R.id.cardUploadFile).performClick();
        Intent picker = nextStarted();
        // Uploading evidence opens the image picker.
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        File evidence = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(evidence)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // The picker's result is fed back with the written file as the chosen evidence.
        shadowOf(dispute).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(evidence)));
        ((EditText) dispute.findViewById(R.id.etExplanation)).setText("The card was not used by us");
        dispute.findViewById(R.id.txtSave).performClick();
        waitUntil(() -> server.list("issuing_disputes").size() == 1);
        JsonObject sent = server.list("issuing_disputes").get(0).getAsJsonObject();
        // No reason row was picked, and the dispute is sent as fraudulent.
        assertEquals("fraudulent", sent.get("reason").getAsString());
        // The evidence goes under the additional documentation key for this reason.
        assertEquals("additional_documentation:5", sent.getAsJsonArray("files").get(0).getAsString());
        // Saving the dispute sets the refresh-on-resume flag in preferences.
        waitUntil(() -> MyApp.getInstance().getMyPreferences().isRefreshOnResume());

        // A duplicate charge's evidence goes under its evidence type's key.
        DisputeIssuing duplicate = launch(disputeIntent);
        // Row 2 selects the duplicate-charge reason, which shows its own upload card and a proof
        // spinner.
        row(duplicate.getWindow().getDecorView(), R.id.rvDisputeSelection, 2).performClick();
        ((Spinner) duplicate.findViewById(R.id.spinnerProofOfOriginal)).setSelection(2);
        duplicate.findViewById(R.id.cardUploadFileDuplicateCharge).performClick();
        // The next started intent is this form's picker, and it receives the same evidence file.
        shadowOf(duplicate).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(evidence)));
        ((EditText) duplicate.findViewById(R.id.etExplanation)).setText("We were charged twice");
        duplicate.findViewById(R.id.txtSave).performClick();
        waitUntil(() -> server.list("issuing_disputes").size() == 2);
        // With spinner entry 2 chosen, the file is sent under the check image key instead.
        assertEquals("check_image:5", server.list("issuing_disputes").get(1).getAsJsonObject().getAsJsonArray("files").get(0).getAsString());
    }

    @Test
    public void topUpsAreListed() {
        View cards = openCards();
        cards.findViewById(R.id.card_top_transaction).performClick();
        IssuingTopUpTransactionActivity topUps = launch(nextStarted());
        View root = topUps.getWindow().getDecorView();
        waitUntil(() -> count(root, R.id.rv_transaction_list) == 2);
        assertEquals("+£200.00", ((TextView) row(root, R.id.rv_transaction_list, 0).findViewById(R.id.tvAmount)).getText().toString());
        // Credits are shown with a plus sign and debits with a minus.
        assertEquals("-£5.00", ((TextView) row(root, R.id.rv_transaction_list, 1).findViewById(R.id.tvAmount)).getText().toString());
    }
}
