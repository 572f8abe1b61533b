/*
 * Click handler for menu rows that dismisses the owning menu before passing the tap on to
 * onClickMenuItem with the item it was built for. Both references are fixed at construction, and a
 * null fragment just skips the dismiss.
 */
package com.soltavan.travel.fragment;

import android.view.View;

/**
 * 底部菜单项的点击监听：点击后先关闭菜单，再回调 onClickMenuItem
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {
    private ExamAddressFragment mBottomMenuFragment;
    private MenuItem mMenuItem;

    public MenuItemOnClickListener(ExamAddressFragment bottomMenuFragment, MenuItem menuItem) {
        mBottomMenuFragment = bottomMenuFragment;
        mMenuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        if (mBottomMenuFragment != null) {
            mBottomMenuFragment.dismiss();
        }
        onClickMenuItem(v, mMenuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
