package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritafen.app.R;

/**
 * Shows the page of the "webUrl" argument and puts the "title" argument into the host's toolbar.
 */
public class WebViewFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_web_view, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        // The title goes into the host activity's toolbar_child, as on the other child screens.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);
        TextView txtName = (TextView) toolbar.findViewById(R.id.txtName);
        txtName.setText(getArguments().getString("title"));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links keep loading in this view instead of leaving for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("webUrl"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }
}
