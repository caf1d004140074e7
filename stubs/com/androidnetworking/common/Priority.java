// Stand-in for the unavailable Fast Android Networking library: the request priorities the app uses.
package com.androidnetworking.common;

/**
 * Only two of the library's priorities; the library also has LOW and HIGH.
 */
public enum Priority {
    MEDIUM,
    IMMEDIATE
}
