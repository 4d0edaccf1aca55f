/*
 * Pairs a seed name with a selection flag that starts false, so each new item is unselected until
 * setSelected(true) is called.
 */
package com.pritafen.app.model;

public class SeedItemModel {
    private String seedName;

    public String getSeedName() {
        return seedName;
    }

    public void setSeedName(String seedName) {
        this.seedName = seedName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private boolean isSelected = false;
}
