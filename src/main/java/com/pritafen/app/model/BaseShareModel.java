/*
 * Empty base type with no fields, currently extended by ChatDialogModel.
 */
package com.pritafen.app.model;

import lombok.Data;

@Data

public class BaseShareModel {
}
