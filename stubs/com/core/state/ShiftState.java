// Stand-in for a hidden helper of the obfuscated code: the state holder its string decoder uses.
package com.core.state;

public final class ShiftState {
    public int index;
    public char current;
    public int rotation;
}
