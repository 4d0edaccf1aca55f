/*
 * pickAnImage adds a PickFragment that carries the title and requestCode. That fragment's onCreate
 * shows a Camera/Gallery chooser and starts the chosen system activity, and its onActivityResult
 * copies the returned image into a cache file before reporting. Each outcome ends in finish(),
 * which removes the fragment, so one PickFragment serves one pick. The camera path first inserts a
 * MediaStore image entry and deletes it when the capture fails or is cancelled. cameraUri is the
 * only state kept across the round trip, through the saved instance state.
 */
package com.pritafen.app.util.imagepick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.pritafen.app.util.videocompresslib.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a photo or choose one from the gallery for a fragment that implements
 * OnImagePickedListener. The picked image arrives as a file in the app's cache folder through
 * onImagePicked(requestCode, file); cancelling gives onImagePickClosed, a failure onImagePickError.
 * The work is done by a headless fragment added to the fragment's child FragmentManager, so the
 * fragment itself needs no onActivityResult code.
 */
public class ImagePickHelper {

    /**
     * Tag under which every PickFragment is added to the child manager.
     */
    private static final String TAG = "ImagePickHelper";

    public void pickAnImage(String title, Fragment listenerFragment, int requestCode) {
        Bundle args = new Bundle();
        args.putString(PickFragment.ARG_TITLE, title);
        args.putInt(PickFragment.ARG_REQUEST_CODE, requestCode);
        PickFragment pickFragment = new PickFragment();
        pickFragment.setArguments(args);
        // Added without a container, the fragment has no view; listenerFragment becomes its
        // parent, which getListener checks first.
        listenerFragment.getChildFragmentManager().beginTransaction().add(pickFragment, TAG).commit();
    }

    public static class PickFragment extends Fragment {
        static final String ARG_TITLE = "title";
        static final String ARG_REQUEST_CODE = "requestCode";
        private static final String STATE_CAMERA_URI = "cameraUri";
        /**
         * Internal codes telling the two launched activities apart; they are separate from the
         * caller's requestCode.
         */
        private static final int REQUEST_CAMERA = 1;
        private static final int REQUEST_GALLERY = 2;

        private int requestCode;
        private Uri cameraUri;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestCode = getArguments().getInt(ARG_REQUEST_CODE);
            // When the fragment is recreated, for example after the activity was destroyed while
            // the camera ran, the dialog is not shown again and only cameraUri comes back, so the
            // pending result still finds the photo.
            if (savedInstanceState != null) {
                cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String title = getArguments().getString(ARG_TITLE);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 is Camera; any other item is Gallery.
                    if (which == 0) {
                        takePhoto();
                    } else {
                        chooseFromGallery();
                    }
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getListener().onImagePickClosed(requestCode);
                    finish();
                }
            }).show();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable(STATE_CAMERA_URI, cameraUri);
        }

        private void takePhoto() {
            try {
                // A MediaStore entry gives the camera app a content Uri to write the full-size photo to.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                cameraUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                deleteCameraEntry();
                getListener().onImagePickError(requestCode, e);
                finish();
            }
        }

        private void chooseFromGallery() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_GALLERY);
            } catch (Exception e) {
                getListener().onImagePickError(requestCode, e);
                finish();
            }
        }

        @Override
        public void onActivityResult(int pickRequest, int resultCode, Intent data) {
            // The camera writes to the Uri handed over beforehand, so its result Intent is not
            // read; the gallery returns its choice in data.
            Uri uri = pickRequest == REQUEST_CAMERA ? cameraUri : (data != null ? data.getData() : null);
            // A cancelled result or an empty Uri counts as closed; for the gallery, cameraUri is
            // null and the delete does nothing.
            if (resultCode != Activity.RESULT_OK || uri == null) {
                deleteCameraEntry();
                getListener().onImagePickClosed(requestCode);
            } else {
                try {
                    // On success the camera's MediaStore entry is kept; only the cache copy is
                    // handed to the listener.
                    getListener().onImagePicked(requestCode, copyToCache(uri));
                } catch (IOException e) {
                    getListener().onImagePickError(requestCode, e);
                }
            }
            // Runs on every branch, so the fragment never stays after reporting.
            finish();
        }

        /** Copies the picked image to the cache folder, named by time, with its type's extension. */
        private File copyToCache(Uri uri) throws IOException {
            // A type of "image/png" gives the extension "png", so the file becomes
            // picked_<millis>.png; without a known extension it falls back to jpg.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getActivity().getContentResolver().getType(uri));
            File file = new File(getActivity().getCacheDir(), "picked_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            try {
                // copy closes the output stream itself; the input is closed here, even when
                // copying fails.
                FileUtils.copy(in, new FileOutputStream(file));
            } finally {
                in.close();
            }
            return file;
        }

        private void deleteCameraEntry() {
            if (cameraUri != null) {
                getActivity().getContentResolver().delete(cameraUri, null, null);
                // Cleared so that a later call cannot delete the same entry twice.
                cameraUri = null;
            }
        }

        private OnImagePickedListener getListener() {
            // Either the parent fragment or the host activity must implement
            // OnImagePickedListener, or this cast throws.
            return getParentFragment() instanceof OnImagePickedListener
                    ? (OnImagePickedListener) getParentFragment() : (OnImagePickedListener) getActivity();
        }

        private void finish() {
            // Allowing state loss lets removal happen from result and dialog callbacks that may
            // run after the state was saved, where commit() would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
