package com.pritafen.app.view.fragments;

/**
 * Has no members and does not extend Fragment.
 */
public class JoinGoyoFragment {
}
