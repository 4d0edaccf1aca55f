/*
 * Binds the event-edit fragment's views by resource id and wires four of them to its click
 * handlers: image pick, date, time and update. The constructor fills the fragment's view fields
 * and keeps each clickable view; unbind sets those fields to null and detaches the listeners, and
 * may run only once.
 */
package com.pritafen.app.view.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.app.R;

public class EditEventDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the binding as already cleared.
     */
    private EditEventDetailsFragment target;

    private View imgAddEventPicView;
    private View edtEventDateView;
    private View edtEventTimeView;
    private View btnCreateEventView;

    @UiThread
    public EditEventDetailsFragment_ViewBinding(final EditEventDetailsFragment target, View source) {
        this.target = target;

        View view;
        // Fails at bind time, naming the field, if the id is missing from the layout or the view
        // has another type.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.imgEventPic = Utils.findRequiredViewAsType(source, R.id.imgEventPic, "field 'imgEventPic'", ImageView.class);
        // Clickable views are also kept in their own fields so unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.imgAddEventPic, "field 'imgAddEventPic' and method 'setEventImage'");
        target.imgAddEventPic = Utils.castView(view, R.id.imgAddEventPic, "field 'imgAddEventPic'", ImageView.class);
        imgAddEventPicView = view;
        // The debouncing listener drops a further click until the next frame, so a double tap does
        // not start the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setEventImage();
            }
        });
        target.imgEventTime = Utils.findRequiredViewAsType(source, R.id.imgEventTime, "field 'imgEventTime'", ImageView.class);
        target.imgLocation = Utils.findRequiredViewAsType(source, R.id.imgLocation, "field 'imgLocation'", ImageView.class);
        target.imgEventDate = Utils.findRequiredViewAsType(source, R.id.imgEventDate, "field 'imgEventDate'", ImageView.class);
        target.edtEventName = Utils.findRequiredViewAsType(source, R.id.edtEventName, "field 'edtEventName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.edtEventDate, "field 'edtEventDate' and method 'setEventDate'");
        target.edtEventDate = Utils.castView(view, R.id.edtEventDate, "field 'edtEventDate'", TextView.class);
        edtEventDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setEventDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.edtEventTime, "field 'edtEventTime' and method 'setEventTime'");
        target.edtEventTime = Utils.castView(view, R.id.edtEventTime, "field 'edtEventTime'", TextView.class);
        edtEventTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setEventTime();
            }
        });
        target.edtEventVenue = Utils.findRequiredViewAsType(source, R.id.edtEventVenue, "field 'edtEventVenue'", EditText.class);
        target.edtEventDesc = Utils.findRequiredViewAsType(source, R.id.edtEventDesc, "field 'edtEventDesc'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnCreateEvent, "field 'btnCreateEvent' and method 'createEvent'");
        target.btnCreateEvent = Utils.castView(view, R.id.btnCreateEvent, "field 'btnCreateEvent'", TextView.class);
        btnCreateEventView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createEvent();
            }
        });
    }

    @Override
    public void unbind() {
        EditEventDetailsFragment target = this.target;
        // A second call throws instead of clearing bindings that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are null, the fragment's asynchronous callbacks must check getView()
        // or the field before touching a view.
        target.scrollView = null;
        target.imgEventPic = null;
        target.imgAddEventPic = null;
        target.imgEventTime = null;
        target.imgLocation = null;
        target.imgEventDate = null;
        target.edtEventName = null;
        target.edtEventDate = null;
        target.edtEventTime = null;
        target.edtEventVenue = null;
        target.edtEventDesc = null;
        target.btnCreateEvent = null;

        // Removing the listeners stops the views from keeping a reference to the fragment through
        // their click handlers.
        imgAddEventPicView.setOnClickListener(null);
        imgAddEventPicView = null;
        edtEventDateView.setOnClickListener(null);
        edtEventDateView = null;
        edtEventTimeView.setOnClickListener(null);
        edtEventTimeView = null;
        btnCreateEventView.setOnClickListener(null);
        btnCreateEventView = null;
    }
}
