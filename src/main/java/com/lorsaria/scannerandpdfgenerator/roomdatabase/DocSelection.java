/*
 * Holds a name paired with a selected flag. It is a plain object, not a Room entity, and a new
 * instance starts with a null name and selected false.
 */
package com.lorsaria.scannerandpdfgenerator.roomdatabase;

public class DocSelection {

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    String name;

    public DocSelection() {
    }

    boolean selected;


}
