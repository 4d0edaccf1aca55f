/*
 * Reads every phone row from the contacts provider, strips formatting characters, and puts a
 * country prefix in front of numbers that fail to parse as international. getAllContact builds
 * ContactListModel entries and fills the shared number-to-name map, while getContactNumbers
 * returns only the numbers. Both skip rows whose number appears inside the stored username. Both
 * also overwrite the same static resolver, cursor and user-number fields, so calls made at the
 * same time share that state.
 */
package com.pritafen.app.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.pritafen.app.App;
import com.pritafen.app.model.ContactListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads the device's phone contacts. All state is static and shared between calls; the fields
 * below are evaluated once when the class loads, and the user's number is read again on each call.
 */
public class AccessContacts {
    static ContentResolver contentResolver;
    static Cursor cursorUserPhones;
    /**
     * Rebuilt on each permitted getAllContact call and keyed by the stripped number, so when two
     * rows share a number the later row's name wins.
     */
    public static HashMap<String, String> contactNumberName;
    /**
     * Kept across calls: if permission is missing or the cursor is empty, getAllContact returns
     * the list from an earlier call, or null if none was built.
     */
    static ArrayList<ContactListModel> contactList;
    static String contactNumber[];
    static App app = App.getInstance();
    /**
     * Read again at the start of each call, so a later login's username is seen here.
     */
    static String currentUserNumber = app.getValue(Constants.username, String.class);
    static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * Both values are evaluated once, at class load, so a later change of the user's country is
     * not seen by either method.
     */
    static String locale = CommonUtils.getUserCountry();
    static String localeMCC = Iso2Phone.getPhone(locale);

    public static ArrayList<ContactListModel> getAllContact(Context context) {

        // Without READ_CONTACTS nothing is queried; see contactList for what is returned then.
        if (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {

            currentUserNumber = App.getInstance().getValue(Constants.username, String.class);
            contentResolver = context.getContentResolver();
            cursorUserPhones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            contactNumberName = new HashMap<>();
            try {
                if (cursorUserPhones.getCount() > 0 && cursorUserPhones.moveToFirst()) {
                    contactList = new ArrayList<>();
                    do {
                        String phoneNumber = cursorUserPhones.getString(cursorUserPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int countryCode = 0;
                        if (phoneNumber != null) {
                            // Skips the user's own number: any raw number that is a substring of
                            // the stored username is dropped, and this check runs before
                            // formatting is stripped.
                            if (!currentUserNumber.contains(phoneNumber)) {
                                // For example, "(555) 123-4567" becomes "5551234567". A leading
                                // "+" is kept, so "+44 20 7946" becomes "+44207946".
                                phoneNumber = phoneNumber.replace(" ", "")
                                        .replace("(", "")
                                        .replace(")", "")
                                        .replace("*", "")
                                        .replace("#", "")
                                        .replace("-", "");
                                try {
                                    // With an empty default region, only numbers written with a
                                    // leading "+" parse. Others throw, which leaves countryCode at 0.
                                    countryCode = phoneUtil.parse(phoneNumber, "").getCountryCode();
                                } catch (NumberParseException e) {
                                    e.printStackTrace();
                                }
                                // A local number such as "5551234567" gets the trimmed value of
                                // localeMCC put in front; numbers that parsed keep their own form.
                                if (countryCode == 0) {
                                    //NUmber does not have CC code
                                    phoneNumber = localeMCC.trim() + (phoneNumber);
                                }
                                ContactListModel contactListModel = new ContactListModel();
                                contactListModel.setContactName(cursorUserPhones.getString(cursorUserPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                                contactListModel.setContactNumber((phoneNumber));
                                contactListModel.setContactPic(cursorUserPhones.getString(cursorUserPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)));
                                contactListModel.setIsAdded(false);
                                contactList.add(contactListModel);
                                contactNumberName.put(phoneNumber, cursorUserPhones.getString(cursorUserPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

                            }

                        }
                    } while (cursorUserPhones.moveToNext());

                    // Closed only after the loop completes; the field still points to the closed
                    // cursor until the next call replaces it.
                    cursorUserPhones.close();

                    // Duplicates are removed only as far as ContactListModel's equals and hashCode
                    // treat entries as equal, and the rebuilt list does not keep the provider's
                    // row order.
                    HashSet<ContactListModel> hs = new HashSet<>();
                    hs.addAll(contactList);
                    contactList.clear();
                    contactList.addAll(hs);

                }
            } catch (Exception e) {
                // A failure part-way through is only printed, and contactList then holds the rows
                // added so far, without the deduplication pass.
                e.printStackTrace();
            }


        }
        return contactList;
    }

    /**
     * The array is sized to the full row count. Skipped rows leave null entries at the end, and an
     * empty cursor returns an empty array.
     */
    public static String[] getContactNumbers(Context context) {
        // Unlike getAllContact, this method checks no permission and catches only number-parse
        // failures.
        currentUserNumber = App.getInstance().getValue(Constants.username, String.class);
        contentResolver = context.getContentResolver();
        cursorUserPhones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        int countryCode = 0;
        contactNumber = new String[cursorUserPhones.getCount()];

        if (cursorUserPhones.getCount() > 0 && cursorUserPhones.moveToFirst()) {
            int i = 0;

            do {
                // The raw number, before stripping, is compared here. Skipped rows do not advance
                // i, which is why the end of the array can stay null.
                if (!currentUserNumber.contains(cursorUserPhones.getString(cursorUserPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))) {

                    contactNumber[i] = cursorUserPhones.getString(cursorUserPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    contactNumber[i] = (contactNumber[i].replace(" ", "")
                            .replace("(", "")
                            .replace(")", "")
                            .replace("*", "")
                            .replace("#", "")
                            .replace("-", ""));
                    try {
                        // With the empty region only "+"-prefixed numbers parse; any other number
                        // goes to the catch below.
                        countryCode = phoneUtil.parse(contactNumber[i], "").getCountryCode();
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                        // countryCode lives outside the loop, so it is reset here. Otherwise a failed
                        // parse would reuse the previous row's country code.
                        countryCode = 0;
                    }
                    if (countryCode == 0) {
                        //NUmber does not have CC code
                        contactNumber[i] = localeMCC.trim() + (contactNumber[i]);
                    }

                    Log.e("contact num :", "" + contactNumber[i]);
                    i++;

                }
            } while (cursorUserPhones.moveToNext());
            cursorUserPhones.close();
        }
        Log.e("contactNumber size ", "" + contactNumber.length);
        return contactNumber;
    }

}
