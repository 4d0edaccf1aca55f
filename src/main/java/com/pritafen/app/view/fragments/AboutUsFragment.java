/*
 * Shows the About Us screen. It sets the title on the host activity's toolbar and fills a text
 * view with the build version taken from the fragment's arguments.
 */
package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;

public class AboutUsFragment extends BaseFragment {

    @BindView(R.id.txtVersionNo)
    TextView txtVersionNo;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.frag_about_us, null);
        unbinder = ButterKnife.bind(this, view);
        // The title goes on the host activity's toolbar_child toolbar, so the activity's layout
        // must contain that toolbar with a txtName child.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar_child);
        TextView tv = toolbar.findViewById(R.id.txtName);
        tv.setText(R.string.about_us);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The version text is the buildVersion string from the arguments this fragment was created
        // with.
        Bundle bundle =getArguments();
        txtVersionNo.setText(bundle.getString("buildVersion"));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }


}
