// Stand-in for the card-reader SDK (Stripe Terminal 3.x, not served): a connected reader's events.
package com.stripe.stripeterminal.external.callable;

import com.stripe.stripeterminal.external.models.BatteryStatus;
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage;
import com.stripe.stripeterminal.external.models.ReaderEvent;
import com.stripe.stripeterminal.external.models.ReaderInputOptions;
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate;
import com.stripe.stripeterminal.external.models.TerminalException;

public interface ReaderListener {
    void onStartInstallingUpdate(ReaderSoftwareUpdate update, Cancelable cancelable);

    void onReportReaderSoftwareUpdateProgress(float progress);

    void onFinishInstallingUpdate(ReaderSoftwareUpdate update, TerminalException e);

    void onReportAvailableUpdate(ReaderSoftwareUpdate update);

    void onRequestReaderDisplayMessage(ReaderDisplayMessage message);

    void onRequestReaderInput(ReaderInputOptions options);

    void onReportLowBatteryWarning();

    void onBatteryLevelUpdate(float batteryLevel, BatteryStatus batteryStatus, boolean isCharging);

    void onReportReaderEvent(ReaderEvent event);
}
