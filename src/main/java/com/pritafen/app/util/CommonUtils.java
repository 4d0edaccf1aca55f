/*
 * Static helpers for an Android app that show and dismiss a shared progress dialog, open date and
 * time pickers, format and compare dates, score password strength, sign strings with HMAC-SHA1,
 * convert bitmaps to and from Base64, and copy content or files into app storage. The shared
 * static fields carry state between calls: progressDialog links each show call to
 * closeProgressDialog, and datePicker or timePicker store the listener and tag that the two picker
 * callbacks later report to. Methods that cast their Context to Activity need an Activity context.
 * Dates are parsed and formatted in the default locale and time zone unless a locale is given.
 */
package com.pritafen.app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.pritafen.app.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
    /**
     * Lowercase hex digits indexed by a 4-bit value (0 to 15), used by bytesToHex.
     */
    private static final char[] hexArray = "0123456789abcdef".toCharArray();
    /**
     * ONE_SECOND through ONE_DAY are durations in milliseconds, each built from the one before
     * (ONE_DAY = 1000 * 60 * 60 * 24 = 86400000); SECONDS, MINUTES and HOURS are counts of a unit
     * within the next larger unit.
     */
    public static final long ONE_SECOND = 1000;
    public static final long SECONDS = 60;

    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final long MINUTES = 60;

    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long HOURS = 24;

    public static final long ONE_DAY = ONE_HOUR * 24;

    /**
     * Today's day, month (zero-based, as Calendar gives it) and year, stored by datePicker and
     * used as the dialog's first selection.
     */
    public static int year;
    public static int month;
    public static int day;
    /**
     * The single dialog shared by both show methods and closeProgressDialog; only the most
     * recently shown one is tracked.
     */
    public static ProgressDialog progressDialog;


    public static String date;
    public static DatePickerDialog datePickerDialog;
    public static Calendar cal;

    public static TimePickerDialog timePickerDialog;
    /**
     * Tag from the latest datePicker call, passed back unchanged with the chosen date so one
     * listener can tell apart several date fields.
     */
    public static int mTag;
    /**
     * The context is cast to Activity, so it must be one; nothing is shown while that activity is
     * finishing.
     */
    public static void showProgressDialog(Context context) {
        if (!((Activity) context).isFinishing()) {
            // Every call replaces the shared dialog, so one still open from an earlier call is
            // closed first; closeProgressDialog reaches only the most recent one.
            if(progressDialog != null && progressDialog.isShowing()){
                closeProgressDialog();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so the back key cannot close it; it stays until closeProgressDialog
            // is called.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Displays a progress dialog with passed msg
     * @param context An activity context.
     * @param msg The message to be displayed on the progress dialog.
     */
    public static void showProgressDialogWithMsg(Context context, String msg) {
        if (!((Activity) context).isFinishing()) {
            if(progressDialog != null && progressDialog.isShowing()){
                closeProgressDialog();
            }
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Reports true while the active network is connected or still connecting, and false when there
     * is no active network at all.
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Builds a short label for a timestamp: the time alone for today, the weekday for the six days
     * before today, and the full date for anything older or in the future. With type "chat" the
     * weekday and date forms also carry the time, e.g. "Mon 14:30" or "05/03/<year> 14:30" instead
     * of "Mon" or "05-03-<year>".
     */
    public static String getTimeText(long milliDate, String type) {
        Calendar cal1 = Calendar.getInstance();
        Calendar calYesterday = Calendar.getInstance();
        Calendar calPreviousWeek = Calendar.getInstance();
        Calendar calPreviousWeek1 = Calendar.getInstance();
        Calendar calPreviousWeek2 = Calendar.getInstance();
        Calendar calPreviousWeek3 = Calendar.getInstance();
        Calendar calPreviousWeek4 = Calendar.getInstance();
        // Each of these copies of now is moved back one more day, covering from one to six days
        // ago; day arithmetic crosses month and year boundaries correctly.
        calYesterday.add(Calendar.DAY_OF_MONTH,-1);
        calPreviousWeek.add(Calendar.DAY_OF_MONTH,-2);
        calPreviousWeek1.add(Calendar.DAY_OF_MONTH,-3);
        calPreviousWeek2.add(Calendar.DAY_OF_MONTH,-4);
        calPreviousWeek3.add(Calendar.DAY_OF_MONTH,-5);
        calPreviousWeek4.add(Calendar.DAY_OF_MONTH,-6);
        DateFormat fullDateformatter = new SimpleDateFormat("HH:mm");//h=12 hour format, H= 24 hour
        DateFormat onlyDate = new SimpleDateFormat("dd-MM-yyyy");
        DateFormat dayOfTheWeek = new SimpleDateFormat("EEE");
        // Any other type, compared without case, keeps the defaults set above.
        if (type.equalsIgnoreCase("chat")) {
            fullDateformatter=new SimpleDateFormat("HH:mm");
            onlyDate= new SimpleDateFormat("dd/MM/yyyy HH:mm");
            dayOfTheWeek=new SimpleDateFormat("EEE HH:mm");
        }

        // A value below 10^11 is treated as seconds (QuickBlox's date_sent) and scaled to
        // milliseconds, so 1500 becomes 1500000. A larger value (any millisecond date after March
        // 1973, e.g. File.lastModified()) is used unchanged as milliseconds.
        if (milliDate < 100000000000L) {
            milliDate = milliDate * ONE_SECOND;
        }

        //Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliDate);
        Log.e("calendar", "" + calendar.getTime());
        // Both sides are cut to midnight, so only the calendar day counts; a message at 23:59
        // yesterday gets a weekday label, not a time.
        if (getZeroTimeDate(calendar.getTime()).compareTo(getZeroTimeDate(cal1.getTime())) == 0) {//if is today
            return fullDateformatter.format(calendar.getTime());
        } else if (getZeroTimeDate(calendar.getTime()).compareTo(getZeroTimeDate(calYesterday.getTime())) == 0 ||
                getZeroTimeDate(calendar.getTime()).compareTo(getZeroTimeDate(calPreviousWeek.getTime())) == 0 ||
                getZeroTimeDate(calendar.getTime()).compareTo(getZeroTimeDate(calPreviousWeek1.getTime())) == 0
                || getZeroTimeDate(calendar.getTime()).compareTo(getZeroTimeDate(calPreviousWeek2.getTime())) == 0
                || getZeroTimeDate(calendar.getTime()).compareTo(getZeroTimeDate(calPreviousWeek3.getTime())) == 0
                || getZeroTimeDate(calendar.getTime()).compareTo(getZeroTimeDate(calPreviousWeek4.getTime())) == 0) {//if within the last six days
            return dayOfTheWeek.format(calendar.getTime());

        } else {// date is far in the past
            return onlyDate.format(calendar.getTime());

        }
    }


    /**
     * Returns a copy of the date set to 00:00:00.000 of the same day in the default time zone; the
     * passed Date is not changed.
     */
    public static Date getZeroTimeDate(Date fecha) {
        Date res = fecha;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        res = calendar.getTime();

        return res;
    }

    /**
     * Parses a "dd-MM-yyyy HH:mm:ss" string in the default time zone and returns its epoch
     * milliseconds as decimal text; on a parse error it logs and returns an empty string.
     */
    public static String getTimeStampDateString(String sInputDate1) {

        String sTimestamp1 = "";
        Log.e("sInputDate ", sInputDate1);

        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        try {

            Date dt1 = sdf1.parse(sInputDate1);

            sTimestamp1 = dt1.getTime() + "";

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sInputDate e", e.toString());
        }

        return sTimestamp1;
    }


    /**
     * Returns whole seconds from d to now; the result is negative for a future date, and the
     * division drops any fraction, so 1999 ms gives 1.
     */
    public static long compareToCurrentTime(Date d) {
        long timeStamp = d.getTime();

        Date currentTime = new Date();
        long cTime = currentTime.getTime();
        long dif = (cTime - timeStamp) / ONE_SECOND;
        return dif;
    }

    /**
     * Takes a past epoch time in milliseconds and describes the time elapsed since then in days,
     * hours, minutes and seconds, ending in " ago". An input of zero or below, a future time, or
     * an elapsed time under one second all give "0 second ago".
     */
    public static String millisToLongDHMS(long duration) {
        if (duration > 0)
            duration = new Date().getTime() - duration;
        // A future time yields a negative difference, which is clamped to zero here.
        if (duration < 0) {
            duration = 0;
        }
        StringBuffer timeLeftStr = new StringBuffer();


        // Each unit takes its whole count and leaves the rest for the next. For 90061000 ms
        // elapsed: 1 day leaves 3661000, 1 hour leaves 61000, 1 minute leaves 1000, then 1 second,
        // giving "1 day, 1 hour, 1 minute and 1 second ago".
        if (duration >= ONE_SECOND) {
            long temp = 0;
            if (duration >= ONE_DAY) {
                temp = duration / ONE_DAY;
                duration -= temp * ONE_DAY;
                // The comma is added only when at least a minute remains, so 1 day and 30 seconds
                // reads "1 day and 30 seconds ago".
                timeLeftStr.append(temp).append(" day").append(temp > 1 ? "s" : "").append(duration < ONE_MINUTE ? "" : ", ");
            }

            temp = duration / ONE_HOUR;
            if (temp > 0) {
                duration -= temp * ONE_HOUR;
                timeLeftStr.append(temp).append(" hour").append(temp > 1 ? "s" : "").append(duration < ONE_MINUTE ? "" : ", ");
            }

            temp = duration / ONE_MINUTE;
            if (temp > 0) {
                duration -= temp * ONE_MINUTE;
                timeLeftStr.append(temp).append(" minute").append(temp > 1 ? "s" : "");
            }

            // " and " joins the seconds only when some larger unit was already written and at
            // least one second is left.
            if (!timeLeftStr.toString().equals("") && duration >= ONE_SECOND) {
                timeLeftStr.append(" and ");
            }

            temp = duration / ONE_SECOND;
            if (temp > 0) {
                timeLeftStr.append(temp).append(" second").append(temp > 1 ? "s" : "");
            }

            return timeLeftStr.append(" ago").toString();
        }
        // Reached only when under one second has elapsed.
        return "0 second ago";
    }

    /**
     * Splits an epoch millisecond time into a two-element array: the date as dd-MM-yyyy at index 0
     * and the 24-hour HH:mm time at index 1.
     */
    public static String[] getEventDateTime(long milliDate) {
        String[] time = new String[2];
        DateFormat fullDateformatter = new SimpleDateFormat("HH:mm");//h=12 hour format, H= 24 hour
        DateFormat onlyDate = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliDate);
        Log.e("calendar", "" + calendar.getTime());
        time[0] = onlyDate.format(calendar.getTime());
        time[1] = fullDateformatter.format(calendar.getTime());
        return time;
    }

    // Converts a Date.toString() style string to dd-MM-yyyy
    public static String getCreatedDate(String date) {
        SimpleDateFormat currentDateformatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        DateFormat dayOfTheWeek = new SimpleDateFormat("dd-MM-yyyy");
        long miliSeconds = 0;
        try {
            // Date.toString() always writes English day and month names, so they are parsed in
            // English whatever the default locale. On failure miliSeconds stays 0, and timestamp 0
            // is formatted instead of failing.
            miliSeconds = currentDateformatter.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfTheWeek.format(miliSeconds);

    }

    /**
     * Method for close progress dialog
     */
    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Method for checking email is valid or not
     * @param target - email value
     * @return true if valid, false otherwise
     */
    public static boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Method for checking mobile number is valid or not
     * @param target - mobile number value
     * @return true if valid, false otherwise
     */
    public static boolean isValidMobile(String target) {
        // Unlike isValidEmail there is no empty check before matching the platform phone pattern.
        return Patterns.PHONE.matcher(target).matches();

    }

    /**
     * Receives results from both picker callbacks; each datePicker or timePicker call replaces it,
     * so only the latest caller is notified.
     */
    static DateSetListener dateSetListener;

    // Register  DatePickerDialog listener
    static DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
        // the callback received when the user "sets" the Date in the DatePickerDialog
        @Override
        public void onDateSet(DatePicker view, int yearSelected,
                              int monthOfYear, int dayOfMonth) {
            // DatePicker months run 0 to 11. The month is zero-padded to two digits but the day is
            // not: day 5 of monthOfYear 2 gives "5-03-<year>".
            int monthNumber = monthOfYear + 1;
            if (monthNumber<10){
                dateSetListener.OnDateSelected(dayOfMonth + "-0" + monthNumber + "-" + yearSelected,mTag);
            }else {
                dateSetListener.OnDateSelected(dayOfMonth + "-" + monthNumber + "-" + yearSelected,mTag);
            }
        }
    };

    static TimePickerDialog.OnTimeSetListener onTimeSetListener=new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Hour and minute are not padded, so 9:05 is reported as "9:5:00".
            dateSetListener.OnTimeSelected(hourOfDay+":"+minute+":"+"00");
        }
    };

    /**
     * Opens a date picker starting on today; the chosen date goes to listener together with tag.
     */
    public static void datePicker(Context context, int tag, DateSetListener listener){
        Log.e("datepicker","called");
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);

        year = cal.get(Calendar.YEAR);

        mTag = tag;
        dateSetListener = listener;
        datePickerDialog = new DatePickerDialog(context, onDateSetListener,
                year, month, day);
        // Days before the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
    /**
     * Opens a time picker starting at the current hour and minute; the choice is reported to
     * listener through OnTimeSelected.
     */
    public static void timePicker(Context context,DateSetListener listener){
        cal = Calendar.getInstance();

        dateSetListener = listener;
        // The last argument false asks for a 12-hour clock with AM/PM; the callback still receives
        // hourOfDay from 0 to 23.
        timePickerDialog = new TimePickerDialog(context, onTimeSetListener, cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE),false);
        timePickerDialog.show();
    }

    /**
     * True when compare's calendar day lies from from's day to to's day, both included; the times
     * of day are ignored, so a range may span a month or year boundary.
     */
    public static boolean compareDate(Date from, Date to, Date compare) {

        Log.e("day", compare.getDate()+"..."+from.getDate()+"..."+to.getDate());
        if (getZeroTimeDate(compare).compareTo(getZeroTimeDate(from)) >= 0
                && getZeroTimeDate(compare).compareTo(getZeroTimeDate(to)) <= 0) {
            Log.e("true","true");
            return true;
        }
        return false;
    }

    /**
     * Tests whether compare's hour falls in a named part of the day: "morning" 6 to 11,
     * "afternoon" 12 to 15 and "evening" 16 to 23. Only hours are compared, so 11:59 counts as
     * morning, and hours 0 to 5 match none. type must be one of the three names, since other
     * values leave from and to null.
     */
    public static boolean compareTime(Date compare, String type) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date from = null;
        Date to = null;
        switch (type){
            case "morning":
                try {
                    from = sdf.parse("06:00");
                    to = sdf.parse("11:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
             break;
            case "afternoon":
                try {
                    from = sdf.parse("12:00");
                    to = sdf.parse("15:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
            case "evening":
                try {
                    from = sdf.parse("16:00");
                    to = sdf.parse("23:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }

        Log.e("time", compare.getHours()+"..."+from.getHours()+"..."+to.getHours());
        // Both bounds are inclusive.
        if (compare.getHours()>=from.getHours() && compare.getHours()<=to.getHours()) {
            return true;
        }
        return false;
    }

    /**
     * Computes the HMAC-SHA1 of value under key and returns it as 40 lowercase hex characters, the
     * 20-byte digest written two characters per byte.
     */
    public static String hmacSha1(String value, String key)

            throws UnsupportedEncodingException, NoSuchAlgorithmException,

            InvalidKeyException

    {

        // Get an hmac_sha1 key from the raw key bytes

        byte[] keyBytes = key.getBytes();

        // The key and the value are both turned into bytes with the platform default charset, so
        // non-ASCII text signs the same only where that charset matches.
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

        // Get an hmac_sha1 Mac instance and initialize with the signing key

        Mac mac = Mac.getInstance("HmacSHA1");

        mac.init(signingKey);

        // Compute the hmac on input data bytes

        byte[] rawHmac = mac.doFinal(value.getBytes());

        return bytesToHex(rawHmac);

    }

    /**
     * Writes each byte as two lowercase hex digits, high half first; the output is always twice
     * the input length.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns a signed byte into 0 to 255, so byte -1 becomes 255 and prints as "ff"
            // rather than using a negative index.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public void getDisplayPoint(){
    }

    /**
     * Shows a message with a single OK button that dismisses it; the dialog cannot be closed with
     * back or by touching outside.
     */
    public static void alert(String message,Context context) {
        new AlertDialog.Builder(context).setMessage(message)
                .setTitle(null).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                    }
                }).show();
    }
    /**
     * Shows a message with no buttons; unlike alert it stays cancelable, and it is skipped when
     * the activity is finishing.
     */
    public static void showAlertMsg(String msg,Context context){
        if (!((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage(msg)
                    .create()
                    .show();

        }
    }
    /**
     * Rates password strength: points for length plus a bonus for each kind of character used at
     * least once. The score maps to 1 (weak), 2 or 3 (strong).
     */
    public static int calcStr(String data) {
        int intStrength = 0;

        int len = data.length();

        boolean minuscha = false;

        boolean majuscha = false;

        boolean currency = false;

        boolean numerical = false;

        boolean other = false;


        // Length gives 1 point up to 5 characters, 2 up to 10 and 3 beyond; an empty string gets
        // 1.
        if (len <= 5) {

            intStrength += 1;
        } else if (len <= 10) {

            intStrength += 2;
        } else {

            intStrength += 3;
        }


        // Each class counts once however often it appears: lowercase, uppercase, digit and '@' or
        // '_' add 1 each, any other character adds 2.
        for (int i = 0; i < len; i++) {

            char c = data.charAt(i);

            if (c >= 'a' && c <= 'z') {//minuscha

                if (!minuscha) {

                    intStrength += 1;

                    minuscha = true;
                }


            } else if (c >= 'A' && c <= 'Z') {//majuscha

                if (!majuscha) {

                    intStrength += 1;

                    majuscha = true;
                }

            } else if (c >= '0' && c <= '9') {//numerical

                if (!numerical) {

                    intStrength += 1;

                    numerical = true;
                }

            } else if (c == '@' || c == '_') {//currency

                if (!currency) {

                    intStrength += 1;

                    currency = true;
                }

            } else {//other

                if (!other) {

                    intStrength += 2;

                    other = true;
                }
            }


        }

        // Score 1 to 3 gives 1, 4 to 6 gives 2, 7 to 9 gives 3. Example: "abc" scores 1 + 1 = 2,
        // giving 1; "Abcdef12" scores 2 + 1 + 1 + 1 = 5, giving 2; "Abcdef12#" scores 5 + 2 = 7,
        // giving 3.
        if (intStrength <= 3) {

            return 1;

        } else if (intStrength <= 6) {

            return 2;

        } else if (intStrength <= 9) {

            return 3;

        } else {

            return 0;

        }


    }
    // runtime permission request
    public static void checkPermissions(Activity context, Context ctx) {
        // Only the camera permission is checked; when it is missing, all seven are requested at
        // once with request code 100, and the outcome reaches that activity's
        // onRequestPermissionsResult under 100.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_STATE}, 100);

        } else {
            Log.e("checkPermissions", "hav permission");
        }
    }

    /**
     * Turns "HH:mm" into "hh:mm aa" with the default locale's AM/PM marker, e.g. "14:05" becomes
     * "02:05 PM"; returns null when the input cannot be parsed.
     */
    public static String get12HoursFrom24(String strTime){
        String _12HourTime = null;
        try {
            SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm aa");
            Date _24HourDt = _24HourSDF.parse(strTime);
            _12HourTime = _12HourSDF.format(_24HourDt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return _12HourTime;
    }

    /**
     * Turns "dd-MM-yyyy" into a full month name, day without padding and year with no space after
     * the comma, e.g. "05-03-<year>" becomes "March 5,<year>"; returns null on a parse error.
     */
    public static String getMovieSessionDate(String strTime){
        String date = null;
        try {
            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat appFormat = new SimpleDateFormat("MMMM d,yyyy");
            Date _24HourDt = newFormat.parse(strTime);
            date = appFormat.format(_24HourDt);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;


    }

    /**
     * Turns "dd-MM-yyyy" into the full weekday and month names with the day, such as "Tuesday,
     * March 5", dropping the year; returns null on a parse error.
     */
    public static String getFormattedDate(String strTime){
        String dateString = null;
        try {
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = curFormater.parse(strTime);
            SimpleDateFormat postFormater = new SimpleDateFormat("EEEE, MMMM d");
            dateString = postFormater.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;

    }

    /**
     * Returns the bitmap as Base64 text of a JPEG at quality 100, or an empty string for null or
     * on failure.
     */
    public static String encodeImage(Bitmap bm) {
        String encImage="";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            if (bm!=null){
            // Base64.DEFAULT breaks the output into lines, which getImageBitmap's DEFAULT decoding
            // accepts.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] b = baos.toByteArray();
                encImage = Base64.encodeToString(b, Base64.DEFAULT);

            }
        }catch (Exception e){
            e.printStackTrace();}

        return encImage;
    } public static Bitmap getImageBitmap(String string) {
        // Reverses encodeImage; Base64 or decoding errors are logged and give null, and bytes
        // BitmapFactory cannot read also give null.
        byte[] bytes;
        Bitmap bitmap = null;
        try {
            bytes = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }catch (Exception e){
            Log.e("getImageBitmap err : ",""+e);
        }
        return bitmap;

    }

    /**
     * Copies the content behind uri into a new file in the app's external data directory and
     * returns that file's absolute path. The name is the current time in milliseconds plus an
     * extension chosen by type; an unmatched type gives a name with no extension. Failure to open
     * the uri, or an error while copying (rethrown as IOException), reaches the caller.
     */
    public static String saveUriToFile(Uri uri, String type) throws Exception {
        ParcelFileDescriptor parcelFileDescriptor = null;

            parcelFileDescriptor =
                    App.getInstance().getContentResolver().openFileDescriptor(uri, "r");


        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        FileInputStream inputStream = new FileInputStream(fileDescriptor);
        BufferedInputStream reader = new BufferedInputStream(inputStream);
        File file = StorageUtils.getAppExternalDataDirectoryFile();
        String fileFormat = "";
        if(type.equalsIgnoreCase(Constants.FOLDER_IMAGES)){
            fileFormat = Constants.SAVE_IMAGES_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_VIDEOS)){
            fileFormat = Constants.SAVE_VIDEOS_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_AUDIOS)){
            fileFormat = Constants.SAVE_AUDIOS_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_DOC)){
            fileFormat = Constants.SAVE_DOC_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_PDF)){
            fileFormat = Constants.SAVE_PDF_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_TEXT)){
            fileFormat = Constants.SAVE_TEXT_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_ZIP)){
            fileFormat = Constants.SAVE_ZIP_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_PPT)){
            fileFormat = Constants.SAVE_PPT_FILE_EXTENSION;
        }else if(type.equalsIgnoreCase(Constants.FOLDER_XLS)){
            fileFormat = Constants.SAVE_XLS_FILE_EXTENSION;
        }
        // Example: type matching Constants.FOLDER_PDF at time 1500 gives "1500" followed by
        // SAVE_PDF_FILE_EXTENSION.
        String mfileName=""+System.currentTimeMillis()+ fileFormat;
        File newFile = new File(file, mfileName);
        BufferedOutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(newFile));

        byte[] buffer = new byte[2048];
        int count;
        try {
            // Copies 2 KB at a time until read reports no more bytes.
            while ((count = reader.read(buffer)) > 0)
                fileOutputStream.write(buffer, 0, count);
        } catch (Exception e) {
           throw new IOException("Can't save Storage API bitmap to a file!", e);
        }finally {
            // Runs after success or failure so the descriptor and both streams are closed.
            parcelFileDescriptor.close();
            reader.close();
            fileOutputStream.close();
        }
        return newFile.getAbsolutePath();
    }

    /**
     * Writes a copy of the image scaled to 512 pixels wide, keeping its aspect ratio, as a JPEG at
     * quality 100 under Android/data/<package>/Files in external storage with the source file's
     * name, and returns that destination. A write error is only logged.
     */
    public static File compressImage(Context context, File file) {
        Bitmap bitmapImg = BitmapFactory.decodeFile(file.getPath());
        int curHeightInt = bitmapImg.getHeight();
        int curWidthInt = bitmapImg.getWidth();
        int newHeightInt = 0;
        int newWidthInt = 0;
            newWidthInt = 512 ;
            // Height follows the width ratio: a 2048x1536 image gives ratio 0.25 and becomes
            // 512x384; narrower images are enlarged to 512 the same way.
            double ratio = (double) 512 / curWidthInt;
            newHeightInt = (int)(ratio * curHeightInt);

        Bitmap image = Bitmap.createScaledBitmap(bitmapImg, newWidthInt, newHeightInt, true);
        File destFile = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + context.getPackageName()
                + "/Files" + File.separator+file.getName());
        // Creates the Files folder and its parents when they do not exist yet.
        destFile.getParentFile().mkdirs();
        Log.e("compres img path ",""+destFile.getPath());
        try {
            OutputStream fOut = new FileOutputStream(destFile);
            image.compress(Bitmap.CompressFormat.JPEG,100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            Log.e("File Compression ", "Error writing bitmap", e);
        }
        return destFile;
    }

    /**
     * Copies sourceFile byte for byte into destFile 1 KB at a time, replacing any existing content
     * of destFile.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {

        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(destFile);


        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();

    }
    /**
     * Finds a two-letter country code, trying the SIM first, then the network, then the app's
     * locale configuration.
     */
    public static String getUserCountry() {
        String country = null;
        Context mContext= App.getInstance();
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        final String simCountry = tm.getSimCountryIso();
        // A SIM code is upper-cased.
        if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
            country = simCountry.toUpperCase(Locale.getDefault());
        }
        else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
            // The network code is consulted only when there is no usable SIM code and the phone is
            // not CDMA, and it is lower-cased.
            String networkCountry = tm.getNetworkCountryIso();
            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                country = networkCountry.toLowerCase(Locale.getDefault());
            }
        }

        // Any result that is still missing or not two letters is replaced by the configured
        // locale's country.
        if (country == null || country.length() != 2) {
            country = mContext.getResources().getConfiguration().locale.getCountry();
        }

        Log.e("locale :",country);
        return country;
    }
}
