/*
 * Callback delivering two strings together in one call, first then second.
 */
package app.callback2;

public interface StringPairListener { void onStringPair(String first, String second); }
