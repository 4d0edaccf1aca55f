package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritafen.app.R;
import com.pritafen.app.view.activities.IntroActivity;

/**
 * Last page of the ShowCaseActivity pager. It shows the text it was created with, and its button
 * leads on to IntroActivity (login or sign up).
 */
public class ShowcaseTwoFragment extends ShowcaseOneFragment {

    public static ShowcaseTwoFragment newInstance(String text) {
        return withText(new ShowcaseTwoFragment(), text);
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_showcase_two;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // IntroActivity's start intent clears the task, so the showcase is not kept behind it.
        view.findViewById(R.id.btnGetStarted).setOnClickListener(
                v -> startActivity(IntroActivity.getStartIntent(getActivity())));
        return view;
    }
}
