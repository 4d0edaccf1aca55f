package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritafen.app.R;

/**
 * First page of the ShowCaseActivity pager. It shows the text it was created with.
 */
public class ShowcaseOneFragment extends BaseFragment {

    private static final String EXTRA_TEXT = "text";

    /**
     * Use this factory rather than the constructor, because onCreateView reads the text from the
     * arguments.
     */
    public static ShowcaseOneFragment newInstance(String text) {
        return withText(new ShowcaseOneFragment(), text);
    }

    static <T extends ShowcaseOneFragment> T withText(T fragment, String text) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    /** The page's layout, which has a txtShowcase TextView. */
    int getLayoutId() {
        return R.layout.fragment_showcase_one;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        TextView txtShowcase = (TextView) view.findViewById(R.id.txtShowcase);
        txtShowcase.setText(getArguments().getString(EXTRA_TEXT));
        return view;
    }
}
