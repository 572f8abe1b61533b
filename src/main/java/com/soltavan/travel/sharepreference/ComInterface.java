/*
 * Contract whose implementers return an instance of themselves and, through IRelease, provide
 * release().
 */
package com.soltavan.travel.sharepreference;

public interface ComInterface extends IRelease {

	public ComInterface getInstance();
}
