/*
 * Connects a ChatFragment to views found under a layout root. The constructor looks up each
 * required view by id, casts it into the matching fragment field and, for five of them, attaches a
 * debounced click listener that calls a fragment method. Those five clickable views are also kept
 * here so unbind can detach their listeners after nulling the fragment fields. Build it once per
 * inflated layout and call unbind once; a second call throws.
 */
package com.pritafen.app.view.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class ChatFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private ChatFragment target;
    private View llUploadAudioView;
    private View llUploadImageView;
    private View llUploadVideoView;
    private View llUploaddocView;
    private View lnrSendView;

    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;
        // Fails with an exception naming this field and method if the id is absent from the
        // layout, so a missing view surfaces at bind time rather than as a later null.
        View view = Utils.findRequiredView(source, R.id.llUploadAudio, "field 'llUploadAudio' and method 'OnAudioClickedNew'");
        target.llUploadAudio = Utils.castView(view, R.id.llUploadAudio, "field 'llUploadAudio'", ImageView.class);
        this.llUploadAudioView = view;
        // The listener captures the final target, so each tap calls straight into the fragment;
        // debouncing suppresses rapid repeat taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.OnAudioClickedNew();
            }
        });
        view = Utils.findRequiredView(source, R.id.llUploadImage, "field 'llUploadImage' and method 'onImageClickedNew'");
        target.llUploadImage = Utils.castView(view, R.id.llUploadImage, "field 'llUploadImage'", ImageView.class);
        this.llUploadImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onImageClickedNew();
            }
        });
        view = Utils.findRequiredView(source, R.id.llUploadVideo, "field 'llUploadVideo' and method 'OnVideoClickedNew'");
        target.llUploadVideo = Utils.castView(view, R.id.llUploadVideo, "field 'llUploadVideo'", ImageView.class);
        this.llUploadVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.OnVideoClickedNew();
            }
        });
        view = Utils.findRequiredView(source, R.id.llUploaddoc, "field 'llUpLoaddoc' and method 'OnDocClickedNew'");
        target.llUpLoaddoc = Utils.castView(view, R.id.llUploaddoc, "field 'llUpLoaddoc'", ImageView.class);
        this.llUploaddocView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.OnDocClickedNew();
            }
        });
        // The message box, send icon and send container get no listener, so no copy of them is
        // held for unbind.
        target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edtMessage, "field 'edtMessage'", EditText.class);
        view = Utils.findRequiredView(source, R.id.lnrSend, "field 'lnrSend' and method 'sendMessage'");
        target.lnrSend = Utils.castView(view, R.id.lnrSend, "field 'lnrSend'", LinearLayout.class);
        this.lnrSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.sendMessage();
            }
        });
        target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", ImageView.class);
        target.llSend = Utils.findRequiredViewAsType(source, R.id.llSend, "field 'llSend'", LinearLayout.class);
    }

    /**
     * Nulls the fragment's bound fields first, then detaches and forgets the five clickable views.
     */
    public void unbind() {
        ChatFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.llUploadAudio = null;
        target.llUploadImage = null;
        target.llUploadVideo = null;
        target.llUpLoaddoc = null;
        target.edtMessage = null;
        target.lnrSend = null;
        target.btnSend = null;
        target.llSend = null;
        // Removing the listener matters because it holds the fragment; a view that outlives the
        // fragment would otherwise keep it reachable.
        this.llUploadAudioView.setOnClickListener(null);
        this.llUploadAudioView = null;
        this.llUploadImageView.setOnClickListener(null);
        this.llUploadImageView = null;
        this.llUploadVideoView.setOnClickListener(null);
        this.llUploadVideoView = null;
        this.llUploaddocView.setOnClickListener(null);
        this.llUploaddocView = null;
        this.lnrSendView.setOnClickListener(null);
        this.lnrSendView = null;
    }
}
