/*
 * Stripe Terminal listener that logs connection and payment status changes as JSON. It turns an
 * unexpected reader disconnect into a local broadcast on CARD_READER_MESSAGE, with status 2 and a
 * fixed message. The activity serves only as the context for LocalBroadcastManager, so screens
 * learn of the disconnect by registering a receiver for that action.
 */
package com.alrovik.partner1.common;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.stripe.stripeterminal.external.callable.TerminalListener;
import com.stripe.stripeterminal.external.models.ConnectionStatus;
import com.stripe.stripeterminal.external.models.PaymentStatus;
import com.stripe.stripeterminal.external.models.Reader;
import com.alrovik.partner1.utils.Constants;
import com.alrovik.partner1.utils.LogUtils;

public class CustomTerminalEventListener implements TerminalListener {

  Activity activity;

  public CustomTerminalEventListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onConnectionStatusChange(ConnectionStatus connectionStatus) {
    LogUtils.e("connectionStatus Change: " + new Gson().toJson(connectionStatus));
  }

  @Override
  public void onPaymentStatusChange(PaymentStatus paymentStatus) {
    LogUtils.e("Payment Status Change: " + new Gson().toJson(paymentStatus));
  }

  @Override
  public void onUnexpectedReaderDisconnect(Reader reader) {
    sendMessage("Reader disconnected", 2);
  }

  /**
   * The message extra is added only when non-null, so receivers must allow for it being missing.
   */
  private void sendMessage(String message, int status) {
    Intent intent = new Intent(Constants.CARD_READER_MESSAGE);
    intent.putExtra("status", status);
    if (message != null) {
      intent.putExtra("message", message);
    }
    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
  }

}
