/*
 * Declares a class that has no fields or methods.
 */
package com.pritafen.app.data;

public class QBCustomObjectNotificationCount {
}
