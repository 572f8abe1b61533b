package com.soltavan.travel.widget.timePicker.listener;

/**
 * Reports the selection by item index, not by item value.
 */
public interface OnItemSelectedListener 
{
	  /**
	    * Called when an item is selected.
	    *
	    * @param position the index of the selected item
	    */
		public void onItemSelected(int position);
}
