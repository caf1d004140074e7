// Stand-in for the contactless EMV kernel (outside code, not on Maven Central). It stands for the
// card's kernel only as far as the caller needs: it selects the contactless payment directory on the
// card through the transaction's EmvReader and turns the card's status word into a final status,
// a CVM and result TLVs. It does no card risk management, cryptogram or online authorisation.
package com.visa.vac.tc;

import android.content.Context;
import android.util.ArrayMap;

import com.visa.vac.tc.emvconverter.EmvReader;
import com.visa.vac.tc.emvconverter.Transaction;

public final class VACThinClient {
    public interface TransactionCallback {
        void onCVM(int error, Transaction transaction);

        void onFailure(int error, Transaction transaction);

        void onProgress(int progress, Transaction transaction);

        void onComplete(int error, Transaction transaction);
    }

    /** SELECT by name "2PAY.SYS.DDF01", the contactless payment directory. */
    private static final byte[] SELECT_PPSE = {0x00, (byte) 0xA4, 0x04, 0x00, 0x0E,
            '2', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1', 0x00};

    private static VACThinClient instance;

    private final ArrayMap<Object, Object> data = new ArrayMap<>();

    public static synchronized VACThinClient getInstance() {
        if (instance == null) {
            instance = new VACThinClient();
        }
        return instance;
    }

    public void init(Context context, String configuration, String key, Object listener) {
    }

    public void clearInternalData() {
        data.clear();
    }

    public void startTransaction(Context context, Transaction transaction, TransactionCallback callback,
                                 ArrayMap<Object, Object> transactionData) {
        data.putAll(transactionData);
        EmvReader reader = transaction.emvReader;
        if (!reader.start() || !reader.isCardPresent()) {
            transaction.finalStatus = "TRYAGAIN";
            callback.onFailure(1, transaction);
            return;
        }
        byte[] response;
        try {
            response = reader.sendAndReceive(SELECT_PPSE);
        } catch (Exception e) {
            transaction.finalStatus = "TERMINATED";
            callback.onFailure(2, transaction);
            return;
        } finally {
            reader.stop();
        }
        int sw = response.length < 2 ? 0
                : (response[response.length - 2] & 0xFF) << 8 | response[response.length - 1] & 0xFF;
        if (sw == 0x9000) {
            transaction.cvm = "CVMNotRequired";
            callback.onCVM(0, transaction);
            transaction.resultTlv.put("6F", java.util.Arrays.copyOf(response, response.length - 2));
            transaction.resultTlv.put("9F02", (byte[]) data.get("9F02"));
            transaction.finalStatus = "COMPLETED";
        } else {
            // 6A82: the card has no contactless payment directory, so another interface should be tried.
            transaction.finalStatus = sw == 0x6A82 ? "TRYNEXT" : "DECLINED";
        }
        callback.onComplete(0, transaction);
    }
}
