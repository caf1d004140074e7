/*
 * Stores a transfer's inputs, taken in the constructor, and on a click passes all of them plus the
 * clicked view to CaxTonUbsidiWallet.confirmTransfer. The two EditTexts and the dialog are held as
 * references, not as copied text, so whatever they contain at click time is what confirmTransfer
 * receives.
 */
package com.alrovik.partner1.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alrovik.partner1.models.CaxTonBeneficiaresModel;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

public final class CaxTonTransferClickListener implements View.OnClickListener {
    private final CaxTonUbsidiWallet wallet;
    private final EditText field;
    private final boolean flag;
    private final BigDecimal amount;
    private final CaxTonBeneficiaresModel beneficiary;
    private final EditText firstField;
    private final EditText secondField;
    private final Dialog dialog;
    /**
     * A raw AtomicReference passed through untouched, so the wallet sees the same shared holder as
     * whoever built this listener.
     */
    private final AtomicReference reference;

    public CaxTonTransferClickListener(
            CaxTonUbsidiWallet wallet,
            EditText field,
            boolean flag,
            BigDecimal amount,
            CaxTonBeneficiaresModel beneficiary,
            EditText firstField,
            EditText secondField,
            Dialog dialog,
            AtomicReference reference) {
        this.wallet = wallet;
        this.field = field;
        this.flag = flag;
        this.amount = amount;
        this.beneficiary = beneficiary;
        this.firstField = firstField;
        this.secondField = secondField;
        this.dialog = dialog;
        this.reference = reference;
    }

    @Override
    public final void onClick(View view) {
        // Every click repeats the call with the same stored arguments; nothing here guards against
        // a second tap.
        wallet.confirmTransfer(field, flag, amount, beneficiary, firstField, secondField, dialog, reference, view);
    }
}
