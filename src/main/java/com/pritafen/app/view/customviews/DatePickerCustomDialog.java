package com.pritafen.app.view.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.DatePicker;

import com.pritafen.app.R;
import com.pritafen.app.listener.DialogClickListener;

import java.util.Locale;

/**
 * Date of birth picker. OK gives the picked date as "dd-MM-yyyy" to onYesClickListener; Cancel,
 * Back or a tap outside calls onNoClickListener.
 */
public class DatePickerCustomDialog extends Dialog {

    private final DialogClickListener listener;

    public DatePickerCustomDialog(Context context, DialogClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);

        final DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker);
        // A date of birth cannot be in the future.
        datePicker.setMaxDate(System.currentTimeMillis());

        setOnCancelListener(dialog -> listener.onNoClickListener());
        findViewById(R.id.btnCancel).setOnClickListener(v -> cancel());
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            // DatePicker months are zero-based.
            listener.onYesClickListener(String.format(Locale.US, "%02d-%02d-%04d",
                    datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear()));
            dismiss();
        });
    }
}
