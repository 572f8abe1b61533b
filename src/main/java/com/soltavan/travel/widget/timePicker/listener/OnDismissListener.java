package com.soltavan.travel.widget.timePicker.listener;

/**
 * Callback run on dismissal, given the object that was dismissed.
 */
public interface OnDismissListener 
{
   /**
    * Called when a dismiss ui.
    *
    * @param obj the dismissed object
    */
   void onDismiss(Object obj);
}
