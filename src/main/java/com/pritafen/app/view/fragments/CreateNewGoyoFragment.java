/*
 * Collects a new group's name and picture and keeps them in static fields that other code reads
 * through the static getters. Tapping the picture area asks for camera and storage permissions,
 * and the picker opens only when all three are granted. The chosen file comes back through
 * onImagePicked, which uploads it to QuickBlox content, records its id and URL, and shows it.
 * onResume can detach and reattach the fragment so its view is rebuilt from those statics.
 */
package com.pritafen.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBContentUtils;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.imagepick.ImagePickHelper;
import com.pritafen.app.util.imagepick.OnImagePickedListener;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateNewGoyoFragment extends BaseFragment implements OnImagePickedListener {

    @BindView(R.id.imgProfilePic)
    CircularImageView imgGroupPicture;

    @BindView(R.id.imgGroupPic)
    RelativeLayout imgGroupPic;

    @BindView(R.id.edtGroupName)
    EditText edtGroupName;

    /**
     * Request code passed to the picker and matched in onImagePicked; results carrying any other
     * code are ignored.
     */
    private static final int REQUEST_CODE_ATTACHMENT = 722;
    private Unbinder unbinder;
    /**
     * These statics are shared by every instance and outlive the view. onCreate resets them so a
     * new screen never starts with the previous group's values, while a rebuilt or restored screen
     * keeps them.
     */
    static String groupName = "";
    static String groupImageId = "";
    /**
     * Host activity captured in onViewCreated and later used by Picasso and the progress dialog
     * after an upload.
     */
    Context fContext;
    /**
     * Download URL of the last uploaded picture, written when an upload succeeds and read when the
     * view is rebuilt; it is public static and onCreate does not clear it.
     */
    public static String url = "";
    /**
     * Toggled by onResume and set by getGroupName. For example, the first onResume finds false and
     * sets it to true; the next onResume, say after the picker returns, finds true, rebuilds the
     * view and resets it to false.
     */
    boolean resume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            groupName = "";
            groupImageId = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_create_new_group_new, null);
        // Keeps the binder so onDestroyView can clear the bound views; a detach/attach cycle runs
        // this again and binds the new view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fContext = getActivity();

        // Each edit copies the whole current text into the static groupName, so the getters see
        // the latest typed name without reading the EditText.
        edtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                groupName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A view rebuilt by onResume shows the picture already uploaded for this group.
        Picasso.with(fContext).load(groupImageId.equals("") ? "test" : url).placeholder(R.mipmap.group_given)
                .error(R.mipmap.group_given)
                .into(imgGroupPicture);
    }

    /**
     * Besides returning the name, sets resume so that the next onResume rebuilds the view instead
     * of only arming the flag.
     */
    public String getGroupName() {
        resume = true;
        return groupName;
    }

    /**
     * Static access to the same name that leaves resume untouched.
     */
    public static String getsGroupName() {
        return groupName;
    }

    public static String getGroupImageId() {
        return groupImageId;
    }

    @OnClick(R.id.imgGroupPic)
    public void setGroupImage() {
        // Dexter requests all three permissions together and reports the combined outcome once to
        // the listener below.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Builds a de-duplicated list of the granted permission names from the
                        // report.
                        List<String> grantedList = new ArrayList<String>();
                        for (PermissionGrantedResponse responseType : report.getGrantedPermissionResponses()) {
                            if (!grantedList.contains(responseType.getPermissionName())) {
                                grantedList.add(responseType.getPermissionName());
                            }
                        }
                        // No permission was granted, so the user is told and nothing else happens.
                        if (grantedList.size() == 0) {
                            Toast.makeText(getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The picker runs only when camera, read storage and write storage are all
                        // granted; a partial grant falls through to the denial message.
                        if (grantedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                grantedList.contains(Manifest.permission.CAMERA) &&
                                grantedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // A failure while starting the picker is logged and reported to the
                            // user instead of escaping the permission callback.
                            try {
                                ImagePickHelper imagePickHelper = new ImagePickHelper();
                                imagePickHelper.pickAnImage("", CreateNewGoyoFragment.this, REQUEST_CODE_ATTACHMENT);
                            } catch (Exception e) {
                                Log.e("exp", "" + e);
                                Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_LONG).show();
                            }
                            return;
                        } else {
                            Toast.makeText(getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing any rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detach then attach in one transaction destroys and recreates the view (onDestroyView,
        // onCreateView, onViewCreated). The fragment itself stays created, so onCreate does not
        // reset the statics, and the picture is reloaded from url.
        if (resume) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction().detach(this).attach(this).commit();
            resume = false;
        } else {
            resume = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields that were set in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onImagePicked(int requestCode, File file) {
        Log.e("onImagePicked", "" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_ATTACHMENT:
                // The dialog stays open until Picasso reports success or error, or until the
                // upload itself fails.
                CommonUtils.showProgressDialog(fContext);
                // The file is uploaded as non-public, and progress is only logged.
                boolean fileIsPublic = false;
                QBProgressCallback progressCallback = new QBProgressCallback() {
                    @Override
                    public void onProgressUpdate(int progress) {
                        Log.e("uploadFileTask prog : ", "" + progress);
                    }
                };

                // Upload file to QuickBlox server
                QBContent.uploadFileTask(file, fileIsPublic, null, progressCallback)
                        .performAsync(new QBEntityCallback<QBFile>() {
                            @Override
                            public void onSuccess(QBFile qbFile, Bundle params) {
                                // The id is kept as a string; a non-empty groupImageId is what
                                // makes onViewCreated load url instead of the fixed path.
                                groupImageId = String.valueOf(qbFile.getId());

                                url = QBContentUtils.getUrl(qbFile);

                                // Also stores the URL in the app-wide value store under the key
                                // image.
                                App.getInstance().setValue("image",
                                        url, String.class);

                                try {
                                    // Clears the current drawable before loading, so the previous
                                    // picture is not shown while the new one downloads.
                                    imgGroupPicture.invalidate();
                                    imgGroupPicture.setImageDrawable(null);
                                    Picasso.with(fContext).load(url).error(R.mipmap.group_given)
                                            .placeholder(R.mipmap.group_given)
                                            .into(imgGroupPicture, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    CommonUtils.closeProgressDialog();
                                                }

                                                @Override
                                                public void onError() {
                                                    CommonUtils.closeProgressDialog();
                                                    Log.e("img uploading err", "error");
                                                }
                                            });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                // An upload failure closes the dialog and shows a connection
                                // message; groupImageId and url keep their earlier values.
                                CommonUtils.closeProgressDialog();
                                Toast.makeText(getActivity(), "Connection failed. Please check your internet connection.", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }

    @Override
    public void onImagePickClosed(int requestCode) {

    }

    @Override
    public void onImagePickError(int requestCode, Exception e) {

    }


}
