/*
 * Shows the current user's event answers grouped as going, maybe and not going, with a count for
 * each group, and lets the user open one group's list and then an event's details. When the view
 * is created, getMyEventCounts queries the user's event-status records and tallies the answers
 * into counts and ID lists. It then starts a chain in getMyEventLists that loads the going events,
 * then the maybe events, then the not-going events, each request starting from the previous one's
 * callback. Group taps, wired by the view binding, push a key onto manageHideShowView, and
 * backButtonPressed pops that stack to restore the previous screen. The list fields are filled
 * asynchronously, so a group opened before its load finishes shows whatever its field holds at
 * that moment.
 */
package com.pritafen.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.model.MyEventsModel;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.FragmentUtils;
import com.pritafen.app.util.ManageBackpressInMyEventsListener;
import com.pritafen.app.view.adapters.EventListAdapter;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;

import java.util.ArrayList;

public class AttendingEventFragment extends BaseFragment implements ManageBackpressInMyEventsListener {

  /**
   * Set by the view binding. getMyEventCounts writes a count here only when it is nonzero, so a
   * zero leaves the layout's own text.
   */
  TextView txtNoOfMayBe;
  TextView txtNoOfNotGoing;

  Unbinder unbinder;
  TextView txtSelected;
  TextView txtNoOfSelected;
  ListView listEvents;
  LinearLayout llGoing;
  LinearLayout llMaybe;
  LinearLayout llNotGoing;
  TextView txtNoOfGoing;

  /**
   * A new adapter is built each time a group list is shown. The item click handler reads the event
   * id from whichever adapter is current.
   */
  EventListAdapter adapter;
  private LinearLayout llAllTypeOfEvents;
  LinearLayout llListView;

  private Context fContext;

  /**
   * Tracks whether the page is started and visible to the user.
   */
  private Boolean isVisible = false;
  /**
   * Set true in onStart. Together with isVisible, it decides whether setUserVisibleHint calls
   * viewDidAppear.
   */
  private Boolean isStarted = false;

  /**
   * Answer tallies for each type. They are reset in onViewCreated, so a recreated view does not
   * add to the previous totals.
   */
  int countGoing = 0;
  int countMaybe = 0;
  int countNotGoing = 0;

  /**
   * Parent event IDs grouped by the user's answer. getMyEventCounts fills them, and
   * getMyEventLists passes them to getObjectsByIds.
   */
  StringifyArrayList goingEventIDs;
  StringifyArrayList mayBeEventIDs;
  StringifyArrayList notGoingEventIDs;

  ArrayList<MyEventsModel> myCreatedEvents;
  /**
   * Replaced by the lists that getMyEventLists builds. The show*EventList methods read them to
   * build the adapter.
   */
  ArrayList<MyEventsModel> myGoingEvents = new ArrayList<>();
  ArrayList<MyEventsModel> myMayBeEvents = new ArrayList<>();
  ArrayList<MyEventsModel> myNotGoingEvents = new ArrayList<>();

  /**
   * Stack of screen keys. The bottom key is "llAllTypeOfEvents", each group tap pushes that
   * group's key, and the back button pops one key.
   */
  ArrayList<String> manageHideShowView;

  /**
   * Tags that tell the getMyEventLists callbacks which field to fill and which request to start
   * next.
   */
  private String GOING_LIST = "GOING_LIST";
  private String MAY_BE_LIST = "MAY_BE_LIST";
  private String NOT_GOING_LIST = "NOT_GOING_LIST";

  public static AttendingEventFragment getInstance() {
    return new AttendingEventFragment();
  }

  /**
   * Attaches an empty argument bundle; param1 and param2 are not stored.
   */
  public static AttendingEventFragment newInstance(String param1, String param2) {
    AttendingEventFragment fragment = new AttendingEventFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate( R.layout.attending_event_fragment,null);
    // Binding assigns the annotated fields and the row click handlers. The returned Unbinder is
    // kept so onDestroyView can release them.
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    fContext = getActivity();
    // These three views are looked up directly rather than through the binding.
    llAllTypeOfEvents = (LinearLayout) view.findViewById(R.id.llAllTypeOfEvents);
    txtNoOfGoing = (TextView) view.findViewById(R.id.txtNoOfGoing);
    llListView = (LinearLayout) view.findViewById(R.id.llListView);

    // Counts and ID lists start from zero on every view creation, because the status callback only
    // increments and appends.
    countGoing = 0;
    countMaybe = 0;
    countNotGoing = 0;
    goingEventIDs = new StringifyArrayList();
    mayBeEventIDs = new StringifyArrayList();
    notGoingEventIDs = new StringifyArrayList();
    // The stack starts with the overview key, so pressing back from any group list returns to the
    // overview.
    manageHideShowView = new ArrayList<String>();
    manageHideShowView.add("llAllTypeOfEvents");
    llAllTypeOfEvents.setVisibility(View.VISIBLE);

    // Loading happens only when the device is connected. Offline, the counts keep the layout's
    // text and the group lists stay empty.
    if (CommonUtils.isNetConnected(getActivity())) {
      getMyEventCounts();
    } else {
      Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
    }

    // Replaces container_child with the event details, on the back stack. It passes the tapped
    // item's string as event_id and "AttendingEvent" as its origin.
    listEvents.setOnItemClickListener((adapterView, view1, i, l) -> {
      Bundle bundle = new Bundle();
      bundle.putString("From", "AttendingEvent");
      bundle.putString("event_id", adapter.getItem(i).toString());
      Fragment eventDetailsFragment = new EventDetailsFragment();
      eventDetailsFragment.setArguments(bundle);
      new FragmentUtils.FragmentTransactionBuilder(eventDetailsFragment,
          R.id.container_child)
          .setTag(eventDetailsFragment.getClass().getSimpleName())
          .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
          .shouldAddToBackstack(true)
          .commit(getActivity());
    });
  }

  @Override public void onResume() {
    super.onResume();
  }

  // choose Going from the list
  public void setGoingEventList() {
    // Pushes the key before showing the list. For example, tapping Going from the overview gives
    // [llAllTypeOfEvents, llGoing]. Each repeated tap pushes the key again.
    manageHideShowView.add("llGoing");
    // The dialog opened here is closed at the end of showGoingEventList.
    CommonUtils.showProgressDialog(fContext);
    showGoingEventList();
  }

  // choose May be from the list
  public void setMayBeEventList() {
    manageHideShowView.add("llMaybe");
    CommonUtils.showProgressDialog(fContext);
    showMayBeEventList();
  }

  // choose Not Going from the list
  public void setNotGoingEventList() {
    manageHideShowView.add("llNotGoing");
    // No progress dialog is opened here, and showNotGoingEventList closes none.
    showNotGoingEventList();
  }

  /**
   * Swaps the overview for the list panel and sets the header to the label and its count. The
   * adapter is cleared first so that an empty group does not keep the previous group's rows.
   */
  private void showGoingEventList() {
    llListView.setVisibility(View.VISIBLE);
    txtSelected.setVisibility(View.VISIBLE);
    txtNoOfSelected.setVisibility(View.VISIBLE);
    txtSelected.setText(fContext.getString(R.string.going));
    txtNoOfSelected.setText("(" + String.valueOf(countGoing) + ")");
    llAllTypeOfEvents.setVisibility(View.GONE);
    listEvents.setAdapter(null);
    // An adapter is built only when the group has events. An empty group leaves the list with no
    // adapter.
    if (myGoingEvents != null && myGoingEvents.size() != 0) {
      adapter = new EventListAdapter(fContext, myGoingEvents);
      listEvents.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
    CommonUtils.closeProgressDialog();
  }

  private void showMayBeEventList() {
    llListView.setVisibility(View.VISIBLE);
    txtSelected.setVisibility(View.VISIBLE);
    txtNoOfSelected.setVisibility(View.VISIBLE);
    txtSelected.setText(fContext.getString(R.string.maybe));
    txtNoOfSelected.setText("(" + String.valueOf(countMaybe) + ")");
    llAllTypeOfEvents.setVisibility(View.GONE);
    listEvents.setAdapter(null);
    if (myMayBeEvents != null && myMayBeEvents.size() != 0) {
      adapter = new EventListAdapter(fContext, myMayBeEvents);
      listEvents.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }

    CommonUtils.closeProgressDialog();
  }

  private void showNotGoingEventList() {
    llListView.setVisibility(View.VISIBLE);
    txtSelected.setVisibility(View.VISIBLE);
    txtNoOfSelected.setVisibility(View.VISIBLE);
    txtSelected.setText(fContext.getString(R.string.not_going));
    txtNoOfSelected.setText("(" + String.valueOf(countNotGoing) + ")");
    llAllTypeOfEvents.setVisibility(View.GONE);
    listEvents.setAdapter(null);
    if (myNotGoingEvents != null && myNotGoingEvents.size() != 0) {
      adapter = new EventListAdapter(fContext, myNotGoingEvents);
      listEvents.setAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onStart() {
    super.onStart();
    isStarted = true;
  }

  /**
   * Called by the pager. viewDidAppear runs only when onStart has already run and the page is
   * visible.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    isVisible = isVisibleToUser;

    if (isStarted && isVisible) {
      viewDidAppear();
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override public void onDetach() {
    super.onDetach();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Nulls the bound views and removes their listeners. A second call would throw.
    unbinder.unbind();
  }

  //to notify the fragment when it is displayed to current viewPager.
  private void viewDidAppear() {
  }

  /**
   * Shows the overview and a progress dialog. It then queries the event-status class for records
   * whose user_id equals the stored user id; parseInt throws if that stored value is not numeric.
   */
  private void getMyEventCounts() {
    llListView.setVisibility(View.GONE);
    llAllTypeOfEvents.setVisibility(View.VISIBLE);
    CommonUtils.showProgressDialog(fContext);
    QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
    customObjectRequestBuilder.eq("user_id",
        Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class)));

    QBCustomObjects.getObjects(QBCustomObjectsUtils.CLASS_NAME_EventStatus, customObjectRequestBuilder)
        .performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
          @Override public void onSuccess(ArrayList<QBCustomObject> eventList, Bundle bundle) {

            String answer = "";
            String eventId = "";

            for (int i = 0; i < eventList.size(); i++) {
              // Skips records whose parent id is the literal text "null", compared without regard
              // to case.
              if (!eventList.get(i).getParentId().equalsIgnoreCase("null")) {
                answer = eventList.get(i).getFields().get(QBCustomObjectsUtils.EventStatus_Answer).toString();
                eventId = eventList.get(i).getParentId();

                Log.e("eventId ", i + ". " + eventId);

                // Answers other than the three constants are not counted. For example, the answers
                // going, maybe, going give countGoing 2 and countMaybe 1.
                if (answer.equals(Constants.EVENT_STATUS_ANS_GOING)) {
                  countGoing++;
                  goingEventIDs.add(eventId);
                } else if (answer.equals(Constants.EVENT_STATUS_ANS_MAYBE)) {
                  countMaybe++;
                  mayBeEventIDs.add(eventId);
                } else if (answer.equals(Constants.EVENT_STATUS_ANS_NOTGOING)) {
                  countNotGoing++;
                  notGoingEventIDs.add(eventId);
                }
              }
            }

            // A zero count leaves that label untouched.
            if (countGoing != 0) {
              txtNoOfGoing.setText("(" + String.valueOf(countGoing) + ")");
            }
            if (countMaybe != 0) {
              txtNoOfMayBe.setText("(" + String.valueOf(countMaybe) + ")");
            }
            if (countNotGoing != 0) {
              txtNoOfNotGoing.setText("(" + String.valueOf(countNotGoing) + ")");
            }

            myGoingEvents = new ArrayList<MyEventsModel>();
            myMayBeEvents = new ArrayList<MyEventsModel>();
            myNotGoingEvents = new ArrayList<MyEventsModel>();

            // Starts the chain going → maybe → not going. The list returned here is still empty.
            // The callback later stores the filled list into the same field.
            myGoingEvents = getMyEventLists(goingEventIDs, GOING_LIST);
          }

          @Override public void onError(QBResponseException e) {
            // On failure only the dialog is closed. The counts, ID lists and event lists keep
            // their current values.
            CommonUtils.closeProgressDialog();
          }
        });
  }

  // Loads the events for the given IDs, then continues with the next list type.
  private ArrayList<MyEventsModel> getMyEventLists(StringifyArrayList events, String listType) {
    ArrayList<MyEventsModel> model = new ArrayList<>();
    QBCustomObjects.getObjectsByIds(QBCustomObjectsUtils.CLASS_NAME, events)
        .performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
          @Override public void onSuccess(ArrayList<QBCustomObject> eventList, Bundle bundle) {

            for (int i=0;i<eventList.size();i++){
              MyEventsModel myEventsModel = new MyEventsModel();
              myEventsModel.setEventID(eventList.get(i).getCustomObjectId());
              myEventsModel.setEventName(eventList.get(i).getFields().get(QBCustomObjectsUtils.Event_Name).toString());
              myEventsModel.setEventDate(eventList.get(i).getFields().get(QBCustomObjectsUtils.Event_Date).toString());
              model.add(myEventsModel);
            }
            Log.e(">>co event : ",""+eventList);

            if (listType.equals(GOING_LIST)) {
              myGoingEvents = model;
              getMyEventLists(mayBeEventIDs, MAY_BE_LIST);
              // The dialog closes once the going list arrives. The maybe and not-going requests go
              // on without it.
              CommonUtils.closeProgressDialog();
            } else if (listType.equals(MAY_BE_LIST)) {
              myMayBeEvents = model;
              getMyEventLists(notGoingEventIDs, NOT_GOING_LIST);
            } else if (listType.equals(NOT_GOING_LIST)) {
              myNotGoingEvents = model;
              CommonUtils.closeProgressDialog();
            }
          }

          @Override public void onError(QBResponseException e) {

            Log.e(">> co event errors: ",""+e);

            // The chain advances even on error, so one failed group does not stop the later ones.
            // The failed group's field keeps its earlier value.
            if (listType.equals(GOING_LIST)) {
              getMyEventLists(mayBeEventIDs, MAY_BE_LIST);
            } else if (listType.equals(MAY_BE_LIST)) {
              getMyEventLists(notGoingEventIDs, NOT_GOING_LIST);
            } else {
              CommonUtils.closeProgressDialog();
            }

          }
        });

    return model;
  }

  /**
   * If the overview is showing, the activity finishes. Otherwise the top key is popped and the new
   * top is shown. For example, [llAllTypeOfEvents, llGoing] becomes [llAllTypeOfEvents], which
   * restores the overview.
   */
  @Override public void backButtonPressed() {
    Log.e("back click","true");
    if(llAllTypeOfEvents.getVisibility()==View.VISIBLE){
      Log.e("llAllTypeOfEvents","VISIBLE");
      getActivity().finish();
    }else{
      Log.e("llAllTypeOfEvents","Gone");
      if(manageHideShowView.size()>0){
        int size = manageHideShowView.size();
        Log.e("HideShowView :",manageHideShowView.get(size-1)+"  "+size);
        manageHideShowView.remove(size-1);
        int size2 = manageHideShowView.size();
        showView(manageHideShowView.get(size2-1));
      }else{
        getActivity().finish();

      }
    }
  }

  /**
   * Keys are compared without regard to case. "llMyCreatedEvents" changes nothing, and any unknown
   * key falls back to the overview, the same as "llAllTypeOfEvents".
   */
  private void showView(String key){
    if (key.equalsIgnoreCase("llGoing")){
      showGoingEventList();
    }else if(key.equalsIgnoreCase("llMaybe")){
      showMayBeEventList();
    }else if(key.equalsIgnoreCase("llNotGoing")){
      showNotGoingEventList();
    }else if(key.equalsIgnoreCase("llMyCreatedEvents")){

    }else if(key.equalsIgnoreCase("llAllTypeOfEvents")){
      llAllTypeOfEvents.setVisibility(View.VISIBLE);
      llListView.setVisibility(View.GONE);
    }else{
      llAllTypeOfEvents.setVisibility(View.VISIBLE);
      llListView.setVisibility(View.GONE);
    }
  }
}
