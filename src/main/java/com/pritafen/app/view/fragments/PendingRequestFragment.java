/*
 * Declares an empty class with no fields or methods.
 */
package com.pritafen.app.view.fragments;

public class PendingRequestFragment {
}
