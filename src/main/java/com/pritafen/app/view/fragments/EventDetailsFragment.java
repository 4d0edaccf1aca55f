/*
 * Shows one event that is stored as a QuickBlox custom object, with its date, venue, description,
 * owner and image, and tallies of who answered going, maybe or not going. onViewCreated reads the
 * event id from the arguments and starts two independent async requests: getEventDetails fills the
 * event views, and getEventStatus fills the counts and the user-id lists. Click handlers then use
 * the state those callbacks leave behind: eventUrl, sEventImgId, event_Name and event_DateTime for
 * sharing, the full image and the member lists. The toolbar belongs to the host activity, so
 * setToolbar re-applies its state on each resume and onDestroyView restores part of it.
 * createEventMsg stores a share message in a static field that any caller can read through
 * getEventMsg.
 */
package com.pritafen.app.view.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.FragmentUtils;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.util.ArrayList;

public class EventDetailsFragment extends BaseFragment {

    TextView txtEventName, txtEventLocation, txtEventDate, txtEventTime, txtEventDesc, txtMembersCountGoing, txtMembersCountMaybe, txtMembersCountNotGoing, txtEventOwner;

    RelativeLayout txtMembersCountGoingRel,txtMembersCountMaybeRel,txtMembersCountNotGoingRel;
    private LinearLayout menu_sub,llNext,secondaryTool,primaryTool,llName,llBack;
    ImageView imgEvent, imgEditEvent;
    private ImageView imgShare, imgNavigate, imgAttach, imgSearch;
    /**
     * Holds the Uploaded_ID field as text; because it is built by string concatenation, a missing
     * field becomes the text "null" rather than a null reference.
     */
    private String sEventImgId;
    /**
     * Filled by the getEventDetails callback and read later by the share button; event_DateTime
     * keeps the raw stored date text, not the formatted date and time.
     */
    private String event_ID, event_Name, event_DateTime;
    private TextView  txtCreate, txtDone, txtStatus,txtName;
    TextView txtGoing, txtMayb, txtNotGoing;
    /**
     * The three counts are incremented by getEventStatus and reset in onViewCreated; each count
     * rises together with an add to the matching list, so each count equals the size of its list.
     */
    private int countGoing=0, countMaybe=0, countNotGoing=0, currentUserID;
    private String answerStatus;
    /**
     * Starts empty so that showFullSizeImg, the share message and the member-list arguments
     * receive "" if they run before the details arrive.
     */
    private String eventUrl = "";
    private ArrayList<Integer> goingUsers;
    private ArrayList<Integer> maybeUsers;
    private ArrayList<Integer> notGoingUsers;
    private FragmentActivity activity;
    private QBAttachment eventImgAttachment;

    private Unbinder unbinder;
    private Context fContext;
    private DBHelper dbHelper;
    /**
     * Static, so the last message built by any instance outlives this fragment and stays readable
     * through getEventMsg.
     */
    static QBChatMessage chatEventMessage;

    File atchFile = null;

    public EventDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's XML layout_* attributes are not applied against a
        // container.
        View rootView = inflater.inflate(R.layout.activity_event_details, null);
        // The Unbinder is kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        fContext = getActivity();
        activity = getActivity();

        Toolbar toolbar;
        // The toolbar is looked up in the activity rather than in this fragment's view, so
        // visibility changes made here remain after the fragment is gone.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);

        primaryTool = (LinearLayout) toolbar.findViewById(R.id.primary_toolbar);
        secondaryTool = (LinearLayout) toolbar.findViewById(R.id.secondary_toolbar);
        secondaryTool.setVisibility(View.GONE);
        primaryTool.setVisibility(View.VISIBLE);
        // imgShare is searched in the whole activity, not only inside the toolbar.
        imgShare = (ImageView) getActivity().findViewById(R.id.imgShare);
        llBack = (LinearLayout) toolbar.findViewById(R.id.llBack);
        llName = (LinearLayout) toolbar.findViewById(R.id.llName);
        menu_sub = (LinearLayout) toolbar.findViewById(R.id.menu_sub);
        llNext = (LinearLayout) toolbar.findViewById(R.id.llNext);

        txtCreate = (TextView) toolbar.findViewById(R.id.txtCreate);
        txtDone = (TextView) toolbar.findViewById(R.id.txtDone);
        txtStatus = (TextView) toolbar.findViewById(R.id.txtStatus);

        imgSearch = (ImageView) toolbar.findViewById(R.id.imgSearch);
        imgNavigate = (ImageView) toolbar.findViewById(R.id.imgNavigate);
        imgAttach = (ImageView) toolbar.findViewById(R.id.imgAttach);
        txtName = (TextView) toolbar.findViewById(R.id.txtName);

        // Must run after the lookups above, because setToolbar uses those fields.
        setToolbar();

        // getOwnerName, which the details callback calls, reads contact names through this helper,
        // so it must exist before getEventDetails starts.
        dbHelper = new DBHelper(fContext);

        // The "event_id" argument is required; getArguments() returns null when no arguments were
        // set, which would throw here.
        event_ID = getArguments().getString("event_id");
        // Resetting here keeps a recreated view from adding to earlier tallies, because
        // getEventStatus only increments.
        countGoing = 0;
        countMaybe = 0;
        countNotGoing = 0;

        goingUsers = new ArrayList<>();
        maybeUsers = new ArrayList<>();
        notGoingUsers = new ArrayList<>();
        // The stored user id must be integer text; Integer.parseInt throws a NumberFormatException
        // otherwise.
        currentUserID = Integer.parseInt(App.getInstance().getValue(Constants.qbUserId,String.class));

        // Both requests are asynchronous and can finish in either order; only getEventDetails
        // opens the progress dialog.
        getEventDetails();
        getEventStatus();

        // Only the default for the field; the highlighted choice on screen comes from the server
        // answer through setRBMyAns.
        answerStatus = Constants.EVENT_STATUS_ANS_GOING;
        // Each answer handler enlarges its own label to 18 and colours it, shrinks the other two
        // to 14 in grey, then sends the answer. The counts and lists on screen are not changed
        // locally.
        txtGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerStatus = Constants.EVENT_STATUS_ANS_GOING;
                txtGoing.setTextSize(18);
                txtMayb.setTextSize(14);
                txtNotGoing.setTextSize(14);
                txtGoing.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtMayb.setTextColor(getResources().getColor(R.color.dark_gray));
                txtNotGoing.setTextColor(getResources().getColor(R.color.dark_gray));

                // The user id is read again as a string from App storage instead of using the
                // parsed currentUserID.
                QBCustomObjectsUtils.updateEventStatus(event_ID, App.getInstance().getValue(Constants.qbUserId,String.class), answerStatus);

            }
        });

        txtMayb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerStatus = Constants.EVENT_STATUS_ANS_MAYBE;
                txtMayb.setTextSize(18);
                txtGoing.setTextSize(14);
                txtNotGoing.setTextSize(14);
                txtMayb.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtGoing.setTextColor(getResources().getColor(R.color.dark_gray));
                txtNotGoing.setTextColor(getResources().getColor(R.color.dark_gray));
                QBCustomObjectsUtils.updateEventStatus(event_ID, App.getInstance().getValue(Constants.qbUserId, String.class), answerStatus);
            }
        });

        txtNotGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerStatus = Constants.EVENT_STATUS_ANS_NOTGOING;
                txtNotGoing.setTextSize(18);
                txtGoing.setTextSize(14);
                txtMayb.setTextSize(14);
                txtNotGoing.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txtGoing.setTextColor(getResources().getColor(R.color.dark_gray));
                txtMayb.setTextColor(getResources().getColor(R.color.dark_gray));
                QBCustomObjectsUtils.updateEventStatus(event_ID, App.getInstance().getValue(Constants.qbUserId, String.class), answerStatus);
            }
        });


        // What sharing does depends on which fragment currently sits in container_child.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                FragmentUtils.TRANSACTION_TYPE transactionType = null;
                if (activity.getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof EventDetailsFragment) {

                    // The message is built before the replace, so getEventMsg already returns it
                    // when the next screen opens.
                    createEventMsg(event_ID,event_Name,event_DateTime);

                    Bundle bundle;
                    bundle = new Bundle();
                    bundle.putString("whichFragListener", "EventDetailsFragment");
                    fragment = new ShareEventWithFrndGroupFragment();
                    fragment.setArguments(bundle);
                    transactionType = FragmentUtils.TRANSACTION_TYPE.REPLACE;
                    new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                            .setTransactionType(transactionType)
                            .shouldAddToBackstack(false)
                            .commit(activity);
                } else if (activity.getSupportFragmentManager().findFragmentById(R.id.container_child) instanceof MyEventsFragment) {
                    // When MyEventsFragment is the current fragment, the same button opens
                    // AddEventFragment instead.
                    fragment = new AddEventFragment();
                    transactionType = FragmentUtils.TRANSACTION_TYPE.REPLACE;
                    new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                            .setTag(fragment.getClass().getSimpleName())
                            .setTransactionType(transactionType)
                            .shouldAddToBackstack(false)
                            .commit(activity);
                }
            }
        });


    }


    /**
     * Opens the event image full size from eventUrl, which is still "" if the details have not
     * loaded; the back stack lets Back return here.
     */
    public void showFullSizeImg()
    {
        Bundle args = new Bundle();
        args.putString("imageUrl", eventUrl);

        Fragment fragment = new ShowImageFragment();
        fragment.setArguments(args);

        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                .setTag(fragment.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(getActivity());
    }


    /**
     * The toolbar title is changed and menu_sub and imgShare are hidden before the replace;
     * setToolbar restores them when this fragment resumes.
     */
    public void gotoEditEvent()
    {
        Bundle args = new Bundle();
        args.putString("event_id", event_ID);

        Fragment fragment = new EditEventDetailsFragment();
        txtName.setText("Update Event");
        menu_sub.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);
        fragment.setArguments(args);

        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                .setTag(fragment.getClass().getSimpleName())
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(getActivity());
    }

    /**
     * The decision rests on the count, not the list; for example, with 3 going answers it opens
     * the list with "3" and the localized "going" label, and with 0 it only shows a toast.
     */
    public void displayGoingUsers() {
       if(countGoing != 0) {
           gotoEventUsersList(goingUsers, String.valueOf(countGoing), fContext.getString(R.string.going));
       } else {
           Toast.makeText(fContext,"No Members",Toast.LENGTH_LONG).show();
       }
    }

    /**
     * Same pattern as displayGoingUsers, applied to the maybe count and list.
     */
    public void displayMaybeUsers() {
        if(countMaybe != 0) {
            gotoEventUsersList(maybeUsers, String.valueOf(countMaybe), fContext.getString(R.string.maybe));
        } else {
            Toast.makeText(fContext,"No Members",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as displayGoingUsers, applied to the not-going count and list.
     */
    public void displayNotGoingUsers() {
        if(countNotGoing != 0) {
            gotoEventUsersList(notGoingUsers, String.valueOf(countNotGoing), fContext.getString(R.string.not_going));
        } else {
            Toast.makeText(fContext,"No Members",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Re-reads the activity, rebuilds the DBHelper and re-applies the toolbar state, which other
     * screens such as the edit screen change.
     */
    @Override
    public void onResume() {
        super.onResume();
        fContext = getActivity();
        activity = getActivity();
        dbHelper = new DBHelper(fContext);
        setToolbar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Bindings are released first; the toolbar changes below act on activity-owned views, so
        // they still work after the unbind.
        unbinder.unbind();
        menu_sub.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.GONE);
        // Closes a progress dialog that a still-pending details request may have left open.
        CommonUtils.closeProgressDialog();
    }

    /**
     * Puts the shared activity toolbar in the event-details state: title shown, create, done,
     * status and attach hidden, menu and share shown.
     */
    private void setToolbar() {
        txtCreate.setVisibility(View.GONE);
        llName.setVisibility(View.VISIBLE);
        txtName.setVisibility(View.VISIBLE);
        txtStatus.setVisibility(View.GONE);
        txtDone.setVisibility(View.GONE);
        txtName.setText("Event Details");
        imgAttach.setVisibility(View.GONE);
        menu_sub.setVisibility(View.VISIBLE);
        imgShare.setVisibility(View.VISIBLE);

    }

    /**
     * Asks for the event by its id and uses only the first object returned; the progress dialog
     * opened here is closed on each path of the callback.
     */
    private void getEventDetails() {
        CommonUtils.showProgressDialog(fContext);
        StringifyArrayList<String> ids = new StringifyArrayList<>();
        ids.add(event_ID);
        QBCustomObjects.getObjectsByIds(QBCustomObjectsUtils.CLASS_NAME, ids).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> customObjects, Bundle params) {
                // If the view is already destroyed, nothing is touched; onDestroyView has already
                // closed the dialog in that case.
                if (getView() == null) return;
                // No object with this id: the dialog closes and every field keeps its layout text.
                if (customObjects.isEmpty()) {
                    CommonUtils.closeProgressDialog();
                    return;
                }
                try {
                    // Exceptions in the owner and visibility block are caught, so the event fields
                    // below are still filled.
                    getOwnerName(customObjects.get(0).getUserId());

                    // getUserId is compared through equals with the boxed currentUserID; only the
                    // owner sees the share and edit icons.
                    if (customObjects.get(0).getUserId().equals(currentUserID)){
                        imgShare.setVisibility(View.VISIBLE);
                        imgEditEvent.setVisibility(View.VISIBLE);
                    } else  {
                        imgShare.setVisibility(View.GONE);
                        imgEditEvent.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Concatenation with "" turns a missing field into the text "null" instead of a
                // null reference.
                event_Name = "" +  customObjects.get(0).getFields().get(QBCustomObjectsUtils.Event_Name);
                txtEventName.setText(event_Name);
                txtEventLocation.setText("" + customObjects.get(0).getFields().get(QBCustomObjectsUtils.Event_Venu));

                event_DateTime = "" + customObjects.get(0).getFields().get(QBCustomObjectsUtils.Event_Date);
                // The date field must hold numeric text; it is parsed as a double and cut to a
                // long, so "1.5E9" becomes 1500000000. getEventDateTime gives the date at index 0
                // and the time at index 1.
                String[] eventDateTime = CommonUtils.getEventDateTime((long) Double.parseDouble(event_DateTime));
                txtEventDate.setText(eventDateTime[0]);
                txtEventTime.setText(eventDateTime[1]);

                txtEventDesc.setText("" + customObjects.get(0).getFields().get(QBCustomObjectsUtils.Event_Desc));

                sEventImgId = ""  + customObjects.get(0).getFields().get(QBCustomObjectsUtils.Uploaded_ID);
                String imgUrl = "" + customObjects.get(0).getFields().get(QBCustomObjectsUtils.Event_Url);
                if (imgUrl != null) {
                    eventUrl = imgUrl;
                }

                // Uploaded_ID is integer text and becomes part of the cached image's file name. An
                // event without one ("null") has no cached file (id 0), so its URL is loaded.
                final int fileId = sEventImgId.equals("null") ? 0 : Integer.parseInt(sEventImgId);

                // Locally cached copy of the event image, named by its upload id
                atchFile = new File("/data/data/" + App.getInstance().getPackageName()
                        + "/app_PritafenDir/Image/" + fileId + Constants.SAVE_IMAGES_FILE_EXTENSION);
                // A cached copy is preferred over the network, and showImage is called only when
                // the image view exists.
                if (atchFile.exists()) {
                    try {
                        if (imgEvent != null) {
                            showImage(atchFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (imgUrl != null && !imgUrl.equals("")) {

                    // Returning false from both listener methods lets Glide go on with its normal
                    // handling, which puts the image or the error drawable into imgEvent.
                    try {
                        Glide.with(fContext)
                                .load(imgUrl)
                                .apply(RequestOptions.centerCropTransform())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                })
                                .into(imgEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                // Closes the dialog without waiting for the image; showImage's listener may later
                // call close again.
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException errors) {
                CommonUtils.closeProgressDialog();
            }
        });

    }

    /**
     * Loads a local image file into imgEvent, centre-cropped; the progress dialog is closed
     * whether the load succeeds or fails, and returning false lets Glide still set the result.
     */
    public void showImage(File atchFile) {
        try {
            Glide.with(fContext)
                    .load(atchFile)
                    .apply(RequestOptions.centerCropTransform())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            CommonUtils.closeProgressDialog();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            CommonUtils.closeProgressDialog();
                            return false;
                        }
                    })
                    .into(imgEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the owner label in this order: "you" for the current user, then the name saved in
     * local contacts, then the full name from the QuickBlox user service. The server lookup is
     * made only for a nonzero id, and its result is applied without checking that the view still
     * exists. An empty name at each step moves on to the next one.
     */
    private void getOwnerName(final int userId) {

        String name;

        if (currentUserID == userId) {
            name = "you";
        } else {
            name = dbHelper.getUserNameSaveInContact(userId);
        }

       if (name != null && !name.equals("")) {
           txtEventOwner.setText(name);
        } else {
            if (userId != 0) {
                QBUsers.getUser(userId).performAsync(new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser result, Bundle params) {
                        try {
                            if (result.getFullName() != null && !result.getFullName().equals("")) {
                                txtEventOwner.setText(result.getFullName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.e("getUserERR", e.toString());
                    }
                });
            }
        }

    }

    /**
     * Loads every status record whose _parent_id is this event and sorts each user id into going,
     * maybe or not going. Answers that match none of the three constants are counted nowhere. For
     * example, the records Going, Going (current user) and Maybe give counts 2, 1 and 0, and Going
     * is highlighted.
     */
    private void getEventStatus() {

        // A one-element array lets the anonymous callback write the current user's answer, because
        // captured locals must be effectively final.
        final String[] currentUserAns = {""};

        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.eq("_parent_id", event_ID);
        QBCustomObjects.getObjects(QBCustomObjectsUtils.CLASS_NAME_EventStatus, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {

            @Override
            public void onSuccess(ArrayList<QBCustomObject> customObjects, Bundle params) {
                Log.e("co EventStatus:", "" + customObjects);

                for (int i=0; i<customObjects.size();i++){

                    // Every status record must carry an answer field, since toString is called on
                    // it directly.
                    String answer =  customObjects.get(i).getFields().get(QBCustomObjectsUtils.EventStatus_Answer).toString();
                    int currentID = customObjects.get(i).getUserId();
                    if (currentUserID == currentID){
                        currentUserAns[0] = answer;
                    }
                    if (answer.equals(Constants.EVENT_STATUS_ANS_GOING)){
                        countGoing++;
                        goingUsers.add(currentID);
                    } else if (answer.equals(Constants.EVENT_STATUS_ANS_MAYBE)){
                        countMaybe++;
                        maybeUsers.add(currentID);
                    } else if (answer.equals(Constants.EVENT_STATUS_ANS_NOTGOING)){
                        countNotGoing++;
                        notGoingUsers.add(currentID);
                    }

                }
                // Counts and lists are filled even after the view is gone; only the view updates
                // are guarded.
                if (getView() != null) {
                    txtMembersCountGoing.setText(String.valueOf(countGoing));
                    txtMembersCountMaybe.setText(String.valueOf(countMaybe));
                    txtMembersCountNotGoing.setText(String.valueOf(countNotGoing));
                    setRBMyAns(currentUserAns[0]);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e("co EventStatus exp :", ""+e);
            }
        });

    }

    /**
     * Enlarges and colours the label that matches the answer and sets the other two to size 14; an
     * empty or unknown answer sets all three to size 14 and grey.
     */
    private void setRBMyAns(String currentUserAns) {
        if (currentUserAns.equals(Constants.EVENT_STATUS_ANS_GOING)){
            txtGoing.setTextSize(18);
            txtMayb.setTextSize(14);
            txtNotGoing.setTextSize(14);
            txtGoing.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else if (currentUserAns.equals(Constants.EVENT_STATUS_ANS_MAYBE)) {
            txtMayb.setTextSize(18);
            txtGoing.setTextSize(14);
            txtNotGoing.setTextSize(14);
            txtMayb.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else if(currentUserAns.equals(Constants.EVENT_STATUS_ANS_NOTGOING)) {
            txtNotGoing.setTextSize(18);
            txtMayb.setTextSize(14);
            txtGoing.setTextSize(14);
            txtNotGoing.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            txtGoing.setTextSize(14);
            txtMayb.setTextSize(14);
            txtNotGoing.setTextSize(14);
            txtGoing.setTextColor(getResources().getColor(R.color.dark_gray));
            txtMayb.setTextColor(getResources().getColor(R.color.dark_gray));
            txtNotGoing.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * Passes the user ids, the count text and the status label, plus the event name, date and time
     * read back from the text views, so the list screen shows what is displayed here.
     */
    private void gotoEventUsersList(ArrayList<Integer> userList, String countMember, String eventStatus) {

        Bundle args = new Bundle();
        args.putIntegerArrayList("userIds", userList);
        args.putString("noOfUsers", countMember);
        args.putString("eventStatus", eventStatus);
        args.putString("eventName", txtEventName.getText().toString());
        args.putString("eventDate", txtEventDate.getText().toString());
        args.putString("eventTime", txtEventTime.getText().toString());
        args.putString("imageUrl", eventUrl);

        Fragment fragment = new EventUsersListFragment();
        txtStatus.setVisibility(View.GONE);
        fragment.setArguments(args);

        new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                .shouldAddToBackstack(true)
                .commit(getActivity());
    }


    /**
     * Builds a chat message with a "photo" attachment, using sEventImgId as its id and eventUrl as
     * its URL, and event properties taken from the arguments; nothing is built when event_ID is
     * null. The sent time is in seconds, so 12,345,678 ms becomes 12,345.
     */
    public void createEventMsg(String event_ID, String event_Name, String event_DateTime) {

        Log.e("eventId ", event_ID);
        if (event_ID != null)
        {
            eventImgAttachment = new QBAttachment("photo");
            eventImgAttachment.setId(sEventImgId);
            eventImgAttachment.setUrl(eventUrl);

            chatEventMessage = new QBChatMessage();
            chatEventMessage.addAttachment(eventImgAttachment);
            chatEventMessage.setBody(Constants.CHAT_SHARE_EVENT_MSG_BODY);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED, "EventAttached");
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_ID, event_ID);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_NAME, event_Name);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_DATE_TIME, event_DateTime);
            chatEventMessage.setProperty(Constants.QB_COSTOM_PARAM_EVENT_URL, eventUrl);
            // QuickBlox reads the "save_to_history" property to keep the message in the dialog's
            // chat history.
            chatEventMessage.setProperty("save_to_history", "1");
            chatEventMessage.setDateSent(System.currentTimeMillis() / 1000);

        }
    }

    /**
     * Returns the last message built by any instance, or null if none has been built yet.
     */
    public static QBChatMessage getEventMsg(){
        return chatEventMessage;
    }

}
