// Stand-in for a hidden helper of the obfuscated code (not in the tree): it decodes nothing.
// loadClass always throws, so a path that needs it cannot run.
package com.s.runtime;

import java.util.HashMap;
import java.util.Map;

public final class ReflectionCache {
    public static Map<Integer, Object> methodCache = new HashMap<>();

    public static Object loadClass(int id, char key, int index) {
        throw new UnsupportedOperationException("hidden helper class not in the tree");
    }
}
