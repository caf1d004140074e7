/*
 * Declares an empty class with no fields, methods or state.
 */
package com.alrovik.partner1.storageutils;

public class OldPreferences {

}
