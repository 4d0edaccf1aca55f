/*
 * Pairs a QuickBlox user with an image URL and a database user name that defaults to empty.
 */
package com.pritafen.app.model;

import com.quickblox.users.model.QBUser;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class UserDialogModel {
    QBUser qbUser;
    String imgUrl;
    String dbUserName = "";

}
