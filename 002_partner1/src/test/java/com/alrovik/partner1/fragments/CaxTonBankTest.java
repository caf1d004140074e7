/*
 * Drives the Banking screen's Bank tab through a logged-in merchant's screens and checks what it
 * shows and what reaches the test server's collections. Each test calls openBank. It logs in, lets
 * the caller edit the saved business (its commissions or finance user) before Banking reads it,
 * switches the pager to its third page and returns the CaxTonBank child fragment's view. The row,
 * count, dialog and type helpers come from the wallet test, and waitUntil and settle from AppTest
 * pace the asynchronous requests. Transfers go through transfer(), which opens the first
 * beneficiary's transfer dialog, types pence and submits, so the dialog that follows becomes the
 * latest one.
 */
package com.alrovik.partner1.fragments;

import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.count;
import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.dialog;
import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.row;
import static com.alrovik.partner1.fragments.CaxTonUbsidiWalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrovik.partner1.AppTest;
import com.alrovik.partner1.MyApp;
import com.alrovik.partner1.R;
import com.alrovik.partner1.activities.CaxTonBankTransctionListActivity;
import com.alrovik.partner1.activities.CaxTonStandingInstructionsActivity;
import com.alrovik.partner1.activities.HomeActivity;
import com.alrovik.partner1.models.MerchantBusinesses;
import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** The Banking entry's Bank tab and the screens it opens, against the stub server. */
public class CaxTonBankTest extends AppTest {

    /** Logs in, lets the business be changed first, opens Banking and returns the Bank tab's view. */
    private View openBank(java.util.function.Consumer<MerchantBusinesses> change) {
        HomeActivity home = loginMerchant();
        // The business is read from preferences, handed to the caller and saved back before
        // Banking is opened, so the tab is built from the edited copy. With a no-op change it is
        // saved unchanged.
        MerchantBusinesses business = MyApp.getInstance().getMyPreferences().getMerchantBusinesses();
        change.accept(business);
        MyApp.getInstance().getMyPreferences().saveMerchantBusinesses(business);
        home.findViewById(R.id.flBankingService).performClick();
        // Waits both for the nav host to hold CaxTonCardAndBank and for its viewPager to be set,
        // because setCurrentItem below would fail on a null pager.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof CaxTonCardAndBank
                && ((CaxTonCardAndBank) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).viewPager != null);
        CaxTonCardAndBank banking = (CaxTonCardAndBank) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Index 2 is the pager's third page, the one holding the Bank tab.
        banking.viewPager.setCurrentItem(2);
        // A one-element array lets the lambda hand the found view back, since a lambda can only
        // capture effectively final locals.
        View[] bank = new View[1];
        waitUntil(() -> {
            // Scans every child fragment rather than looking one up by tag. If more than one
            // CaxTonBank were present, the last one scanned wins.
            for (Fragment f : banking.getChildFragmentManager().getFragments()) if (f instanceof CaxTonBank) bank[0] = f.getView();
            return bank[0] != null;
        });
        return bank[0];
    }

    private View openBank() {
        View bank = openBank(b -> {
        });
        // With unedited data the tab ends up listing two transactions, two beneficiaries and one
        // standing instruction, so every test starts with all three lists loaded.
        waitUntil(() -> count(bank, R.id.rv_transaction_list) == 2 && count(bank, R.id.rv_beneficaires_list) == 2 && count(bank, R.id.rv_instructions_list) == 1);
        return bank;
    }

    @Test
    public void dashboardRevealsTheBalanceAndCopiesTheBankDetails() {
        View bank = openBank();
        // Revealing the balance first asks for the PIN in a dialog, and 1234 is accepted.
        bank.findViewById(R.id.img_show_hide).performClick();
        type(dialog(), R.id.etPin, "1234");
        dialog().findViewById(R.id.btnSubmit).performClick();
        TextView balance = bank.findViewById(R.id.txt_available_balance_value);
        // The balance text appears only after the PIN passes, in pounds with two decimals.
        waitUntil(() -> balance.getText().toString().equals("£1200.00"));
        bank.findViewById(R.id.img_show_detail).performClick();
        // The details dialog is recognised by its copy button, not just by being the latest
        // dialog.
        waitUntil(() -> dialog().findViewById(R.id.imgCopy) != null);
        assertEquals("41234567", ((TextView) dialog().findViewById(R.id.txtAccountNumber)).getText().toString());
        dialog().findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only containment is checked, so the clip may carry more lines than the sort code.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Sort code: 040004"));
    }

    @Test
    public void beneficiaryIsAddedWithTheSortCodeLookupAndDeleted() {
        View bank = openBank();
        bank.findViewById(R.id.txt_add_beneficaires).performClick();
        Dialog add = dialog();
        type(add, R.id.etAccountNumner, "99887766");
        type(add, R.id.etsortCode, "201111");
        // The lookup fills the bank name from the sort code, so the test waits for that field
        // instead of typing it.
        add.findViewById(R.id.txtLookUp).performClick();
        waitUntil(() -> ((EditText) add.findViewById(R.id.etBankName)).getText().toString().equals("Riverside Bank"));
        type(add, R.id.etName, "Olive Oil Co");
        add.findViewById(R.id.btnSubmit).performClick();
        // There were two beneficiaries, so a third record marks the add. The asserts below show
        // that an address line and an entity type were sent along with it, though the test typed
        // neither.
        waitUntil(() -> server.list("beneficiaries").size() == 3);
        JsonObject added = server.find("beneficiaries", "name", "Olive Oil Co");
        assertEquals("Leeds LS1 4AP", added.get("address2").getAsString());
        assertEquals("Entity", added.get("beneficiary_type").getAsString());
        // Lets the list reload after the add before row 0 is measured and laid out.
        settle();

        // Row 0 is deleted and the wait expects record 1001 to disappear, so the list's first row
        // shows that record.
        row(bank, R.id.rv_beneficaires_list, 0).findViewById(R.id.tvDelete).performClick();
        dialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> server.find("beneficiaries", "id", "1001") == null);
    }

    /** Opens the transfer to the first beneficiary and enters the amount (digits as pence). */
    private Dialog transfer(View bank, String pence) {
        row(bank, R.id.rv_beneficaires_list, 0).findViewById(R.id.tvTransfer).performClick();
        // The transfer dialog is recognised by its reason spinner, which separates it from
        // whichever dialog was latest before.
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.spinnerReason) != null);
        Dialog transfer = dialog();
        // The digits are pence: 5000 is £50.00 and 120000 is £1200.00.
        type(transfer, R.id.etAmount, pence);
        // Submit either sets an error on the amount field and keeps this dialog, or opens the
        // summary dialog, which dialog() then returns.
        transfer.findViewById(R.id.btnSubmit).performClick();
        return transfer;
    }

    @Test
    public void transferWithAFlatFeeNeedsTheCodeAndTooMuchIsRefused() {
        View bank = openBank();
        Dialog tooMuch = transfer(bank, "120000");
        // £1200.00 matches the balance the dashboard test reveals, and it is still refused.
        assertEquals("Insufficient funds", ((EditText) tooMuch.findViewById(R.id.etAmount)).getError().toString());
        tooMuch.dismiss();

        transfer(bank, "5000");
        Dialog summary = dialog();
        // With the business's own commission, a £50.00 transfer carries a £1.00 fee.
        assertEquals("£1.00", ((TextView) summary.findViewById(R.id.txt_fees_value)).getText().toString());
        ((CheckBox) summary.findViewById(R.id.cxPaymentInst)).setChecked(true);
        // The checkbox is ticked before the pay tap. The tap then has the server put a one-time
        // code on finance user 901's record.
        summary.findViewById(R.id.constAmountToPay).performClick();
        // The test reads the code straight from the server record, which stands where a message to
        // the user would be.
        waitUntil(() -> server.find("finance_users", "id", "901").has("otp"));
        ((EditText) summary.findViewById(R.id.etOtp)).setText(server.find("finance_users", "id", "901").get("otp").getAsString());
        summary.findViewById(R.id.btnVerify).performClick();
        // Two transactions existed before, so the sent one is at index 2.
        waitUntil(() -> server.list("bank_transactions").size() == 3);
        JsonObject sent = server.list("bank_transactions").get(2).getAsJsonObject();
        // Outgoing transfers are stored as negative amounts.
        assertEquals("-50.00", sent.get("amount").getAsString());
        assertEquals("Emigration", sent.get("transaction_reason").getAsString());
        // 1200.00 less the £50.00 sent and the £1.00 fee leaves 1149.00.
        assertEquals("1149.00", server.find("finance_users", "id", "901").get("balance").getAsString());
    }

    @Test
    public void aWeekendPaymentDateIsRefusedAndTodayKept() {
        View bank = openBank();
        row(bank, R.id.rv_beneficaires_list, 0).findViewById(R.id.tvTransfer).performClick();
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.llFromDate) != null);
        TextView date = dialog().findViewById(R.id.tvFromDate);
        String today = date.getText().toString();
        dialog().findViewById(R.id.llFromDate).performClick();
        // next(SATURDAY) is always after today, never today itself, so the pick moves off the
        // current date even on a Saturday.
        LocalDate saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog counts months from zero, hence the minus one.
        picker.updateDate(saturday.getYear(), saturday.getMonthValue() - 1, saturday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the date-set callback has happened before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, date.getText().toString());
    }

    @Test
    public void percentageFeeKeepsItsMinimumInTheSummary() {
        View bank = openBank(b -> {
            b.business_commissions.transfer_charge_type = "percentage";
            // 1.5 here means 1.5 percent of the amount.
            b.business_commissions.transfer_charge = 1.5f;
        });
        // Only the beneficiaries are awaited, since transfers use only that list.
        waitUntil(() -> count(bank, R.id.rv_beneficaires_list) == 2);
        transfer(bank, "2000");
        // 1.5% of £20.00 is £0.30, so the £0.50 shown is a minimum fee.
        assertEquals("£0.50", ((TextView) dialog().findViewById(R.id.txt_fees_value)).getText().toString());
        dialog().dismiss();
        transfer(bank, "20000");
        // 1.5% of £200.00 is £3.00, above the minimum, so the percentage itself is charged.
        assertEquals("£3.00", ((TextView) dialog().findViewById(R.id.txt_fees_value)).getText().toString());
    }

    @Test
    public void anotherFeeTypeChargesNoFee() {
        // A charge type that is neither flat nor percentage charges nothing.
        View bank = openBank(b -> b.business_commissions.transfer_charge_type = "none");
        waitUntil(() -> count(bank, R.id.rv_beneficaires_list) == 2);
        transfer(bank, "2000");
        assertEquals("£0.00", ((TextView) dialog().findViewById(R.id.txt_fees_value)).getText().toString());
        dialog().dismiss();

        bank.findViewById(R.id.txt_view_all_beneficaires).performClick();
        // The all-beneficiaries screen is an activity: nextStarted takes its intent and launch
        // builds it, so transfer() works on its decor view just as on the tab.
        View all = launch(nextStarted()).getWindow().getDecorView();
        waitUntil(() -> count(all, R.id.rv_beneficaires_list) == 2);
        transfer(all, "2000");
        assertEquals("£0.00", ((TextView) dialog().findViewById(R.id.txt_fees_value)).getText().toString());
    }

    @Test
    public void withoutAFinanceUserTheStartBankingRequestIsSent() {
        // openBank(change) is called directly, so no list counts are awaited for a business
        // without a finance user.
        View bank = openBank(b -> b.finance_user_id = null);
        // Without a finance user the tab shows its no-data panel, which holds the start-banking
        // button.
        assertEquals(View.VISIBLE, bank.findViewById(R.id.constNoData).getVisibility());
        bank.findViewById(R.id.btnStartBank).performClick();
        type(dialog(), R.id.etName, "Maria Rossi");
        type(dialog(), R.id.etEmail, "owner@olive-tree.example");
        type(dialog(), R.id.etPhone, "07700900123");
        dialog().findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> server.list("banking_requests").size() == 1);
        // The request records the Bank tab's kind of interest.
        assertEquals("bank", server.list("banking_requests").get(0).getAsJsonObject().get("interest").getAsString());
    }

    @Test
    public void standingInstructionIsAddedMonthlyAndAllTransactionsListedForTheRange() {
        View bank = openBank();
        bank.findViewById(R.id.txt_view_all_instructions).performClick();
        CaxTonStandingInstructionsActivity list = launch(nextStarted());
        waitUntil(() -> count(list.getWindow().getDecorView(), R.id.rv_beneficaires_list) == 1);
        // The add dialog opens only once the beneficiaries, the screen's second request, have arrived.
        settle();
        list.findViewById(R.id.float_add).performClick();
        // Runs the main looper so the add dialog is created before dialog() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = dialog();
        // 4500 pence is the £45.00 asserted below.
        type(add, R.id.etAmount, "4500");
        add.findViewById(R.id.llOrderDate).performClick();
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.llExpiryDateDate).performClick();
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btnSubmit).performClick();
        // One instruction existed, so a second record marks the add.
        waitUntil(() -> server.list("standing_instructions").size() == 2);
        JsonObject added = server.list("standing_instructions").get(1).getAsJsonObject();
        // The test picks no frequency, and the add is sent as monthly.
        assertEquals("monthly", added.get("standing_type").getAsString());
        assertEquals("45.00", added.get("amount").getAsString());

        bank.findViewById(R.id.txt_view_all_transaction).performClick();
        CaxTonBankTransctionListActivity all = launch(nextStarted());
        // The full transaction screen lists the same two transactions for its default date range.
        waitUntil(() -> count(all.getWindow().getDecorView(), R.id.rv_transaction_list) == 2);
    }
}
