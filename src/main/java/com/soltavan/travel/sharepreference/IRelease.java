/*
 * Single-method contract: implementers provide release(), which takes no arguments.
 */
package com.soltavan.travel.sharepreference;

public interface IRelease {
    public void release();
}
