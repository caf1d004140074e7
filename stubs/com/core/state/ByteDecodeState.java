// Stand-in for a hidden helper of the obfuscated code: the state holder its byte decoder uses.
package com.core.state;

public final class ByteDecodeState {
    public int length;
    public int index;
}
