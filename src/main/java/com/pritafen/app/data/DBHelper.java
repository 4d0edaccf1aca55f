/*
 * Local SQLite store of registered users, kept in one RegisterUser table. Rows are written whole
 * by insertUser or updateUser, matched on User_ID. The lookup methods read back one column each
 * through getData and return an empty string when no row matches. ChatMessageUtils uses the
 * contact-saved name lookup to label group notices.
 */
package com.pritafen.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // Database file name and schema version 2 are fixed; a higher version on an existing file
        // triggers onUpgrade.
        super(context, "Goyo.db", null, 2);
    }

    public void onCreate(SQLiteDatabase db) {

        // User_ID is not declared unique or primary key, so several rows may share an id; the
        // lookups read only the first one returned.
        db.execSQL("CREATE TABLE RegisterUser (" +
                " User_ID INTEGER, " +
                " Created_At DATE," +
                " Updated_At DATE," +
                " ExternalUserID Text," +
                " BolbID INTEGER, " +
                " FacebookID Text," +
                " TwitterID Text," +
                " TwitterdigitsID Text," +
                " FullName Text," +
                " Email Text," +
                " login Text," +
                " Phone Text," +
                " ImageURL Text," + " UserNameSaveInContact Text )");

    }

    /**
     * Empty body: opening an older version keeps existing tables and data as they are.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // a utility method to make SQL queries easy
    public Cursor getData(String query) {
        // get the database in 'read' mode
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it; no selection arguments are bound,
        // so the query text must be complete.
        return db.rawQuery(query, null);
    }

    /**
     * Stores every column for one user; the result is true whatever insert reports.
     */
    public boolean insertUser(int User_ID, String Created_At, String Updated_At, String ExternalUserID, int BolbID, String FacebookID,
                              String TwitterID, String TwitterdigitsID, String FullName, String Email, String login, String Phone, String ImageURL, String UserNameSaveInContact) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("User_ID", User_ID);
        contentValues.put("Created_At", Created_At);
        contentValues.put("Updated_At", Updated_At);
        contentValues.put("ExternalUserID", ExternalUserID);
        contentValues.put("BolbID", BolbID);
        contentValues.put("FacebookID", FacebookID);
        contentValues.put("TwitterID", TwitterID);
        contentValues.put("TwitterdigitsID", TwitterdigitsID);
        contentValues.put("FullName", FullName);
        contentValues.put("Email", Email);

        contentValues.put("login", login);
        contentValues.put("Phone", Phone);
        contentValues.put("ImageURL", ImageURL);
        contentValues.put("UserNameSaveInContact", UserNameSaveInContact);


        // With a null column hack the ContentValues must not be empty; here all fourteen columns
        // are always set.
        db.insert("RegisterUser", null, contentValues);
        Log.e("insert  RegisterUser : ", "" + User_ID);
        return true;
    }

    /**
     * Overwrites all columns of every row whose User_ID equals the given id, User_ID itself with
     * the same value; if no row matches nothing is written and true is still returned.
     */
    public boolean updateUser(int User_ID, String Created_At, String Updated_At, String ExternalUserID, int BolbID, String FacebookID,
                              String TwitterID, String TwitterdigitsID, String FullName, String Email, String login, String Phone, String ImageURL, String UserNameSaveInContact) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("User_ID", User_ID);
        contentValues.put("Created_At", Created_At);
        contentValues.put("Updated_At", Updated_At);
        contentValues.put("ExternalUserID", ExternalUserID);
        contentValues.put("BolbID", BolbID);
        contentValues.put("FacebookID", FacebookID);
        contentValues.put("TwitterID", TwitterID);
        contentValues.put("TwitterdigitsID", TwitterdigitsID);
        contentValues.put("FullName", FullName);
        contentValues.put("Email", Email);

        contentValues.put("login", login);
        contentValues.put("Phone", Phone);
        contentValues.put("ImageURL", ImageURL);
        contentValues.put("UserNameSaveInContact", UserNameSaveInContact);


        // The id is passed as a bound argument rather than placed in the SQL text.
        db.update("RegisterUser", contentValues, " User_ID = ? ", new String[]{Integer.toString((User_ID))});
        return true;
    }

    /**
     * Returns the first matching row's contact-saved name, or an empty string when no row matches;
     * a stored SQL NULL comes back as null, so callers check both, as ChatMessageUtils does.
     */
    public String getUserNameSaveInContact(int user_id) {
        String UserNameSaveInContact  = "";
        // SQLite converts the quoted id text to match the INTEGER column before comparing, so '42'
        // matches a stored 42.
        Cursor cursor = getData("select UserNameSaveInContact from RegisterUser where User_ID = '" + user_id + "'");
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            UserNameSaveInContact = cursor.getString(0);
        }
        // This method owns the cursor from getData and closes it once the value has been read.
        cursor.close();
        return UserNameSaveInContact;
    }

    /**
     * Same lookup pattern as the name lookup, but it reads the Phone column.
     */
    public String getUserNumberSaveInContact(int user_id) {
        String UserNumberSaveInContact  = "";
        Cursor cursor = getData("select Phone from RegisterUser where User_ID = '" + user_id + "'");
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            UserNumberSaveInContact = cursor.getString(0);
            Log.d("no","usser"+UserNumberSaveInContact );

        }
        cursor.close();
        return UserNumberSaveInContact;
    }


}
