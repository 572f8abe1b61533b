/*
 * Declares an empty class with no fields or methods.
 */
package com.soltavan.travel.netUtil;

public class Test {
}
