/*
 * Loads the signed-in QuickBlox user once the view exists, fills the name, email and gender fields
 * from it, and keeps it for Submit. Submit does nothing until that load has succeeded, and without
 * a network connection it only shows a toast. editProfile copies the fields into the loaded user,
 * rebuilds its four tags from the gender and the stored notification flags, and sends it with
 * updateUser. A progress dialog covers each request and is closed on success, on error and when
 * the view is destroyed.
 */
package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

/**
 * Edits the signed-in user's name, email and gender and saves them on the QuickBlox user, with
 * the same tag layout as ProfileFragment: [presence, gender, private flag, group flag].
 */
public class EditProfileFragment extends BaseFragment {

    EditText edtName, edtEmail, edtGender;
    ImageView male_icon, female_icon;
    TextView btnSubmit;

    /**
     * Null until getUser succeeds; editProfile changes this object in place and sends it back.
     */
    private QBUser _qbUser;
    private App app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_edit_profile, container, false);
        edtName = (EditText) view.findViewById(R.id.edtName);
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        edtGender = (EditText) view.findViewById(R.id.edtGender);
        male_icon = (ImageView) view.findViewById(R.id.male_icon);
        female_icon = (ImageView) view.findViewById(R.id.female_icon);
        btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = App.getInstance();
        // Gender, like on the profile screen, is picked with the two icons only.
        male_icon.setOnClickListener(v -> showGender("MALE"));
        female_icon.setOnClickListener(v -> showGender("FEMALE"));
        btnSubmit.setOnClickListener(v -> {
            // Nothing can be saved before the user has been loaded.
            if (_qbUser == null) {
                return;
            }
            if (CommonUtils.isNetConnected(getActivity())) {
                editProfile();
            } else {
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        });

        CommonUtils.showProgressDialog(getActivity());
        // The stored qbUserId has to be a decimal string, because Integer.parseInt throws
        // otherwise.
        int id = Integer.parseInt(app.getValue(Constants.qbUserId, String.class));
        QBUsers.getUser(id).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
                CommonUtils.closeProgressDialog();
                // A reply that arrives after the view is gone is dropped, and _qbUser is left as
                // it was.
                if (getView() != null) {
                    _qbUser = result;
                    edtName.setText(result.getFullName());
                    edtEmail.setText(result.getEmail());
                    // Tag 1 is the gender; the locally saved one is the fallback.
                    if (result.getTags().size() > 1) {
                        showGender(result.getTags().get(1));
                    } else {
                        showGender(app.getValue(Constants.qbUserGender, String.class));
                    }
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // After a failed load _qbUser stays null, so Submit does nothing.
                CommonUtils.closeProgressDialog();
                Log.e("editProfileError", e.toString());
            }
        });
    }

    /**
     * Anything other than male or female (ignoring case) leaves the field and the icons as they
     * are.
     */
    private void showGender(String gender) {
        // The blank placeholder tag "Gender" that editProfile writes matches neither branch, so
        // the field stays empty and the next save writes "Gender" again.
        if ("MALE".equalsIgnoreCase(gender)) {
            edtGender.setText("MALE");
            male_icon.setImageResource(R.drawable.ic_person_green);
            female_icon.setImageResource(R.drawable.ic_female);
        } else if ("FEMALE".equalsIgnoreCase(gender)) {
            edtGender.setText("FEMALE");
            female_icon.setImageResource(R.drawable.ic_female_green);
            male_icon.setImageResource(R.drawable.ic_person);
        }
    }

    private void editProfile() {
        CommonUtils.showProgressDialogWithMsg(getActivity(), "Updating Profile...");
        _qbUser.setFullName(edtName.getText().toString());
        _qbUser.setEmail(edtEmail.getText().toString());
        // The gender is stored locally before the server answers, so it is kept even if updateUser
        // fails.
        app.setValue(Constants.qbUserGender, edtGender.getText().toString(), String.class);
        // setTags replaces the whole list, so all four positions are rebuilt: a blank gender and
        // no stored flags give [online, Gender, PRIVATE_NOTIFICATION_FLAG_ON,
        // GROUP_NOTIFICATION_FLAG_ON].
        StringifyArrayList<String> tags = new StringifyArrayList<>();
        tags.add("online");
        tags.add(edtGender.getText().toString().equals("") ? "Gender" : edtGender.getText().toString());
        String privateFlag = app.getValue(Constants.qbPrivateDialogNotification, String.class);
        tags.add(privateFlag != null ? privateFlag : Constants.PRIVATE_NOTIFICATION_FLAG_ON);
        String groupFlag = app.getValue(Constants.qbGroupDialogNotification, String.class);
        tags.add(groupFlag != null ? groupFlag : Constants.GROUP_NOTIFICATION_FLAG_ON);
        _qbUser.setTags(tags);
        QBUsers.updateUser(_qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                CommonUtils.closeProgressDialog();
                // The name stored locally is the server's returned copy, not the text of the
                // field.
                app.setValue(Constants.qbUserFullName, qbUser.getFullName(), String.class);
                Toast.makeText(getActivity(), "Profile updated successfully", Toast.LENGTH_SHORT).show();
                // Back to the previous screen, or out of the activity when this is its first one.
                getActivity().onBackPressed();
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog that is still showing when the view goes before a request returns.
        CommonUtils.closeProgressDialog();
    }
}
