/*
 * Row state for choosing friends to add to a group: identity, display data, and two wrapper
 * Booleans for existing membership and current selection.
 */
package com.pritafen.app.model;

import lombok.Data;

@Data
public class AddFriendsToExistingGroupModel {
    int userID;
    String fullName;
    String phone;
    String imgUrl;
    /**
     * Boolean wrappers start as null, so unboxing either flag before it is set throws a
     * NullPointerException.
     */
    Boolean isMember;

    public void setIsAdded(Boolean isAdded) {
        this.isAdded = isAdded;
    }

    Boolean isAdded;

    public void setIsMember(Boolean isMember) {
        this.isMember = isMember;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * getMember/setMember and getIsMember/setIsMember are two names for the same isMember field,
     * as getAdded/setAdded and getIsAdded/setIsAdded are for isAdded.
     */
    public Boolean getMember() {
        return isMember;
    }

    public void setMember(Boolean member) {
        isMember = member;
    }

    public Boolean getAdded() {
        return isAdded;
    }

    public void setAdded(Boolean added) {
        isAdded = added;
    }

    public Boolean getIsMember() {
        return isMember;
    }

    public Boolean getIsAdded() {
        return isAdded;
    }
}
