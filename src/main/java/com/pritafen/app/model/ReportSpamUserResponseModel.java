/*
 * Declares nothing of its own, so it holds only what BaseResponseModel declares.
 */
package com.pritafen.app.model;

public class ReportSpamUserResponseModel extends BaseResponseModel {
}
