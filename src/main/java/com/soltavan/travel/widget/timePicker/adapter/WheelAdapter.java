package com.soltavan.travel.widget.timePicker.adapter;

/**
 * Supplies a wheel's items by index. indexOf's contract expects the object to already be in the
 * wheel.
 */
public interface WheelAdapter<T> {

    /**
     * Getter for items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Getter for a wheel item
     * @param index the item index
     * @return the wheel item
     */
    public T getItem(int index);

    /**
     * Gets the index of the item
     *
     * @param object the object should exist in wheel
     * @return the object index in wheel
     */
    public int indexOf(T object);
}
