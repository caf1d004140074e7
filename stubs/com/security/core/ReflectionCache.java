// Stand-in for the PIN wrapper's hidden helper lookup (obfuscated code, not in the tree). It keeps
// the method cache the wrapper reads and writes, and resolves nothing: the helper classes and the
// strings they hide are not available, so a lookup fails.
package com.security.core;

import java.util.HashMap;
import java.util.Map;

public final class ReflectionCache {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    private ReflectionCache() {
    }

    public static Object resolveClass(int length, char key, int offset) {
        throw new UnsupportedOperationException("the PIN wrapper's hidden helper classes are not available");
    }
}
