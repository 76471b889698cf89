/*
 * Declares an empty helper class with no fields or methods.
 */
package com.sollanex.helper;

public class Longs {
}
