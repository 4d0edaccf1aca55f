package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;
import com.pritafen.app.util.FragmentUtils;

/**
 * Shows two camera feed labels. Tapping one opens its URL in a WebViewFragment titled with the
 * tapped label's text.
 */
public class LiveCctvFragment extends BaseFragment {
    TextView tvKEMENHUB;
    TextView tvJASA_MARGA;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_live_cctv, null);
        unbinder = ButterKnife.bind(this, rootView);


        return rootView;
    }

    public void showJASA_MARGA() {
        gotoLiveCCTV("http://jasamargalive.com", tvJASA_MARGA.getText().toString());
    }

    public void showKEMENHUB() {
        gotoLiveCCTV("http://rttmc.dephub.go.id/rttmc/m/page/cctv", tvKEMENHUB.getText().toString());
    }


    public void gotoLiveCCTV(String url, String title) {
        Fragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        bundle.putString("title", title);

        fragment.setArguments(bundle);

        // Replaces the contents of container_child and adds the change to the back stack, so Back
        // returns here. The tag is the fragment class's simple name.
        new FragmentUtils.FragmentTransactionBuilder(fragment,  R.id.container_child)
                .setTag(fragment.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true).commit(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
