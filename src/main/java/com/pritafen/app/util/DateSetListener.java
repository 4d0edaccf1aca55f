package com.pritafen.app.util;

public interface DateSetListener {
    /** date is "d-MM-yyyy"; tag tells which picker asked. */
    void OnDateSelected(String date, int tag);

    /** time is "H:m:00". */
    void OnTimeSelected(String time);
}
