/*
 * Application subclass that sets up process-wide services when the app starts and then acts as a
 * shared store for the rest of the app. onCreate wires the debugging bridge, activity lifecycle
 * tracking, the app folder, a font override, the singleton reference, the "sharedpref" preferences
 * file and the QuickBlox SDK settings. Afterwards it holds in-memory chat dialog lists, unread
 * counts and media viewer state, and it wraps SharedPreferences with typed getters and setters and
 * Gson JSON storage. The downloaded-media list is kept as JSON under "MEDIA_LIST":
 * addDownloadedMedia appends to it, and checkMediaExist searches it by base file name. getInstance
 * and pref are null until onCreate has run.
 */
package com.pritafen.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritafen.app.util.ActivityLifecycle;
import com.pritafen.app.util.fonts.FontsOverride;
import com.pritafen.app.util.videocompresslib.file.FileUtils;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.model.QBChatDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class App extends Application {

    /**
     * Passed to QBSettings.init in onCreate, together with ACCOUNT_KEY.
     */
    static final String APP_ID = "YOUR_APP_ID",
            AUTH_KEY = "YOUR_AUTH_KEY",
            AUTH_SECRET = "YOUR_AUTH_SECRET";

    public static final String ACCOUNT_KEY = "YOUR_ACCOUNT_KEY";

    /**
     * Assigned in onCreate, so getInstance returns null if it is called before the application is
     * created.
     */
    private static App instance;

    private String selectedAuthKey;

    public SharedPreferences pref;

    /**
     * Held only in memory and lost when the process ends; each stays null until its setter is
     * called.
     */
    ArrayList<QBChatDialog> priavteChatDialogs, groupChatDialogs;
    ArrayList<String> msgListenerGroupDialogIDs;

    HashMap<String, String> currentGrpDialogUNames, myAnsForEvents;

    private int currentDisplayPosition = 0;

    private String fileUrl = "", tempPath = "";

    private String activeChatId = "";

    private List<String> mediaUrls = new ArrayList<>();

    public  static App getInstance(){
        return instance;
    }


    int unreadCountGroupDialogs, unreadCountPriavteDialogs;

    /**
     * getDeletedMsg hands out this same list object, so changes made by callers show up here.
     */
    private ArrayList<String> deletedMsgIds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        Stetho.initializeWithDefaults(this);
        ActivityLifecycle.init(this);
        FileUtils.createApplicationFolder();

        FontsOverride.setDefaultFont(this,"MONOSPACE","helveticaneue-medium.ttf");


        // The preferences are assigned here, so any preference helper called before this point
        // fails on a null pref.
        instance = this;
        pref = getApplicationContext().getSharedPreferences("sharedpref",Context.MODE_PRIVATE);

        // Initialize QuickBlox SDK
        QBSettings.getInstance().init(this, APP_ID, AUTH_KEY, AUTH_SECRET);
        QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);

        // Replaces the list that the field initializer already created with a new empty one.
        mediaUrls = new ArrayList<>();

    }

    public  void setAuthKey(String authKey){
        this.selectedAuthKey = authKey;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can load by the time onCreate
        // executes.
        MultiDex.install(this);
    }
    public String getAuthKey(){
        return selectedAuthKey;
    }

    public SharedPreferences getSharedPrefs(){
        return  pref;
    }

    /**
     * Removes every key in the file, including MEDIA_LIST, and commit writes synchronously before
     * returning.
     */
    public void clearSharedPrefs(){
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Reads the key with the getter that matches classType; a missing key gives false, 0, null or
     * 0.0f, e.g. getValue("n", Integer.class) with no stored "n" returns 0. Any other class
     * returns null.
     */
    public <S> S getValue(String key, Class<S> classType)
    {
        S t = null;
        if (classType.equals(Boolean.class))
        {
            boolean value = pref.getBoolean(key, false);
            t = (S)Boolean.valueOf(value);
        }
        else if (classType.equals(Integer.class))
        {
            int value = pref.getInt(key, 0);
            t = (S)Integer.valueOf(value);
        }
        else if (classType.equals(String.class))
        {
            String value = pref.getString(key, null);
            t =  (S)value;
        }
        else if (classType.equals(Float.class))
        {
            float value = pref.getFloat(key, 0.0f);
            t = (S)Float.valueOf(value);
        }
        return t;
    }

    /**
     * Picks the put method that matches classType and commits synchronously; for any other class
     * the commit writes nothing.
     */
    public <S> void setValue(String key, S value, Class<S> classType)
    {
        SharedPreferences.Editor editor = pref.edit();
        if (classType.equals(Boolean.class))
        {
            editor.putBoolean(key, (Boolean)value);
        }
        else if (classType.equals(Integer.class))
        {
            editor.putInt(key, (Integer)value);
        }
        else if (classType.equals(String.class))
        {
            editor.putString(key, (String)value);
        }
        else if (classType.equals(Float.class))
        {
            editor.putFloat(key, (Float)value);
        }
        editor.commit();
    }

    public ArrayList<QBChatDialog> getPriavteChatDialogs(){
        return priavteChatDialogs;
    }

    public void setPriavteChatDialogs(ArrayList<QBChatDialog> dialogs){
        priavteChatDialogs = dialogs;
    }

    public ArrayList<QBChatDialog> getGroupChatDialogs(){
        return groupChatDialogs;
    }

    public void setGroupChatDialogs(ArrayList<QBChatDialog> dialogs){
        groupChatDialogs = dialogs;
    }

    public ArrayList<String> getMsgListenerGroupDialogIDs(){
        return msgListenerGroupDialogIDs;
    }

    public void setMsgListenerGroupDialogIDs(ArrayList<String> groupDialogIDs){
        msgListenerGroupDialogIDs = groupDialogIDs;
    }


    public int getUnreadCountGroupDialogs(){
        return unreadCountGroupDialogs;
    }

    public void setUnreadCountGroupDialogs(int count){
        unreadCountGroupDialogs = count;
    }

    public int getUnreadCountPriavteDialogs(){
        return unreadCountPriavteDialogs;
    }

    public void setUnreadCountPriavteDialogs(int count){
        unreadCountPriavteDialogs = count;
    }

    public HashMap<String, String> getCurrentGroupDialogUName(){
        return currentGrpDialogUNames;
    }

    public void setCurrentGroupDialogUName(HashMap<String, String> cgdUNames){
        currentGrpDialogUNames = cgdUNames;
    }

    public HashMap<String, String> getMyAnsForEvents(){
        return myAnsForEvents;
    }

    public void setMyAnsForEvents(HashMap<String, String> mansForEvents){
        myAnsForEvents = mansForEvents;
    }

    /**
     * Empties the collections but keeps the same objects, so references callers already hold are
     * emptied too; the unread counts and msgListenerGroupDialogIDs are left as they are.
     */
    public void clearArrayList(){

        if(priavteChatDialogs!=null && priavteChatDialogs.size()>0){
            priavteChatDialogs.clear();
        }

        if(groupChatDialogs!=null && groupChatDialogs.size()>0){
            groupChatDialogs.clear();
        }

        if(currentGrpDialogUNames!=null && currentGrpDialogUNames.size()>0){
            currentGrpDialogUNames.clear();
        }

        if(myAnsForEvents!=null && myAnsForEvents.size()>0){
            myAnsForEvents.clear();
        }
    }


    public void addDeletedMsg(String id) {
        deletedMsgIds.add(id);
    }

    public ArrayList<String> getDeletedMsg() {
        return deletedMsgIds;
    }

    /**
     * Synchronized on this App instance; apply queues the disk write and returns immediately.
     */
    public final synchronized void saveObject(String key, Object obj) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        pref.edit().putString(key, json).apply();
    }

    /**
     * Returns null when the key is absent, because Gson maps a null JSON string to null.
     */
    public final synchronized  Object retriveObject(String key, Class<?> classType)  {
        Gson gson = new Gson();
        String json = pref.getString(key, null);
        return gson.fromJson(json, classType);

    }

    public void saveArrayList(String key, ArrayList<String> list) {
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        edit.putString(key, json);
        edit.apply();
    }

    /**
     * The TypeToken keeps the ArrayList<String> element type, which a plain Class cannot express
     * because of erasure; returns null if the key was never saved.
     */
    public ArrayList<String> getArrayList(String key){

        Gson gson = new Gson();
        String json = pref.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);

    }

    /**
     * Tints the back-arrow drawable white with SRC_ATOP, so the arrow shape keeps its alpha but
     * takes the new color.
     */
    public Drawable getUpArrow(){
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        return upArrow;
    }

    public void setMediaPosition(int position){
        currentDisplayPosition = position;
    }

    public int getMediaPosition(){
        return currentDisplayPosition;
    }

    public void setMediaUrl(String mediaUrl){
        fileUrl = mediaUrl;
    }

    public String getMediaUrl(){
        return fileUrl;
    }

    public void setTempPath(String path){
        tempPath = path;
    }

    public String getTempPath(){
        return tempPath;
    }

    /**
     * Read-modify-write of MEDIA_LIST: the stored list, or a new one if none exists, gets fileName
     * appended without a duplicate check and is saved back with apply.
     */
    public void addDownloadedMedia(String fileName){

        List<String> listMediaDownloaded =  getArrayList("MEDIA_LIST");

        if(listMediaDownloaded != null){
            listMediaDownloaded.add(fileName);
        }else{
            listMediaDownloaded = new ArrayList<>();
            listMediaDownloaded.add(fileName);
        }

        saveArrayList("MEDIA_LIST", (ArrayList<String>) listMediaDownloaded);
    }

    /**
     * Each stored path is cut to the text after the last '/' and then to the text before the last
     * '.', e.g. "/x/clip.mp4" becomes "clip.mp4" and then "clip". That result is compared with
     * mFileName ignoring case, and the full stored path of the first match is returned.
     */
    public String checkMediaExist(String mFileName){

        List<String> listMediaDownloaded =  getArrayList("MEDIA_LIST");


        if(listMediaDownloaded != null){
            for (int i=0;i<listMediaDownloaded.size(); i++) {

                String fileName = "";

                try {

                    String newPath = null,newPath1 = null;

                    // Null entries skip the parse and keep fileName as "".
                    if(listMediaDownloaded.get(i)!=null)
                        newPath = listMediaDownloaded.get(i).substring(listMediaDownloaded.get(i).lastIndexOf('/')+1,listMediaDownloaded.get(i).length());

                    if(newPath!=null && !newPath.equals("")){
                        // A name without a '.' gives lastIndexOf -1, and substring then throws
                        // StringIndexOutOfBoundsException, which is caught below.
                        newPath1 = newPath.substring(0,newPath.lastIndexOf('.'));
                        fileName = newPath1;
                    }

                } catch (StringIndexOutOfBoundsException sie) {
                    // The loop continues with fileName still "", so that entry matches only an
                    // empty mFileName.
                    sie.printStackTrace();
                }

                if(fileName.equalsIgnoreCase(mFileName)){
                    return listMediaDownloaded.get(i);
                }
            }
        }

        // Reached when MEDIA_LIST is absent or no entry matches.
        return null;
    }



}
