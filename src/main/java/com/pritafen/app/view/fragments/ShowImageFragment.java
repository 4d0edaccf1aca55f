package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pritafen.app.R;

/**
 * Shows the picture of the "imageUrl" argument at full size. With "page" = "profile" it was opened
 * from ProfileFragment: the profile placeholder is used and the toolbar's edit action is hidden,
 * since it belongs to the profile screen underneath.
 */
public class ShowImageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_show_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgFullImage = (ImageView) view.findViewById(R.id.imgFullImage);
        Bundle args = getArguments();
        RequestOptions options = new RequestOptions();
        if ("profile".equals(args.getString("page"))) {
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);
            toolbar.findViewById(R.id.imgEdit).setVisibility(View.GONE);
            options = options.placeholder(R.drawable.user).error(R.drawable.user);
        }
        Glide.with(this)
                .load(args.getString("imageUrl"))
                .apply(options)
                .into(imgFullImage);
    }
}
