/*
 * Empty subclass of the support Fragment that AttendingEventFragment extends.
 */
package com.pritafen.app.view.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
