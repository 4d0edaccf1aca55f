package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritafen.app.R;
import com.pritafen.app.view.activities.IntroActivity;

/**
 * Last page of the ShowCaseActivity pager. It shows the text it was created with, and its button
 * leads on to IntroActivity (login or sign up).
 */
public class ShowcaseTwoFragment extends BaseFragment {

    private static final String EXTRA_TEXT = "text";

    /**
     * Use this factory rather than the constructor, because onCreateView reads the text from the
     * arguments.
     */
    public static ShowcaseTwoFragment newInstance(String text) {
        ShowcaseTwoFragment fragment = new ShowcaseTwoFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_showcase_two, container, false);
        TextView txtShowcase = (TextView) view.findViewById(R.id.txtShowcase);
        txtShowcase.setText(getArguments().getString(EXTRA_TEXT));
        // IntroActivity's start intent clears the task, so the showcase is not kept behind it.
        view.findViewById(R.id.btnGetStarted).setOnClickListener(
                v -> startActivity(IntroActivity.getStartIntent(getActivity())));
        return view;
    }
}
