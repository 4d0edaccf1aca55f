/*
 * User entry with an id, names, phone and image URL plus an added flag, built on BaseShareModel.
 */
package com.pritafen.app.model;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class UserOfflineListModel extends BaseShareModel{
    int userID;
    String fullName;
    String phone;
    String imgUrl;
    String qbUserFullName;
    /**
     * The flag is boxed, so it stays null until set and getAdded can return null.
     */
    Boolean isAdded;

    public Boolean getAdded() {
        return isAdded;
    }

    public void setAdded(Boolean isAdded) {
        this.isAdded = isAdded;
    }
}
