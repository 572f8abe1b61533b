/*
 * Single callback fired by the guide's skip buttons and its start button.
 */
package com.soltavan.travel.guide;

public interface IntroductionListener {
	public void onClose();
}
