// Stand-in for the contactless kernel's card-reader interface (outside code, not on Maven Central):
// the kernel stand-in talks to the card only through these members.
package com.visa.vac.tc.emvconverter;

import android.app.Activity;

public abstract class EmvReader {
    public abstract boolean start();

    public abstract int getActiveInterface();

    public abstract int getInterfaceType();

    public abstract boolean isCardPresent();

    public abstract byte[] sendAndReceive(byte[] data) throws Exception;

    public abstract void sendCancel();

    public abstract void stop();

    public abstract void updateActivity(Activity activity);
}
