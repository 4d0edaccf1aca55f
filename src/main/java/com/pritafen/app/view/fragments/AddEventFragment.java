/*
 * Lets the user fill in an event's name, date, time, venue, description and picture, then saves it
 * as a QuickBlox custom object and builds a chat message that shares it. The picture path runs
 * from setEventImage through the permission check and ImagePickHelper to onImagePicked, then to
 * sendAttachmentToServer, which fills eventImageId and eventImgAttachment. The date and time
 * pickers call back into OnDateSelected and OnTimeSelected, which fill the date field and
 * sEventTime. createEvent validates through isValid, which needs the uploaded image id, so the
 * upload must finish first. createNewEvent then stores the message in a static field, which the
 * host activity can read through getEventMsg once onSendEventClicked is called.
 */
package com.pritafen.app.view.fragments;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.model.MediaPostRequestModel;
import com.pritafen.app.model.MediaPostResponse;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.DateSetListener;
import com.pritafen.app.util.ShareEventLocationOnSelectListener;
import com.pritafen.app.util.imagepick.ImagePickHelper;
import com.pritafen.app.util.imagepick.OnImagePickedListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as both the image-pick callback and the date/time picker callback, so results
 * from those helpers land in this instance.
 */
public class AddEventFragment extends BaseFragment implements OnImagePickedListener, DateSetListener {


    @BindView(R.id.imgEventPic)
    ImageView imgEventPic;
    @BindView(R.id.imgAddEventPic)
    ImageView imgAddEventPic;

    @BindView(R.id.edtEventName)
    EditText edtEventName;
    @BindView(R.id.edtEventDate)
    TextView edtEventDate;
    @BindView(R.id.edtEventTime)
    TextView edtEventTime;
    @BindView(R.id.edtEventVenue)
    EditText edtEventVenue;
    @BindView(R.id.edtEventDesc)
    EditText edtEventDesc;
    @BindView(R.id.btnCreateEvent)
    TextView btnCreateEvent;


    /**
     * Context for toasts, pickers and resources. It is set in onCreateView and set again in
     * onResume.
     */
    private Context fContext;

    private Unbinder unbinder;
    /**
     * Form values captured by isValid and passed to createNewEvent. sEventTime instead holds the
     * raw colon-separated time string from the time picker.
     */
    private String sEventName="";
    private String sEventDate = "";
    private String sEventTime = "";
    private String sEventVenue="";
    private String sEventDesc="";

    /**
     * Server file id and file path of the uploaded picture, filled by sendAttachmentToServer. An
     * empty eventImageId makes isValid fail.
     */
    private String eventImageId = "";
    /**
     * Encoded 64x64 thumbnail of the picked image, set in onImagePicked.
     */
    private String thumbnailString = "";
    private String eventImgAttachment = "";

    /**
     * Auth key read from the App store in onViewCreated and sent with the image upload.
     */
    private String auth = "";

    /**
     * Static, so the last built event message outlives this fragment and is shared by every
     * instance. It is read through getEventMsg.
     */
    static QBChatMessage chatEventMessage;

    /**
     * The host activity, cast in onViewCreated. It is told through onSendEventClicked once an
     * event is saved.
     */
    private ShareEventLocationOnSelectListener shareEventOnSelectListener;

    /**
     * Request code handed to ImagePickHelper and checked in onImagePicked, so that only this
     * request's result is handled.
     */
    static final int REQUEST_CODE_ATTACHMENT = 722;

    public AddEventFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so no layout params from a container are applied to the root.
        View view = inflater.inflate(R.layout.activity_add_event_new, null);
        unbinder =  ButterKnife.bind(this, view);
        fContext = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Clears values left from an earlier view of this same instance, so a recreated view
        // starts with an empty form and no image id.
        sEventName = "";
        sEventDate = "";
        sEventTime = "";
        sEventVenue = "";
        sEventDesc = "";
        eventImageId = "";

        // Throws ClassCastException if the host activity does not implement
        // ShareEventLocationOnSelectListener.
        shareEventOnSelectListener = (ShareEventLocationOnSelectListener) getActivity();
        auth = App.getInstance().getValue(Constants.authKey, String.class);
    }

    @OnClick(R.id.imgAddEventPic)
    public void setEventImage(){
        // Asks for camera and both storage permissions at once. Picking starts only when all three
        // are granted.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Collects granted permission names without duplicates before the contains
                        // checks below.
                        List<String> allowedPermissions = new ArrayList<>();
                        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                            if (!allowedPermissions.contains(response.getPermissionName()))
                                allowedPermissions.add(response.getPermissionName());
                        }
                        // If none are granted, warn and stop. If some but not all are granted, the
                        // else branch below shows the same warning.
                        if(allowedPermissions.size() == 0){
                            Toast.makeText(getActivity(),fContext.getResources().getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (allowedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                allowedPermissions.contains(Manifest.permission.CAMERA) &&
                                allowedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            ImagePickHelper imagePickHelper = new ImagePickHelper();
                            imagePickHelper.pickAnImage("Event", AddEventFragment.this, REQUEST_CODE_ATTACHMENT);

                        }
                        else {
                            Toast.makeText(getActivity(),fContext.getResources().getString(R.string.permission_denied),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing any rationale to the user.
                        token.continuePermissionRequest();
                    }

                }).check();

    }


    @OnClick(R.id.edtEventDate)
    public void setEventDate(){
        // Clears the chosen time first, because OnTimeSelected checked it against the old date,
        // and a different date changes whether that time is accepted.
        clearSelectedEventTime();
        CommonUtils.datePicker(fContext,0,this);
    }

    @OnClick(R.id.edtEventTime)
    public void setEventTime(){
        // A time can only be picked once a date is set, since OnTimeSelected parses the date field
        // to decide whether the time lies ahead.
        if(!edtEventDate.getText().toString().equals("")) {
            CommonUtils.timePicker(fContext, this);
        }else{
            Toast.makeText(fContext,fContext.getResources().getString(R.string.select_Date), Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.btnCreateEvent)
    public void createEvent(){
        // Connectivity is checked before validation, so isValid only runs when online.
        if (CommonUtils.isNetConnected(getActivity())) {
            if (isValid()) {
                createNewEvent();
            }
        } else {
            Toast.makeText(getActivity(), fContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Closes any progress dialog still shown by an upload or create call that has not
        // returned.
        CommonUtils.closeProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the hosting activity each time the fragment resumes.
        fContext = getActivity();
    }

    @Override
    public void onImagePicked(int requestCode, File file) {
        if (requestCode == REQUEST_CODE_ATTACHMENT) {
            MediaPostRequestModel sendAttachReq = null;
            // The limit is anything above 10 MB, that is above 10,485,760 bytes. For example,
            // 12,582,912 bytes is 12,288 KB, which is 12 MB, so that file is rejected.
            double bytes = file.length();

            double kilobytes = (bytes / 1024);
            double megabytes = (kilobytes / 1024);

            if (megabytes > 10) {
                Toast.makeText(getActivity(), fContext.getResources().getString(R.string.valid_image), Toast.LENGTH_SHORT).show();

            } else {
                // Compresses first. The thumbnail, the upload and the later local copy all use the
                // compressed file, not the picked one.
                File compressedImgFile = CommonUtils.compressImage(fContext,file);

                // Decodes the compressed file, crops it to a 64x64 thumbnail and encodes it to a
                // string.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(compressedImgFile.getPath()), 64, 64);
                thumbnailString = CommonUtils.encodeImage(bitmap);

                String selectedImagePath = compressedImgFile.getPath();
                // The request model is only built for a non-empty path.
                if (selectedImagePath != null && !selectedImagePath.equals(""))
                {
                    sendAttachReq = new MediaPostRequestModel(selectedImagePath);
                    Log.e("Uri model", sendAttachReq.toString());
                }

                // Connectivity is checked again because the upload needs the network.
                if (CommonUtils.isNetConnected(getActivity())) {
                    sendAttachmentToServer(auth, sendAttachReq, "photo",compressedImgFile);
                } else {
                    Toast.makeText(getActivity(),fContext.getResources().getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onImagePickClosed(int requestCode) {

    }

    @Override
    public void onImagePickError(int requestCode, Exception e) {

    }


    // Check validation
    private boolean isValid() {

        // Reads the form into the s* fields. The stored date is what
        // CommonUtils.getTimeStampDateString returns for the date text, a space and the raw
        // sEventTime, so a cleared time still leaves just the date and a trailing space.
        boolean isValid = false;
        sEventName = edtEventName.getText().toString();
        sEventDate = CommonUtils.getTimeStampDateString(edtEventDate.getText().toString()+ " " +sEventTime);
        sEventVenue = edtEventVenue.getText().toString();
        sEventDesc = edtEventDesc.getText().toString();

        Log.e("sEventName :", sEventName);
        Log.e("sEventDate :", sEventDate);
        Log.e("sEventVenue :", sEventVenue);
        Log.e("sEventDesc :", sEventDesc);


        // An empty eventImageId also fails here, so the picture must be uploaded before an event
        // can be created.
        if (sEventName.equals("")  || sEventDate.equals("") || sEventVenue.equals("") || sEventDesc.equals("") || eventImageId.equals("")) {
            Toast.makeText(fContext, fContext.getResources().getString(R.string.all_fields_man), Toast.LENGTH_SHORT).show();

        } else {
            isValid = true;
        }
        return isValid;
    }

    private void createNewEvent() {

        // The dialog is closed in both callbacks below.
        CommonUtils.showProgressDialog(fContext);
        QBCustomObject qbCustomObject = QBCustomObjectsUtils.createCustomObjectEvent(sEventName, sEventVenue,sEventDesc, eventImageId, sEventDate, eventImgAttachment);

        QBCustomObjects.createObject(qbCustomObject).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject co, Bundle bundle) {
                CommonUtils.closeProgressDialog();

                // The id comes from the saved object's permission record. The name and date are
                // read back from the stored fields, and the +"" turns a missing field into the
                // text "null".
                String eventId = String.valueOf(co.getPermission().getCustomObjectId());
                String eventName =  co.getFields().get(QBCustomObjectsUtils.Event_Name)+"";
                String eventDate =  co.getFields().get(QBCustomObjectsUtils.Event_Date)+"";
                createEventMsg(eventId,eventName,eventDate);

                // The activity is notified only after the message is built, so getEventMsg already
                // returns this event's message.
                shareEventOnSelectListener.onSendEventClicked();
            }

            @Override
            public void onError(QBResponseException e) {
                // On failure the error is only logged: no message is built and the activity is not
                // notified.
                CommonUtils.closeProgressDialog();
                Log.e("CO Event err : ", "" + e);
            }
        });

    }


    /**
     * Builds the shared-event chat message. It carries one photo attachment with the uploaded file
     * id and path, a fixed body, and custom properties for the event id, name, date and image
     * path.
     */
    public void createEventMsg(String eventId,String eventName,String eventDate) {

        Log.e("eventId ", eventId);
        if(eventId!=null && eventImgAttachment!=null) {
            QBAttachment attachment = new QBAttachment("photo");
            attachment.setId(eventImageId);
            attachment.setUrl(eventImgAttachment);
            chatEventMessage = new QBChatMessage();
            chatEventMessage.addAttachment(attachment);
            chatEventMessage.setBody(Constants.CHAT_SHARE_EVENT_MSG_BODY);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED, "EventAttached");
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_ID, eventId);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_NAME, eventName);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_DATE_TIME, eventDate);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_URL, eventImgAttachment);
            // Sets the save_to_history property, which QuickBlox uses to keep a message in the
            // dialog's history.
            chatEventMessage.setProperty("save_to_history", "1");
            // The sent time is in whole seconds, for example 1,234,567 ms becomes 1,234.
            chatEventMessage.setDateSent(System.currentTimeMillis() / 1000);

            Log.e("chatEventMessage", "" + chatEventMessage);
        }

    }
    public void sendAttachmentToServer(final String authKey, final MediaPostRequestModel mediaPostRequestModel, String msgType, final File compressedImgFile) {
        CommonUtils.showProgressDialog(getActivity());
        // The upload runs on an IO thread and both callbacks run on the main thread, so they can
        // touch the views and show toasts.
        new DataManager().getMediaObservable(authKey, mediaPostRequestModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Consumer<MediaPostResponse>() {
                               @Override
                               public void accept(MediaPostResponse response) throws Exception {

                                   CommonUtils.closeProgressDialog();
                                   if (response != null) {
                                       if (response.getData() != null) {
                                           // A file id of 0 leaves eventImageId as it was. With no
                                           // earlier successful upload, validation then keeps
                                           // failing.
                                           if (response.getData().getFileId() != 0)
                                               eventImageId = String.valueOf(response.getData().getFileId());
                                           if (response.getData().getFile_Path() != null) {
                                               eventImgAttachment = response.getData().getFile_Path();
                                           }

                                           // Copies the compressed image into the app's private
                                           // image folder, named by the file id plus the
                                           // saved-image extension, then deletes the temporary
                                           // compressed file.
                                           File imageFile = new File(
                                                   "/data/data/"
                                                           + App.getInstance().getPackageName()
                                                           + "/app_PritafenDir/Image/"
                                                           + eventImageId + Constants.SAVE_IMAGES_FILE_EXTENSION
                                           );
                                           try {
                                               CommonUtils.copyFile(compressedImgFile,imageFile);
                                           } catch (IOException e) {
                                               e.printStackTrace();
                                           }

                                           // Delete the compressed temporary file
                                           Boolean delValue = compressedImgFile.delete();

                                           // Stops if the view was destroyed while the upload ran,
                                           // since unbind has then set the bound views to null.
                                           if (getView() == null) return;
                                           imgEventPic.setVisibility(View.VISIBLE);
                                           try{
                                               // Glide loads the local copy into the preview. Both
                                               // listener paths close the dialog and return false,
                                               // so Glide still does its default handling.
                                               Glide.with(fContext)
                                                       .load(imageFile)
                                                       .apply(RequestOptions.centerCropTransform())
                                                       .listener(new RequestListener<Drawable>() {
                                                           @Override
                                                           public boolean onLoadFailed(GlideException e, Object model, Target<android.graphics.drawable.Drawable> target, boolean isFirstResource) {
                                                               CommonUtils.closeProgressDialog();
                                                               return false;
                                                           }

                                                           @Override
                                                           public boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, Target<android.graphics.drawable.Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                               CommonUtils.closeProgressDialog();
                                                               return false;
                                                           }
                                                       })
                                                       .into(imgEventPic);
                                           } catch(Exception e){
                                               e.printStackTrace();
                                           }
                                       } else {
                                           // With no data, only a message containing Invalid Auth
                                           // Key produces a toast. Any other message shows
                                           // nothing.
                                           if (response.getMessage() != null) {

                                               if (response.getMessage().contains("Invalid Auth Key.")) {
                                                   Toast.makeText(fContext,"Invalid Auth Key.", Toast.LENGTH_SHORT).show();
                                               }
                                           }
                                       }
                                   }
                               }
                           },

                           new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // Any upload error closes the dialog and shows the throwable's
                                   // message.
                                   CommonUtils.closeProgressDialog();
                                   Toast.makeText(fContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                               }

                           }
                );
    }
    /**
     * Returns the message from the most recent successful createNewEvent of any instance, or null
     * before one.
     */
    public static QBChatMessage getEventMsg() {
        return chatEventMessage;
    }



    @Override
    public void OnDateSelected(String selectedDate, int selectedPos) {
        edtEventDate.setText(selectedDate);
    }

    @Override
    public void OnTimeSelected(String selectedTime) {

        // Parses hours and minutes from the colon-separated string. The time is shown only if the
        // chosen date is after today, or is today and passes the check below.
        String[] timeArray = selectedTime.split(":");
        int hours = Integer.parseInt(timeArray[0]);
        int mins = Integer.parseInt(timeArray[1]);

        Log.e("hours : mins", hours+" : "+ mins);

        // Both dates use the same dd-MM-yyyy pattern. Formatting now and parsing it back drops the
        // time of day, so a selection of today compares equal to today.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String selectedDate = edtEventDate.getText().toString();

        Date strDate = null;
        Date currentDate = null;

        try {
            strDate = sdf.parse(selectedDate);
            currentDate = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("Current date", ""+currentDate);

        if (currentDate.equals(strDate)){
            Log.e(" date equal", currentDate+" "+strDate);

            Calendar c = Calendar.getInstance();
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMin = c.get(Calendar.MINUTE);

            // Require the selected time to be more than 30 minutes after now
            int currentMinNext = currentMin+30;
            // Worked example at 14:20: currentMinNext is 50, so 15:00 passes on the hour and 14:55
            // passes on the minutes, while 14:45 and 13:59 are rejected.
            if(hours> currentHour){
                displayTimeFormat(selectedTime);
            }
            else if(hours==currentHour && mins>currentMinNext){
                displayTimeFormat(selectedTime);
            }else {
                Toast.makeText(fContext, fContext.getResources().getString(R.string.select_time), Toast.LENGTH_LONG).show();
            }


        }else if(strDate.after(currentDate)) {
            Log.e(" date after", currentDate + " " + strDate);
            displayTimeFormat(selectedTime);
        }

    }


    /**
     * Converts 24-hour input to 12-hour display, for example 13:05 to 1:05 PM, 0:07 to 12:07 AM,
     * 12:30 to 12:30 PM and 9:5 to 9:05 AM. The raw string is kept in sEventTime for isValid.
     */
    private void displayTimeFormat(String selectedTime){

        String[] timeArray = selectedTime.split(":");
        int hours = Integer.parseInt(timeArray[0]);
        int mins = Integer.parseInt(timeArray[1]);

        String day = "AM";

        int time_format = hours;
        if (time_format > 12) {
            time_format -= 12;
            day = "PM";

        } else if (time_format == 0) {
            time_format += 12;

        }else if (time_format == 12){
            day = "PM";
        }
        String min = mins < 10 ? "0" + mins : mins + "";

        sEventTime = selectedTime;

        edtEventTime.setText(time_format + ":" + min + " " + day);
    }

    /**
     * Empties both the stored time and its field, so isValid sees no time until a new one is
     * chosen.
     */
    private void clearSelectedEventTime(){
        sEventTime = "";
        edtEventTime.setText("");
    }
}
