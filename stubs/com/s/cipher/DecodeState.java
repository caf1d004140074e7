// Stand-in for a hidden helper of the obfuscated code: the state holder its string decoder uses.
package com.s.cipher;

public final class DecodeState {
    public int index;
    public int position;
    public char current;
    public char previous;
}
