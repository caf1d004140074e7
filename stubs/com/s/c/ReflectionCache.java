// Stand-in for a hidden helper of the obfuscated code (not in the tree): it decodes nothing.
// resolveClass always throws, so a path that needs it cannot run.
package com.s.c;

import java.util.HashMap;
import java.util.Map;

public final class ReflectionCache {
    public static Map<Integer, Object> methods = new HashMap<>();

    public static Object resolveClass(int id, char key, int index) {
        throw new UnsupportedOperationException("hidden helper class not in the tree");
    }
}
