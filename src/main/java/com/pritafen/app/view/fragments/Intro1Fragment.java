/*
 * Inflates the intro layout, binds txtIntro through ButterKnife and releases that binding when the
 * view is destroyed.
 */
package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;

/**
 * Intro page holding one text view, which Intro1Fragment_ViewBinding (or a subclass's binding) fills.
 */
public class Intro1Fragment extends BaseFragment {

    TextView txtIntro;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound view references; onCreateView must have run first, or unbinder is null
        // here.
        unbinder.unbind();
    }
}
