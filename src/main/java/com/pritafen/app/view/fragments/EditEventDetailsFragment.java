/*
 * Loads one stored event by the id passed in the fragment's arguments, fills the shared
 * create-event form with its fields, and writes the edited fields back to the same QuickBlox
 * custom object. onViewCreated reads the auth key and event id and calls getEventDtls, which keeps
 * the fetched object in coEditEvent and shows its image from a local cache file or its remote URL.
 * Picking an image goes through a Dexter permission check, the picker, onImagePicked and
 * sendAttachmentToServer, which set eventImageId and fileUrl from the upload response. The update
 * button runs isValid and then updateEvent, which needs coEditEvent, so the load must have
 * succeeded first.
 */
package com.pritafen.app.view.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.pritafen.app.util.imagepick.ImagePickHelper;
import com.pritafen.app.util.imagepick.OnImagePickedListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import io.reactivex.Observable;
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
import java.util.HashMap;
import java.util.List;

public class EditEventDetailsFragment extends BaseFragment implements OnImagePickedListener, DateSetListener {

    /**
     * Passed to ImagePickHelper and checked in onImagePicked, so only results from this picker
     * request are handled.
     */
    private final static int REQUEST_CODE_ATTACHMENT = 722;
    /**
     * Used for toasts, dialogs, pickers and Glide; set again in onResume so it follows the current
     * host activity.
     */
    private Context fContext;
    private Unbinder unbinder;
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.imgEventPic)
    ImageView imgEventPic;

    @BindView(R.id.imgAddEventPic)
    ImageView imgAddEventPic;

    @BindView(R.id.imgEventTime)
    ImageView imgEventTime;

    @BindView(R.id.imgLocation)
    ImageView imgLocation;

    @BindView(R.id.imgEventDate)
    ImageView imgEventDate;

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
     * Set only when the load succeeds; updateEvent replaces its fields and sends it back, so its
     * id decides which record is changed.
     */
    private QBCustomObject coEditEvent;

    private String sEventName = "";
    private String sEventDate = "";
    /**
     * Holds the raw 24-hour "H:m" text: displayTimeFormat sets it and clearSelectedEventTime
     * empties it; isValid joins it to the date text.
     */
    private String sEventTime = "";
    private String sEventVenue = "";
    private String sEventDesc = "";
    static QBChatMessage chatEventMessage;
    /**
     * File id of the event image; empty means no image, and isValid then rejects the form. It
     * comes from the loaded Uploaded_ID field or from a new upload.
     */
    private String eventImageId = "";
    private String updatedEventtUrl = "";
    private QBAttachment eventImgAttachment = null;
    private String thumbnailString = "";
    /**
     * Read in onViewCreated and sent with each image upload.
     */
    private String auth = "";
    /**
     * Remote path of the event image, taken from the loaded Event_Url field or the upload
     * response, and saved back as Event_Url on update.
     */
    private String fileUrl = "";
    private String event_ID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_add_event_new, null);
        unbinder = ButterKnife.bind(this, v);
        fContext = getActivity();

        // The host activity's layout must contain toolbar_child with txtCreate and imgShare;
        // otherwise findViewById returns null and this throws. Both actions are hidden because
        // this screen saves through its own button.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar_child);
        final TextView txtCreate = toolbar.findViewById(R.id.txtCreate);

        final ImageView imgShare = toolbar.findViewById(R.id.imgShare);
        imgShare.setVisibility(View.GONE);
        txtCreate.setVisibility(View.GONE);

        // A posted Runnable runs after the current pass, even with a delay of 0, so the scroll
        // happens once the form has been laid out.
        scrollView.postDelayed(new Runnable() {
            @Override

            public void run() {
                // The view may be gone by then, its fields unbound.
                if (scrollView != null) scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 0);

        return v;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        auth = App.getInstance().getValue(Constants.authKey, String.class);

        imgEventDate.setVisibility(View.VISIBLE);
        imgEventTime.setVisibility(View.VISIBLE);
        imgLocation.setVisibility(View.VISIBLE);

        // Reset on each new view so values from an earlier view of the same fragment don't carry
        // over; the image id stays empty until the load or an upload sets it.
        sEventName = "";
        sEventDate = "";
        sEventTime = "";
        sEventVenue = "";
        sEventDesc = "";
        eventImageId = "";

        // The arguments must be present; without them getArguments() returns null and this throws.
        event_ID = getArguments().getString("event_id");

        // The create-event layout is reused, so the button is relabelled for editing.
        btnCreateEvent.setText("UPDATE");
        imgEventPic.setVisibility(View.VISIBLE);
        // The load is asynchronous; the form stays empty until its onSuccess runs.
        getEventDtls();
    }

    @OnClick(R.id.imgAddEventPic)
    public void setEventImage() {

        // All three permissions are requested together, and the picker opens only when every one
        // of them is granted.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        // Granted names are collected without duplicates. An empty list and a
                        // partial grant both end in the same toast.
                        List<String> permissionResponseList = new ArrayList<>();
                        for (PermissionGrantedResponse grantedResponse : report.getGrantedPermissionResponses()) {
                            if (!permissionResponseList.contains(grantedResponse.getPermissionName())) {
                                permissionResponseList.add(grantedResponse.getPermissionName());
                            }
                        }

                        if (permissionResponseList.size() == 0) {

                            Toast.makeText(getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();

                        } else {

                            if (permissionResponseList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && permissionResponseList.contains(Manifest.permission.CAMERA)
                                    && permissionResponseList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                ImagePickHelper imagePickHelper = new ImagePickHelper();
                                imagePickHelper.pickAnImage("", EditEventDetailsFragment.this, REQUEST_CODE_ATTACHMENT);

                            } else {

                                Toast.makeText(getActivity(), "Sorry!!! Permission Denied", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing lets the system permission dialog appear without a custom
                        // rationale first.
                        token.continuePermissionRequest();
                    }
                })
                .check();

    }

    @OnClick(R.id.edtEventDate)
    public void setEventDate() {
        // The time check in OnTimeSelected depends on the chosen date, so any earlier time is
        // cleared whenever the date is about to change.
        clearSelectedEventTime();
        CommonUtils.datePicker(fContext, 0, this);
    }

    @OnClick(R.id.edtEventTime)
    public void setEventTime() {
        // The picked value arrives in OnTimeSelected, which checks it before showing it.
        CommonUtils.timePicker(fContext, this);
    }

    @OnClick(R.id.btnCreateEvent)
    public void createEvent() {

        // Offline, only a toast is shown; nothing is validated or saved.
        if (CommonUtils.isNetConnected(getActivity())) {

            if (isValid()) {
                updateEvent();
            }

        } else {

            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field to null, so async callbacks that finish later must
        // check getView() or the field first. The progress dialog is closed so it does not outlive
        // the view.
        unbinder.unbind();
        CommonUtils.closeProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        fContext = getActivity();
    }

    @Override
    public void onImagePicked(int requestCode, File file) {

        if (requestCode == REQUEST_CODE_ATTACHMENT) {
            MediaPostRequestModel mediaPostModel = null;
            // Example: 12,582,912 bytes is 12,288 KB, which is 12 MB, so the file is rejected.
            // Exactly 10,485,760 bytes gives 10.0 MB and passes, because the test is a strict >.
            double bytes = file.length();
            double kilobytes = (bytes / 1024);

            double megabytes = (kilobytes / 1024);

            if (megabytes > 10.00) {

                Toast.makeText(getActivity(), "Image should less than 10MB", Toast.LENGTH_SHORT).show();
            } else {

                // The compressed copy is what gets decoded, thumbnailed and uploaded.
                File compressedFile = CommonUtils.compressImage(fContext, file);
                String compressedImage = compressedFile.getPath();

                Bitmap bmp = BitmapFactory.decodeFile(compressedImage);
                // extractThumbnail centre-crops to 64×64 before the bitmap is encoded into
                // thumbnailString.
                bmp = ThumbnailUtils.extractThumbnail(bmp, 64, 64);

                thumbnailString = CommonUtils.encodeImage(bmp);

                if (compressedImage != null && !compressedImage.equals("")) {
                    mediaPostModel = new MediaPostRequestModel(compressedImage);
                    Log.e("Uri model", "" + mediaPostModel.toString());
                }

                // Offline, the picked image is dropped, and eventImageId and fileUrl keep their
                // previous values.
                if (CommonUtils.isNetConnected(getActivity())) {
                    sendAttachmentToServer(auth, mediaPostModel, "photo", compressedFile);

                } else {
                    Toast.makeText(getActivity(), "No Internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Errors from the picker are ignored; the form keeps its current image.
     */
    @Override
    public void onImagePickError(int requestCode, Exception e) {

    }

    @Override
    public void onImagePickClosed(int requestCode) {

    }

    /**
     * Loads a local image file into imgEventPic, centre-cropped. Both listener methods close the
     * progress dialog opened for the upload and return false, so Glide still does its own success
     * or failure handling.
     */
    public void showImage(File compressedImgFile) {

        try {
            Glide.with(fContext).load(compressedImgFile)
                    .apply(RequestOptions.centerCropTransform())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            CommonUtils.closeProgressDialog();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            CommonUtils.closeProgressDialog();
                            return false;
                        }
                    })
                    .into(imgEventPic);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public void sendAttachmentToServer(String authKey, MediaPostRequestModel postRequestModel, String fileType, File eventImg) {

        // The dialog is closed by either consumer below, and again by showImage's listener when
        // the image is displayed.
        CommonUtils.showProgressDialog(getActivity());
        DataManager dataManager = new DataManager();
        Observable<MediaPostResponse> observable = dataManager.getMediaObservable(authKey, postRequestModel);

        // The request runs on the io scheduler and results come back on the main thread, where
        // views can be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MediaPostResponse>() {
                    @Override
                    public void accept(MediaPostResponse mediaPostResponse) throws Exception {
                        Log.e("Response : ", "Completed");
                        CommonUtils.closeProgressDialog();

                        if (mediaPostResponse != null) {

                            Log.e("Response : ", "" + mediaPostResponse.toString());

                            if (mediaPostResponse.getData() != null) {

                                // These values replace any earlier ones and are only saved by the
                                // next update.
                                eventImageId = String.valueOf(mediaPostResponse.getData().getFileId());
                                fileUrl = String.valueOf(mediaPostResponse.getData().getFile_Path());

                                // The copy is named by the server file id, which is the same path
                                // getEventDtls looks for, so a later load can show the image
                                // without downloading it.
                                File imageFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/"
                                        + mediaPostResponse.getData().getFileId()
                                        + Constants.SAVE_IMAGES_FILE_EXTENSION);

                                try {
                                    CommonUtils.copyFile(eventImg, imageFile);
                                    Log.e("file copy ", "success");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e("file copy ", "exception " + e.toString());
                                }
                                // The compressed source is deleted after the copy attempt,
                                // whatever its outcome.
                                boolean result = eventImg.delete();
                                Log.e("File isDeleted", "" + result);

                                // The upload may finish after the view is destroyed, when the
                                // bound views are already null.
                                if (getView() == null) return;
                                imgEventPic.setVisibility(View.VISIBLE);

                                try {
                                    showImage(imageFile);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (mediaPostResponse.getMessage() != null) {

                                // Only this message gets a toast; any other message in a response
                                // without data is dropped silently.
                                if (mediaPostResponse.getMessage().contains("Invalid Auth Key.")) {

                                    Toast.makeText(fContext, "Invalid Auth Key.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtils.closeProgressDialog();
                        Log.e("Response : ", "" + throwable.getMessage());
                        Toast.makeText(fContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void OnDateSelected(String dateString, int datePickerType) {
        // The text is stored as given; OnTimeSelected and isValid parse it later. The picker type
        // argument is not used here.
        edtEventDate.setText(dateString);
    }

    @Override
    public void OnTimeSelected(String timeString) {

        // The time is read as 24-hour "H:m".
        String time[] = timeString.split(":");
        // Integer.parseInt throws NumberFormatException on a part that is not a number.
        int hrs = Integer.parseInt(time[0]);
        int mins = Integer.parseInt(time[1]);

        Log.e("hours : mins", hrs + " : " + mins);

        // Both dates are parsed from "dd-MM-yyyy" text, so the comparison is by day only. Without a
        // date in that format (none loaded or picked yet) the picked time is ignored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = edtEventDate.getText().toString();
        Date selectedDate = null, currentTime = null;
        try {
            selectedDate = simpleDateFormat.parse(currentDate);
            currentTime = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        Log.e("Current date", "" + currentTime);
        // Example: at 14:10 on the chosen day, 15:05 passes on the hour. 14:45 passes because 45 >
        // 10 + 30 = 40, while 14:35 is refused. From minute 30 onward the same hour can never
        // pass.
        if (currentTime.equals(selectedDate)) {
            Log.e(" date equal", currentTime + " " + selectedDate);

            Calendar c = Calendar.getInstance();
            if (hrs > c.get(Calendar.HOUR_OF_DAY)) {
                displayTimeFormat(timeString);
            } else if (hrs == c.get(Calendar.HOUR_OF_DAY)
                    && mins > c.get(Calendar.MINUTE) + 30) {
                displayTimeFormat(timeString);
            } else
                Toast.makeText(fContext, "Please select valid time", Toast.LENGTH_LONG).show();
        } else if (selectedDate.after(currentTime)) {
            Log.e(" date after", currentTime + " " + selectedDate);
            displayTimeFormat(timeString);
        }
    }

    /**
     * Converts 24-hour "H:m" text to "h:mm AM/PM" for display and keeps the raw text for saving.
     * Examples: "0:5" becomes "12:05 AM", "12:30" becomes "12:30 PM", and "18:7" becomes "6:07
     * PM".
     */
    private void displayTimeFormat(String timeString) {
        Log.e("time", timeString);

        String time[] = timeString.split(":");
        int hours = Integer.parseInt(time[0]);
        int minutes = Integer.parseInt(time[1]);
        String mins;

        String timeSet = "AM";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
        } else if (hours == 12)
            timeSet = "PM";

        if (minutes < 10)
            mins = "0" + minutes;
        else mins = String.valueOf(minutes);
        sEventTime = timeString;

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(mins).append(" ").append(timeSet).toString();
        edtEventTime.setText(aTime);
    }

    /**
     * Clears both the stored raw time and the shown text, so isValid cannot use a time picked for
     * another date.
     */
    private void clearSelectedEventTime() {
        sEventTime = "";
        edtEventTime.setText("");
    }

    private boolean isValid() {

        sEventName = edtEventName.getText().toString();
        // The date text and the raw time are joined, e.g. "25-12-2030 18:7", before CommonUtils
        // turns them into the stored date string; an empty result fails the check below.
        sEventDate = CommonUtils.getTimeStampDateString(edtEventDate.getText().toString()
                + " " + sEventTime);
        sEventVenue = edtEventVenue.getText().toString();
        sEventDesc = edtEventDesc.getText().toString();

        Log.e("sEventName :", sEventName);
        Log.e("sEventDate :", sEventDate);
        Log.e("sEventVenue :", sEventVenue);
        Log.e("sEventDesc :", sEventDesc);

        boolean ok = true;
        // Every field, including the image id, is required; a single toast covers any missing one.
        if (sEventName.equals("") || sEventDate.equals("") ||
                sEventVenue.equals("") || sEventDesc.equals("")
                ||
                eventImageId.equals("")) {

            ok = false;
            Toast.makeText(fContext, "All Fields are mandatory", Toast.LENGTH_SHORT).show();
        }
        return ok;
    }


    // Loads the event's custom object and fills the form with its fields
    private void getEventDtls() {
        CommonUtils.showProgressDialog(fContext);
        StringifyArrayList<String> eventID = new StringifyArrayList<>();
        eventID.add(event_ID);
        // The request is for one object, looked up by its id in the event class.
        QBCustomObjects.getObjectsByIds(QBCustomObjectsUtils.CLASS_NAME, eventID).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle args) {

                // If the view is already gone, onDestroyView has closed the dialog and the fields
                // are null, so nothing is filled.
                if (getView() == null) return;
                CommonUtils.closeProgressDialog();
                Log.e(">> cos event : ", "" + qbCustomObjects);
                // Only the first returned object is edited; an event deleted meanwhile leaves the form empty.
                if (qbCustomObjects.isEmpty()) return;
                coEditEvent = qbCustomObjects.get(0);

                // The name, venue, date and description fields must be present; a missing one
                // makes toString() throw here.
                edtEventName.setText(qbCustomObjects.get(0).getFields().get(
                        QBCustomObjectsUtils.Event_Name).toString());

                edtEventVenue.setText(qbCustomObjects.get(0).getFields().get(
                        QBCustomObjectsUtils.Event_Venu).toString());

                // The date field holds numeric timestamp text; it is parsed as a double and
                // truncated to long.
                double startTimeStamp = Double.parseDouble(qbCustomObjects.get(0).getFields().get(
                        QBCustomObjectsUtils.Event_Date).toString());

                String[] eventDateTime = CommonUtils.getEventDateTime((long) startTimeStamp);
                edtEventDate.setText(eventDateTime[0]);
                // Element 0 fills the date. displayTimeFormat reads only the first two
                // ':'-separated parts, so the appended ":00" is used as minutes only when element
                // 1 contains no ':'. This call also sets sEventTime, so an unchanged time is saved
                // again as it was.
                displayTimeFormat(eventDateTime[1] + ":00");

                edtEventDesc.setText(qbCustomObjects.get(0).getFields().get(
                        QBCustomObjectsUtils.Event_Desc).toString());

                Object uploadedId = qbCustomObjects.get(0).getFields().get(
                        QBCustomObjectsUtils.Uploaded_ID);
                eventImageId = uploadedId == null ? "" : uploadedId.toString();

                // Uploaded_ID names the cached image file. An event without one has no file (id 0)
                // and keeps eventImageId empty, so an image must be picked before updating.
                int fileId = eventImageId.equals("") ? 0 : Integer.parseInt(eventImageId);

                // Concatenating with "" turns the field value into text.
                fileUrl = qbCustomObjects.get(0).getFields().get(
                        QBCustomObjectsUtils.Event_Url) + "";

                File imageFile = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/"
                        + fileId + Constants.SAVE_IMAGES_FILE_EXTENSION);

                // A cached local copy is shown if it exists; otherwise the remote URL, if any, is
                // loaded.
                if (imageFile.exists())
                    try {
                        if (imgEventPic != null) {
                            showImage(imageFile);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                else {
                    if (fileUrl != null && !fileUrl.equals("")) {

                        try {
                            Glide.with(fContext).load(fileUrl)
                                    .apply(RequestOptions.centerCropTransform())
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // Both listener methods return false so Glide does its
                                            // default handling; the dialog was already closed in
                                            // onSuccess.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            return false;
                                        }
                                    })
                                    .into(imgEventPic);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(QBResponseException e) {

                Log.e(">> co event errors: ", "" + e);
                CommonUtils.closeProgressDialog();
            }
        });

    }

    private void updateEvent() {
        CommonUtils.showProgressDialog(fContext);

        // All six fields are rebuilt from the values isValid just read, plus the current image id
        // and URL.
        HashMap<String, Object> data = new HashMap<>();

        data.put(QBCustomObjectsUtils.Event_Name, sEventName);
        data.put(QBCustomObjectsUtils.Event_Venu, sEventVenue);
        data.put(QBCustomObjectsUtils.Event_Desc, sEventDesc);
        data.put(QBCustomObjectsUtils.Uploaded_ID, eventImageId);
        data.put(QBCustomObjectsUtils.Event_Date, sEventDate);
        data.put(QBCustomObjectsUtils.Event_Url, fileUrl);

        // Replaces the loaded object's fields while keeping its id, so the update goes to the same
        // record.
        coEditEvent.setFields(data);

        QBCustomObjects.updateObject(coEditEvent).performAsync(new QBEntityCallback<QBCustomObject>() {
            @Override
            public void onSuccess(QBCustomObject qbCustomObject, Bundle params) {
                Log.e("eventUpdate Success : ", "" + qbCustomObject);

                CommonUtils.closeProgressDialog();
                CommonUtils.alert("Event Updated Successly", fContext);
            }

            @Override
            public void onError(QBResponseException responseException) {

                Log.e("eventUpdate err : ", "" + responseException);
                CommonUtils.closeProgressDialog();
                // Every update error is reported with this one message, whatever its cause.
                Toast.makeText(fContext,
                        "You dont have permission to Edit", Toast.LENGTH_LONG).show();
            }
        });

    }
}
