package com.soltavan.travel.widget.timePicker.listener;

import android.view.View;

/**
 * Receives the picker's content view so the caller can set up custom views.
 */
public interface CustomListener {

    /**
     * Picker 相当于dialog，可以自定义布局的内容。
     * @param v the content view should initialize the views.
     */
    public void customLayout(View v);
}
