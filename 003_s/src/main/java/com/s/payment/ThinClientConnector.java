/*
 * Runs one EMV card transaction through the VACThinClient SDK and turns its outcome into a
 * TransactionResult. getInstance must come first, since the constructor initialises the SDK and
 * keeps the context that runTransaction later hands to startTransaction. runTransaction builds a
 * Transaction from the TLV map held by the TransactionData singleton and gives the SDK an
 * EmvReaderImpl. That reader passes each card command to the current CardReader and records both
 * the command and the response in the static currentBuild. When the SDK returns, the final status
 * and CVM fields of the Transaction are mapped into that result. Any failure replaces the result
 * with an aborted one after a method whose name decodeString rebuilds from the static cipher
 * tables is called on the exception.
 */
package com.s.payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.DecodeState;
import com.s.runtime.ReflectionCache;
import com.visa.vac.tc.VACThinClient;
import com.visa.vac.tc.emvconverter.EmvReader;
import com.visa.vac.tc.emvconverter.Transaction;
import com.visa.vac.tc.emvconverter.Utils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ThinClientConnector {
    private static final String TAG = "Connect";

    /**
     * Tables and seeds that decodeString reads; initCipher sets them from the static initializer,
     * so they hold values before any decode runs.
     */
    private static int cipherOffset;
    private static short[] cipherShorts;
    private static int cipherShift;
    private static byte[] cipherBytes;
    private static int cipherSeed;

    /**
     * Stored by the constructor and passed to startTransaction; it is static, so it is shared by
     * every instance.
     */
    private static Context appContext = null;
    private static ThinClientConnector instance = null;
    /**
     * Shared by runTransaction and EmvReaderImpl.sendAndReceive, which appends each command and
     * response to whichever result is current at that moment.
     */
    private static TransactionResult currentBuild = null;

    /**
     * Created in the constructor only when SDK init succeeds, and then holds a single entry taken
     * from SdkRegistry.getData under a tag key.
     */
    private static HashMap<String, byte[]> sdkCache;

    /**
     * Called from the static block at class load, before any constructor or decodeString call can
     * read these fields.
     */
    static void initCipher() {
        cipherOffset = -917548051;
        cipherShift = 963643705;
        cipherSeed = 340661510;
        cipherBytes = new byte[]{-26, -26, 121, 10, 123, 28, -26, 119, 3, 73, -30, 31, 113, -26, 31};
    }

    /**
     * Lazily creates the single connector; later calls get the same object and their context
     * argument is ignored.
     */
    public static ThinClientConnector getInstance(Context context) {
        if (instance == null) {
            instance = new ThinClientConnector(context);
        }
        return instance;
    }

    /**
     * Maps the SDK's finalStatus text to TransactionStatus. TERMINATED becomes ABORTED and
     * TRYAGAIN becomes SELECTAGAIN. Text with no entry makes get return null, and that null status
     * is stored as it is.
     */
    private static HashMap<String, TransactionStatus> statusMap = new HashMap<String, TransactionStatus>() {
        {
            put("COMPLETED", TransactionStatus.COMPLETED);
            put("TERMINATED", TransactionStatus.ABORTED);
            put("DECLINED", TransactionStatus.DECLINED);
            put("TRYAGAIN", TransactionStatus.SELECTAGAIN);
            put("TRYNEXT", TransactionStatus.TRYNEXT);
        }
    };

    /**
     * Maps the SDK's CVM name to a CvmType whose code becomes the one-byte value of the CVM TLV. A
     * name with no entry makes get return null, so getCode throws; runTransaction catches that and
     * returns an aborted result.
     */
    private static HashMap<String, CvmType> cvmMap = new HashMap<String, CvmType>() {
        {
            put("CVMNotRequired", CvmType.CVM_NOT_REQUIRED);
            put("CVMSignature", CvmType.SIGNATURE);
            put("CVMOnlinePIN", CvmType.ONLINE_PIN);
            put("CVMDeclined", CvmType.CVM_DECLINED);
        }
    };

    /**
     * Set at the start of each runTransaction, and read by the inner EmvReaderImpl through the
     * enclosing instance.
     */
    private CardReader cardReader;

    /**
     * If SDK init throws, the catch block rebuilds a method name and calls it on the exception.
     * When that call returns normally, construction finishes with sdkCache still unset.
     */
    private ThinClientConnector(Context context) {
        super();
        appContext = context;
        try {
            VACThinClient.getInstance().init(context, "", "", null);
            sdkCache = new HashMap<>();
            sdkCache.put(Utils.shortToString((short) -8446), SdkRegistry.getData());
        } catch (Exception e) {
            try {
                // Each argument is a constant shifted by a platform call that usually adds 0 or
                // ±1. For example, uptimeMillis is positive on a running device, so offset becomes
                // 264283405 + 1.
                byte xorKey = (byte) (TextUtils.getOffsetBefore("", 0) - 62);
                long uptimeMillis = SystemClock.uptimeMillis();
                int offset = 264283405 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                float minVolume = AudioTrack.getMinVolume();
                int seed = -759045033 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                int encodedLength = -23 - (ViewConfiguration.getPressedStateDuration() >> 16);
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                short delta = (short) (-57 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
                Object[] decoded = new Object[1];
                decodeString(xorKey, offset, seed, encodedLength, delta, decoded);
                // getMethod finds a public no-argument Throwable method by the decoded name; a
                // name that matches none throws NoSuchMethodException into the catch below.
                Throwable.class.getMethod((String) decoded[0]).invoke(e);
            } catch (Throwable reflectionError) {
                // invoke wraps whatever the called method throws in an InvocationTargetException,
                // so the cause is unwrapped and rethrown as it is; otherwise the reflection error
                // itself is rethrown.
                Throwable cause = reflectionError.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(reflectionError);
            }
        }
    }

    /**
     * Steps run in a fixed order: clear SDK data, start a fresh result, start the SDK transaction,
     * then copy the CVM, the input tag and the status into the result. Errors from the first two
     * phases are collected into error rather than thrown, so both lead to the same abort path.
     */
    public TransactionResult runTransaction(CardReader cardReader, TransactionData transactionData) {
        // Cleared both before and after the run, so SDK state from an earlier transaction cannot
        // leak into this one.
        VACThinClient.getInstance().clearInternalData();
        this.cardReader = cardReader;
        // The input TLVs come from the TransactionData singleton, keyed by tag strings built with
        // Utils.shortToString.
        HashMap<String, byte[]> sdkData = TransactionData.getInstance().getTlvData();
        // begin runs before startTransaction because sendAndReceive starts appending commands to
        // this object as soon as the SDK talks to the card.
        currentBuild = TransactionResult.create();
        currentBuild.begin();
        Transaction transaction = null;
        String cvmTag = null;
        byte[] cvmTlv = null;
        Exception error = null;

        try {
            transaction = new Transaction();
            transaction.amount = Utils.getHexString(sdkData.get(Utils.shortToString((short) -24830)));
            // Null unless the type tag's first byte is 0 or 32; see getTransactionType.
            transaction.transactionType = getTransactionType(sdkData);
            transaction.emvReader = new EmvReaderImpl();
            if (sdkData.get(Utils.shortToString((short) -8447)) == null) {
                // Default value when the tag is missing
                sdkData.put(Utils.shortToString((short) -8447), new byte[]{(byte) 153, (byte) 153, (byte) 153, (byte) 153, (byte) 153, (byte) 153});
            }

            // Start the thin client transaction with the received data.
            VACThinClient.getInstance().startTransaction(appContext, transaction, new TransactionCallbackImpl(), toArrayMap(sdkData));
            // cvmTlv stays null when the SDK left transaction.cvm unset, and that null is still
            // put under cvmTag below.
            cvmTag = Utils.shortToString((short) -8445);
            cvmTlv = transaction.cvm != null ? Utils.toTlv(cvmTag, new byte[]{cvmMap.get(transaction.cvm).getCode()}) : null;
        } catch (Exception e) {
            error = e;
        }

        if (error == null) {
            try {
                transaction.resultTlv.put(cvmTag, cvmTlv);

                // Copy the input value of the same tag into the result.
                String inputTag = Utils.shortToString((short) -8447);
                // Re-reads the input map, so when this tag was missing the six-byte default
                // written above is what gets copied.
                transaction.resultTlv.put(inputTag, (byte[]) TransactionData.getInstance().getTlvData().get(inputTag));

                currentBuild.setResultTlv(transaction.resultTlv);
                // The status is read from the Transaction after startTransaction returns; the
                // callbacks play no part in it.
                currentBuild.setStatus(statusMap.get(transaction.finalStatus));
            } catch (Exception e) {
                error = e;
            }
        }

        // On any failure the result is replaced by an aborted one.
        if (error != null) {
            // A new result is created, so commands and responses recorded before the failure are
            // dropped from what is returned.
            currentBuild = TransactionResult.create();
            currentBuild.setStatus(TransactionStatus.ABORTED);
            try {
                // Same decode-and-invoke sequence as the constructor's, with the same constants
                // shifted by different platform calls; if the invoked method returns normally, the
                // aborted result is returned.
                byte xorKey = (byte) (-16777278 - Color.rgb(0, 0, 0));
                int offset = 264283406 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                int seed = TextUtils.indexOf("", "", 0, 0) - 759045033;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int encodedLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 24;
                short delta = (short) (TextUtils.indexOf("", '0', 0, 0) - 56);
                Object[] decoded = new Object[1];
                decodeString(xorKey, offset, seed, encodedLength, delta, decoded);
                Throwable.class.getMethod((String) decoded[0]).invoke(error);
            } catch (Throwable reflectionError) {
                Throwable cause = reflectionError.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(reflectionError);
            }
        }

        // Runs on both the success path and the handled-error path, but not when the reflective
        // call rethrows.
        VACThinClient.getInstance().clearInternalData();
        return currentBuild;
    }

    /**
     * Every callback is empty; all results are taken from the Transaction fields once
     * startTransaction has returned.
     */
    final class TransactionCallbackImpl implements VACThinClient.TransactionCallback {

        @Override
        public void onCVM(int vinError, Transaction vinTransaction) {
            // Nothing to do.
        }

        @Override
        public void onFailure(int vinError, Transaction vinTransaction) {
            // Nothing to do.
        }

        @Override
        public void onProgress(int vinProgress, Transaction vinTransaction) {
            // Nothing to do.
        }

        @Override
        public void onComplete(int vinError, Transaction vinTransaction) {
            // Nothing to do.
        }
    }

    /**
     * An inner class, so it reaches the enclosing connector's cardReader; start,
     * getActiveInterface and getInterfaceType return fixed values, and only card presence and
     * command exchange reach the card.
     */
    final class EmvReaderImpl extends EmvReader {

        private EmvReaderImpl() {
        }

        @Override
        public boolean start() {
            return true;
        }

        @Override
        public int getActiveInterface() {
            return 1;
        }

        @Override
        public int getInterfaceType() {
            return 1;
        }

        @Override
        public boolean isCardPresent() {
            return cardReader.isCardPresent();
        }

        @Override
        public byte[] sendAndReceive(byte[] data) throws Exception {
            // The command is recorded before transceive, so if transceive throws, the result holds
            // the command with no matching response.
            currentBuild.addCommand(data);
            byte[] response = cardReader.transceive(data);
            currentBuild.addResponse(response);

            return response;
        }

        @Override
        public void sendCancel() {
            // Nothing to do.
        }

        @Override
        public void stop() {
            // Nothing to do.
        }

        @Override
        public void updateActivity(Activity activity) {
            // Nothing to do.
        }
    }

    /**
     * Looks the type tag up first as built and then with its leading zero trimmed, so either key
     * form in the map is accepted. The first byte 0 gives "Payment" and 32 gives "Refund"; any
     * other byte, or a missing or empty value, gives null.
     */
    private String getTransactionType(HashMap<String, byte[]> sdkData) {
        byte[] byteValue = (sdkData.get(Utils.shortToString((short) 156)) != null) ?
                sdkData.get(Utils.shortToString((short) 156)) :
                sdkData.get(Utils.trimLeadingZero(Utils.shortToString((short) 156)));

        if (byteValue != null && byteValue.length > 0) {
            switch (byteValue[0]) {
                case 0:
                    return "Payment";
                case 32:
                    return "Refund";
            }
        }
        return null;
    }

    /**
     * Copies each entry into the ArrayMap type startTransaction takes; the byte arrays are the
     * same objects, not copies.
     */
    private ArrayMap<Object, Object> toArrayMap(HashMap<String, byte[]> sdkData) {
        ArrayMap<Object, Object> sdkDataArrayMap = new ArrayMap<>();
        for (Map.Entry<String, byte[]> entry : sdkData.entrySet()) {
            sdkDataArrayMap.put(entry.getKey(), entry.getValue());
        }
        return sdkDataArrayMap;
    }

    // Rebuilds a string from the cipher tables and stores it in out[0].
    private static void decodeString(byte xorKey, int offset, int seed, int encodedLength, short delta, Object[] out) {
        // Every reflective failure breaks out of the labelled block to the unwrapping code at the
        // end, and the outer catch rethrows anything unchecked through sneakyThrow.
        try {
            DecodeState state = new DecodeState();
            StringBuilder builder = new StringBuilder();
            int shift = cipherShift;
            Throwable error;
            failed:
            {
                int length;
                try {
                    Object[] args = new Object[2];
                    args[1] = shift;
                    args[0] = encodedLength;
                    // Methods are looked up once and kept in ReflectionCache.methodCache under an
                    // int key; the lookup below reuses this key and method name.
                    Object method = ReflectionCache.methodCache.get(803289168);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0) + 31,
                                (char) ((ViewConfiguration.getTapTimeout() >> 16) + 49617),
                                23553 - View.MeasureSpec.makeMeasureSpec(0, 0))).getMethod("w", int.class, int.class);
                        ReflectionCache.methodCache.put(803289168, method);
                    }
                    length = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    error = e;
                    break failed;
                }
                int fromTable;
                // A result of -1 means the length is read from the cipher table instead, and
                // fromTable then adds 1 to the starting index below.
                if (length == -1) {
                    fromTable = 1;
                } else {
                    fromTable = 0;
                }
                if (fromTable != 0) {
                    byte[] bytes = cipherBytes;
                    if (bytes != null) {
                        int count = bytes.length;
                        byte[] mappedBytes = new byte[count];
                        // Passes each table byte through the reflective "v" call; after this only
                        // the null check on the array is used.
                        for (int j = 0; j < count; j++) {
                            byte value = bytes[j];
                            byte mapped;
                            try {
                                Object[] args = {(int) value};
                                Object method = ReflectionCache.methodCache.get(-61250080);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout()
                                            >> 16) + 20, (char) View.resolveSize(0, 0),
                                            35090 - TextUtils.lastIndexOf("", '0', 0))).getMethod("v", int.class);
                                    ReflectionCache.methodCache.put(-61250080, method);
                                }
                                mapped = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break failed;
                            }
                            mappedBytes[j] = mapped;
                        }
                        bytes = mappedBytes;
                    }
                    if (bytes != null) {
                        byte[] source = cipherBytes;
                        int offsetSeed = cipherOffset;
                        int index;
                        try {
                            Object[] args = new Object[2];
                            args[1] = offsetSeed;
                            args[0] = offset;
                            Object method = ReflectionCache.methodCache.get(803289168);
                            if (method == null) {
                                int classId = 31 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                char classKey = (char) (49617 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                                method = ((Class) ReflectionCache.loadClass(classId, classKey,
                                        23552
                                        - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)))
                                        .getMethod("w", int.class, int.class);
                                ReflectionCache.methodCache.put(803289168, method);
                            }
                            // The returned index picks the table entry that, after masking and
                            // adding the masked cipherShift, gives the length.
                            index = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break failed;
                        }
                        // Casting the long XOR to int and then byte keeps only the low bits, so
                        // only the mask's lowest byte affects the value.
                        length = (byte) ((byte) (int) (source[index] ^ 0x1ef7d0b33970091fL)
                                + (int) (cipherShift ^ 0x1ef7d0b33970091fL));
                    } else {
                        length = (short) ((short) (int) (cipherShorts[offset + (int) (cipherOffset ^ 0x1ef7d0b33970091fL)]
                                ^ 0x1ef7d0b33970091fL) + (int) (cipherShift ^ 0x1ef7d0b33970091fL));
                    }
                }
                // A length of zero or less skips decoding, and out[0] then receives the empty
                // builder's string.
                if (length > 0) {
                    // The index starts at the far end of the encoded run and is post-decremented
                    // in the loop, so the table is read backwards.
                    state.index = offset + length - 2 + (int) (cipherOffset ^ 0x1ef7d0b33970091fL) + fromTable;
                    int stepSeed = cipherSeed;
                    Object result;
                    try {
                        Object[] args = new Object[4];
                        args[3] = builder;
                        args[2] = stepSeed;
                        args[1] = seed;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(58648080);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0) + 18,
                                    (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 29842),
                                    30238 - Color.argb(0, 0, 0, 0)))
                                    .getMethod("B", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(58648080, method);
                        }
                        result = ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break failed;
                    }
                    ((StringBuilder) result).append(state.current);
                    state.previous = state.current;
                    byte[] bytes = cipherBytes;
                    if (bytes != null) {
                        int count = bytes.length;
                        byte[] maskedBytes = new byte[count];
                        for (int j = 0; j < count; j++) {
                            maskedBytes[j] = (byte) (int) (bytes[j] ^ 0x1ef7d0b33970091fL);
                        }
                        bytes = maskedBytes;
                    }
                    int position;
                    int useBytes;
                    // Only whether the table exists decides which table the loop reads; both
                    // branches start at position 1.
                    if (bytes != null) {
                        position = 1;
                        useBytes = 1;
                    } else {
                        useBytes = 0;
                        position = 1;
                    }
                    // Runs for positions 1 to length-1, so the first character plus these gives
                    // exactly length characters.
                    while (true) {
                        state.position = position;
                        if (state.position >= length) {
                            break;
                        }
                        if (useBytes != 0) {
                            byte value = (byte) (int) (cipherBytes[state.index--] ^ 0x1ef7d0b33970091fL);
                            // Each character is the previous character plus ((value + delta) XOR
                            // xorKey), so the string is a running sum and one wrong argument
                            // shifts every character after it.
                            state.current = (char) (state.previous + ((byte) (value + delta) ^ xorKey));
                        } else {
                            short value = (short) (int) (cipherShorts[state.index--] ^ 0x1ef7d0b33970091fL);
                            state.current = (char) (state.previous + ((short) (value + delta) ^ xorKey));
                        }
                        builder.append(state.current);
                        state.previous = state.current;
                        position = state.position + 1;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // InvocationTargetException carries the invoked method's own exception as its cause,
            // and that cause is rethrown as it is.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once when the class loads, before getInstance or any decodeString call.
        initCipher();
    }
}
