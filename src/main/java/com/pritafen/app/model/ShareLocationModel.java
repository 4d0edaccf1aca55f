/*
 * Location to share, with Lombok-made accessors; url defaults to an empty string and the other
 * strings to null.
 */
package com.pritafen.app.model;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class ShareLocationModel {
    double latitude;
    double longitude;
    String locationName;
    String locationDesc;
    String placeID;
    String url = "";
}
