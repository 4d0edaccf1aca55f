/*
 * Shows a settings screen with four entries, and its view binding routes each entry's tap to
 * gotoAboutUs, gotoContactUs, gotoPrivacyPolicy or gotoTermsConditions. Three of these open a
 * child fragment in container_child through gotoFrag, passing a title plus either a version line
 * or a web address. Contact instead opens a mail app. Creating the view also hides the edit icon
 * in the host activity's toolbar.
 */
package com.pritafen.app.view.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.util.FragmentUtils;

public class SettingsFragment extends BaseFragment {
    private Context fContext;
    private Unbinder unbinder;

    /**
     * These fields carry no annotation here; ButterKnife.bind finds SettingsFragment_ViewBinding
     * by class name, and that class fills them and attaches their click handlers.
     */
    LinearLayout llAboutUs;
    LinearLayout llContactUs;
    LinearLayout llPrivacyPolicy;
    LinearLayout llTermsConditions;
    private String buildVersion="";
    private ImageView imgEdit;
    private App app;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_settings,
                null);
        unbinder = ButterKnife.bind(this, view);
        // Requires the host activity to have toolbar_child containing imgEdit, otherwise this
        // throws a NullPointerException.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);
        imgEdit = (ImageView) toolbar.findViewById(R.id.imgEdit);
        imgEdit.setVisibility(View.GONE);

        app = App.getInstance();
        fContext = getActivity();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so gotoContactUs resolves its string through the activity the
        // fragment is currently attached to.
        fContext = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; unbinder is set only in onCreateView, and a
        // second unbind on it throws.
        unbinder.unbind();
    }

    public void gotoAboutUs() {
        buildVersion = "2.0";
        Bundle args = new Bundle();
        // The About screen receives the text "Version : 2.0" under the key buildVersion.
        args.putString("buildVersion","Version : "+buildVersion);
        args.putString("title",getActivity().getResources().getString(R.string.about_us));
        gotoFrag(new AboutUsFragment(), args);
    }

    public void gotoContactUs() {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_SUBJECT, "");
        email.setData(Uri.parse("mailto:"+fContext.getResources().getString(R.string.contact_us_mail_id)));
        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles mail links.
            e.printStackTrace();
        }

    }

    public void gotoPrivacyPolicy() {
        Bundle args = new Bundle();
        args.putString("webUrl",getActivity().getResources().getString(R.string.privacy_policy_url));
        args.putString("title",getActivity().getResources().getString(R.string.privacy_policy));
        gotoFrag(new WebViewFragment(),args);
    }

    public void gotoTermsConditions() {
        Bundle args = new Bundle();
        args.putString("webUrl",getActivity().getResources().getString(R.string.terms_conditions_url));
        args.putString("title",getActivity().getResources().getString(R.string.terms_conditions));
        gotoFrag(new WebViewFragment(),args);
    }

    /**
     * Replaces whatever is in container_child and tags the transaction with the class's simple
     * name, such as WebViewFragment. It also adds the transaction to the back stack, so Back
     * returns to the settings list.
     */
    private void gotoFrag(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                                    .setTag(fragment.getClass().getSimpleName())
                                    .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                                    .shouldAddToBackstack(true)
                                    .commit(getActivity());
    }
}
