/*
 * Adds nothing to BaseResponseModel, so only inherited fields are read.
 */
package com.pritafen.app.model;

public class BlockUserResponseModel extends BaseResponseModel {
}
