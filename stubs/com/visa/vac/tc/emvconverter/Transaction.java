// Stand-in for the contactless kernel's transaction record (outside code, not on Maven Central):
// the caller fills amount, type and reader; the kernel stand-in fills cvm, finalStatus and resultTlv.
package com.visa.vac.tc.emvconverter;

import java.util.HashMap;

public class Transaction {
    public String amount;
    public String transactionType;
    public String cvm;
    public String finalStatus;
    public EmvReader emvReader;
    public HashMap<String, byte[]> resultTlv = new HashMap<>();
}
