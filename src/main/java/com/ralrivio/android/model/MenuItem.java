/*
 * Holds one mutable menu name string, read and replaced through getItem and setItem.
 */
package com.ralrivio.android.model;

public class MenuItem {
    String menuname;

    // constructor
    public MenuItem(String name) {
        this.menuname = name;
    }

    public String getItem() {
        return this.menuname;
    }

    public void setItem(String name) {
        this.menuname = name;
    }

}
