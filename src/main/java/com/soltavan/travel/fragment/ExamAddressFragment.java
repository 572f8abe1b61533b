/*
 * Bottom menu dialog that builds one text row per MenuItem in code, with no layout file.
 * setMenuItems must be called before the view is created, because onCreateView reads the list
 * once. Each row gets its item's click listener, and onStart pins the dialog window to the bottom
 * at full width. The list is not saved with the fragment, so an instance created again through the
 * empty constructor starts with an empty menu.
 */
package com.soltavan.travel.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出菜单：每个 MenuItem 一行，点击交给该项的 MenuItemOnClickListener
 */
public class ExamAddressFragment extends DialogFragment {
    private List<MenuItem> mMenuItems = new ArrayList<MenuItem>();

    public ExamAddressFragment() {
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        // Keeps the caller's list itself, so later changes to that list show up the next time
        // onCreateView runs.
        mMenuItems = menuItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog title so only the rows show, and a theme of 0 keeps the
        // default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout menu = new LinearLayout(getActivity());
        menu.setOrientation(LinearLayout.VERTICAL);
        // The container's app_line background shows through the 1px gaps between the white rows,
        // and that is what draws the dividers.
        menu.setBackgroundColor(getResources().getColor(R.color.app_line));
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mMenuItems.size(); i++) {
            MenuItem item = mMenuItems.get(i);
            TextView row = new TextView(getActivity());
            row.setText(item.getText());
            // setTextSize(16) is in sp, while the row height is converted by hand from 48dp, for
            // example density 3 gives 144 px.
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setBackgroundColor(getResources().getColor(R.color.app_white));
            if (item.getStyle() == MenuItem.MenuItemStyle.STRESS) {
                row.setTextColor(getResources().getColor(R.color.app_red));
            } else {
                row.setTextColor(getResources().getColor(R.color.color_3f3f3f));
            }
            row.setOnClickListener(item.getMenuItemOnClickListener());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
            // 行之间留 1px 作为分割线
            if (i > 0) {
                params.topMargin = 1;
            }
            menu.addView(row, params);
        }
        return menu;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 贴在屏幕底部，宽度铺满
        Window window = getDialog().getWindow();
        // Set in onStart because the dialog's window is available by then. WRAP_CONTENT keeps the
        // sheet only as tall as its rows.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
