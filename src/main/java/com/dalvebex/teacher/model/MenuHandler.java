/*
 * Keeps a list of menu items and changes their state by index. After each change it notifies one
 * optional listener, so a view can stay in step with the items.
 */
package com.dalvebex.teacher.model;

import java.util.List;

public class MenuHandler {
    /**
     * Holds the caller's list itself, so changes made here show in that list.
     */
    public List<MenuItem> constructorMenus;

    public MenuHandler(List<MenuItem> menuItems) {
        this.constructorMenus = menuItems;
    }

    /**
     * Only one listener is held; a later setChangeListener call replaces the earlier one.
     */
    private MenuChangeListener changeListener;

    public interface MenuChangeListener {
        void onMenuChanged(int menuIndex, String state);
    }

    public void setChangeListener(MenuChangeListener menuChangeListener) {
        this.changeListener = menuChangeListener;
    }

    //sync menu with item's state
    public void setState(int index, String state) {
        // With a null list the call does nothing and the listener is not told. An index out of
        // range throws from List.get before the listener is reached.
        if (constructorMenus != null) {
            constructorMenus.get(index).setItemState(state);
            if (changeListener != null) {
                changeListener.onMenuChanged(index, state);
            }
        }
    }

    public static class MenuItem {
        public int id;
        public String itemName;
        /**
         * Stays null until setState touches this item.
         */
        public String itemState;//initial state
        /**
         * Left 0 by the two-argument constructor.
         */
        public int iconRes;

        public MenuItem(int id, String itemName) {
            this.id = id;
            this.itemName = itemName;
        }

        public MenuItem(int id, String itemName, int iconRes) {
            this.id = id;
            this.itemName = itemName;
            this.iconRes = iconRes;
        }

        public void setItemState(String state) {
            this.itemState = state;
        }
    }
}
