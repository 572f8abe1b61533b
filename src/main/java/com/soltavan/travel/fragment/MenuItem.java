/*
 * Data for one bottom menu row: its text, a style that turns the text red for STRESS and leaves
 * the normal color otherwise, and the listener run on tap. Style defaults to COMMON, while text
 * and listener stay null until set.
 */
package com.soltavan.travel.fragment;

/**
 * 底部菜单（ExamAddressFragment）中的一项
 */
public class MenuItem {
    /**
     * 菜单项样式：COMMON 普通，STRESS 强调（红色文字）
     */
    public enum MenuItemStyle {
        COMMON, STRESS
    }

    private String text;
    private MenuItemStyle style = MenuItemStyle.COMMON;
    private MenuItemOnClickListener menuItemOnClickListener;

    public MenuItem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
