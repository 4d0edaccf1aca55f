/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pritafen.app.model;

public class BlockedBy {
}
