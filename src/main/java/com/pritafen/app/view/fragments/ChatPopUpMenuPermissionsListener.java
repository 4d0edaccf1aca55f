package com.pritafen.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reacts to the result of a multi-permission request by toggling the chat pop-up menu, but only
 * when all three required permissions were granted.
 */
class ChatPopUpMenuPermissionsListener implements MultiplePermissionsListener {
    final ChatFragment fragment;

    ChatPopUpMenuPermissionsListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    /**
     * Granted names are collected once each, so a repeated response does not affect the checks
     * below.
     */
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        List<String> permissionList = new ArrayList<>();
        for (PermissionGrantedResponse per : report.getGrantedPermissionResponses()) {
            if (!permissionList.contains(per.getPermissionName())) {
                permissionList.add(per.getPermissionName());
            }
        }
        // Nothing granted and a partial grant both end in the same denial toast; the pop-up menu
        // only changes when read storage, camera and write storage are all present.
        if (permissionList.size() == 0) {
            Toast.makeText(this.fragment.getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();
        } else if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && permissionList.contains(Manifest.permission.CAMERA) && permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.e("Grantted", "Granted");
            // The keyboard is hidden before the pop-up menu closes; with no focused view there is
            // no window token to hide from.
            if (this.fragment.popUpMenuVisible) {
                View view = this.fragment.getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) this.fragment.fContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                this.fragment.hidePopUpMenu();
                this.fragment.popUpMenuVisible = false;
            } else {
                this.fragment.showPopUpMenu();
                this.fragment.popUpMenuVisible = true;
            }
        } else {
            Toast.makeText(this.fragment.getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Continues the request without showing a rationale.
     */
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
