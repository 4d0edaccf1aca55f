package com.pritafen.app.model;

import lombok.Data;

/**
 * A phone-book contact. Equal contacts (same name, number, picture and flags) count once in a set.
 */
@Data
public class ContactListModel {
    String contactName;
    /** The number with its country code, e.g. "+911234567890". */
    String contactNumber;
    /** The contact's photo Uri; the section title in a header row. */
    String contactPic;
    boolean isChecked;
    boolean isAdded;

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }
}
