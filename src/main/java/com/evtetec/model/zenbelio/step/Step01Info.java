/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.evtetec.model.zenbelio.step;

public class Step01Info {
}
