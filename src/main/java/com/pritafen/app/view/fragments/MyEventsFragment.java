/*
 * Shows the signed-in user's events in two modes: events they answered (going, maybe, not going)
 * with a count per answer, and events they created. When the view is created, getMyEventCounts
 * queries the user's EventStatus objects from QuickBlox, tallies answers into counts and ID lists,
 * and then requests the matching event objects. The lists are handed back empty and filled later
 * by callbacks. Tapping a category or a radio button swaps the summary panel (llAllTypeOfEvents)
 * for the list panel (llListView) with a new EventListAdapter and pushes a view name onto
 * manageHideShowView. backButtonPressed pops that stack to restore the previous screen, or
 * finishes the activity when the summary panel is showing.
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
import android.widget.RadioButton;
import android.widget.TextView;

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

public class MyEventsFragment extends BaseFragment implements ManageBackpressInMyEventsListener{

    private Context fContext;
    /**
     * Tallied by getMyEventCounts and shown both on the summary panel and in the list header, for
     * example "(3)" when three answers are going.
     */
    private int countGoing = 0, countMaybe = 0, countNotGoing = 0;
    EventListAdapter adapter;
    /**
     * The three answer lists stay null until getMyEventCounts succeeds. Each list object is
     * created empty and filled in place by a later callback. myCreatedEvents is kept across views
     * once fetched.
     */
    ArrayList<MyEventsModel> myGoingEvents, myMayBeEvents, myNotGoingEvents, myCreatedEvents;
    /**
     * Event IDs grouped by answer; each group is passed to getMyEventLists for a by-ID fetch.
     */
    StringifyArrayList goingEventIDs, mayBeEventIDs, notGoingEventIDs;

    // Views below are bound by MyEventsFragment_ViewBinding
    TextView txtNoOfGoing;
    TextView txtNoOfMayBe;
    TextView txtNoOfNotGoing;
    TextView txtNoOfAttendedEvents;
    TextView txtSelected;
    TextView txtNoOfSelected;
    ListView listEvents;
    LinearLayout llAllTypeOfEvents;
    LinearLayout llListView;
    LinearLayout llGoing;
    LinearLayout llMaybe;
    LinearLayout llNotGoing;
    LinearLayout llAttendedEvents;

    RadioButton radBtnAttending;
    RadioButton radBtnCreated;

    private Unbinder unbinder;
    /**
     * Stack of shown views as names: "llAllTypeOfEvents", "llGoing", "llMaybe", "llNotGoing" or
     * "llMyCreatedEvents". Each forward navigation pushes a name, even a repeat of the top one,
     * and each back press pops one.
     */
    ArrayList<String> manageHideShowView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent and returned unattached; the fragment manager adds it to the
        // container.
        View view = inflater.inflate(
                R.layout.frag_my_events, null);
        // Creates MyEventsFragment_ViewBinding, which fills the view fields and click handlers;
        // the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fContext = getActivity();
        // The fragment object can outlive its view, so counts and ID lists are reset here.
        // Otherwise a second load would add to the earlier tallies, for example 2 going becoming
        // 4.
        countGoing = 0;
        countMaybe = 0;
        countNotGoing = 0;
        goingEventIDs = new StringifyArrayList();
        mayBeEventIDs = new StringifyArrayList();
        notGoingEventIDs = new StringifyArrayList();
        manageHideShowView = new ArrayList<>();
        // Seeds the stack with the summary panel, so going back from the first list returns to it.
        manageHideShowView.add("llAllTypeOfEvents");
        radBtnAttending.setChecked(true);
        // Must run after fContext and the ID lists are set, because it uses the context for the
        // progress dialog and its callback adds to those lists.
        getMyEventCounts();

        listEvents.setOnItemClickListener((parent, view1, position, id) -> {

            // set event_id
            Bundle bundle = new Bundle();
            // The id is taken from whichever adapter was shown last, at the tapped position,
            // converted to a string.
            bundle.putString("event_id", adapter.getItem(position).toString());

            Fragment fragment = new EventDetailsFragment();
            fragment.setArguments(bundle);
            // Replaces the content of container_child and adds the change to the back stack,
            // tagged with the class's simple name.
            new FragmentUtils.FragmentTransactionBuilder(fragment,
                    R.id.container_child)
                    .setTag(fragment.getClass().getSimpleName())
                    .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                    .shouldAddToBackstack(true)
                    .commit(getActivity());

        });
    }

    /**
     * Click target for llGoing. It pushes the name before showing the list, so back can return
     * here; the show methods themselves never push.
     */
    public void setGoingEventList()
    {
        manageHideShowView.add("llGoing");
        showGoingEventList();
    }

    public void setMayBeEventList()
    {
        manageHideShowView.add("llMaybe");
        showMayBeEventList();
    }

    public void setNotGoingEventList()
    {
        manageHideShowView.add("llNotGoing");
        showNotGoingEventList();
    }

    /**
     * Click target for radBtnAttending. It shows the summary panel again without reloading the
     * counts.
     */
    public void showMyEventLists()
    {
        manageHideShowView.add("llAllTypeOfEvents");
        radBtnAttending.setChecked(true);
        llAllTypeOfEvents.setVisibility(View.VISIBLE);
        llListView.setVisibility(View.GONE);
    }

    public void setMyCreatedEventLists()
    {
        manageHideShowView.add("llMyCreatedEvents");
        showMyCreatedEventLists();
    }

    /**
     * Also used by showView on back, which is why it does not touch the stack. The header count
     * comes from the counts tallied in getMyEventCounts.
     */
    private void showGoingEventList() {
        radBtnAttending.setChecked(true);
        txtSelected.setVisibility(View.VISIBLE);
        txtNoOfSelected.setVisibility(View.VISIBLE);
        txtSelected.setText(fContext.getString(R.string.going));
        txtNoOfSelected.setText("("+String.valueOf(countGoing)+")");
        llAllTypeOfEvents.setVisibility(View.GONE);
        llListView.setVisibility(View.VISIBLE);
        // Clears the old adapter before attaching a new one built over the current list object.
        // Items that arrive later are shown through the callback's notifyDataSetChanged.
        listEvents.setAdapter(null);
        // Attach the adapter to a ListView
        adapter = new EventListAdapter(fContext, myGoingEvents);
        listEvents.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showMayBeEventList() {
        radBtnAttending.setChecked(true);
        txtSelected.setVisibility(View.VISIBLE);
        txtNoOfSelected.setVisibility(View.VISIBLE);
        txtSelected.setText(fContext.getString(R.string.maybe));
        txtNoOfSelected.setText("("+String.valueOf(countMaybe)+")");
        llAllTypeOfEvents.setVisibility(View.GONE);
        llListView.setVisibility(View.VISIBLE);
        listEvents.setAdapter(null);
        // Attach the adapter to a ListView
        adapter = new EventListAdapter(fContext, myMayBeEvents);
        listEvents.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showNotGoingEventList() {
        radBtnAttending.setChecked(true);
        txtSelected.setVisibility(View.VISIBLE);
        txtNoOfSelected.setVisibility(View.VISIBLE);
        txtSelected.setText(fContext.getString(R.string.not_going));
        txtNoOfSelected.setText("("+String.valueOf(countNotGoing)+")");
        llAllTypeOfEvents.setVisibility(View.GONE);
        llListView.setVisibility(View.VISIBLE);
        listEvents.setAdapter(null);
        // Attach the adapter to a ListView
        adapter = new EventListAdapter(fContext, myNotGoingEvents);
        listEvents.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void showMyCreatedEventLists() {
        // No header is shown for created events; the count views are hidden below.
        radBtnCreated.setChecked(true);
        // Created events are fetched once and then reused on later visits, without a refresh. A
        // failed fetch is tried again on the next visit.
        if(myCreatedEvents == null){
            myCreatedEvents = getMyCreatedEvents();
        }

        txtSelected.setVisibility(View.GONE);
        txtNoOfSelected.setVisibility(View.GONE);
        llAllTypeOfEvents.setVisibility(View.GONE);
        llListView.setVisibility(View.VISIBLE);
        listEvents.setAdapter(null);
        // Attach the adapter to a ListView
        adapter = new EventListAdapter(fContext, myCreatedEvents);
        listEvents.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the context in case the activity changed. If the summary panel is showing,
        // Attending is re-checked.
        fContext = getActivity();
        if(llAllTypeOfEvents.getVisibility() == View.VISIBLE){
            radBtnAttending.setChecked(true);
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Nulls the bound view fields and removes their click listeners.
        unbinder.unbind();
    }

    private void getMyEventCounts(){
        // Resets the screen to the summary panel before the counts arrive.
        radBtnAttending.setChecked(true);
        llAllTypeOfEvents.setVisibility(View.VISIBLE);
        llListView.setVisibility(View.GONE);
        CommonUtils.showProgressDialog(fContext);
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        // The stored user id is a string parsed to int. Integer.parseInt throws
        // NumberFormatException if it is missing or not numeric.
        requestBuilder.eq("user_id", Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class)));

        QBCustomObjects.getObjects(QBCustomObjectsUtils.CLASS_NAME_EventStatus, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> result, Bundle params) {
                Log.e("co EventStatus:", ""+result);
                for (int i = 0; i < result.size(); i++) {
                    // Skips status records whose parent id is the literal text "null", in any
                    // letter case.
                    if(!(result.get(i).getParentId().equalsIgnoreCase("null"))) {
                        String type = result.get(i).getFields().get(QBCustomObjectsUtils.EventStatus_Answer).toString();
                        String eventID = result.get(i).getParentId();
                        Log.e("eventId ", i + ". " + eventID);
                        // Answers matching none of the three constants are not counted. Example:
                        // answers going, going, maybe give countGoing 2 and countMaybe 1, with two
                        // IDs in goingEventIDs.
                        if (type.equals(Constants.EVENT_STATUS_ANS_GOING)) {
                            countGoing++;
                            goingEventIDs.add(eventID);
                        } else if (type.equals(Constants.EVENT_STATUS_ANS_MAYBE)) {
                            countMaybe++;
                            mayBeEventIDs.add(eventID);
                        } else if (type.equals(Constants.EVENT_STATUS_ANS_NOTGOING)) {
                            countNotGoing++;
                            notGoingEventIDs.add(eventID);
                        }
                    }
                }

                txtNoOfGoing.setText("("+String.valueOf(countGoing)+")");
                txtNoOfMayBe.setText("("+String.valueOf(countMaybe)+")");
                txtNoOfNotGoing.setText("("+String.valueOf(countNotGoing)+")");
                // Starts three more async fetches. Each list is assigned while still empty and
                // fills later, after the progress dialog below has closed.
                myGoingEvents = getMyEventLists(goingEventIDs);
                myMayBeEvents = getMyEventLists(mayBeEventIDs);
                myNotGoingEvents = getMyEventLists(notGoingEventIDs);
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException responseException) {
                // On error the counts stay 0 and the three lists stay null.
                Log.e("co EventStatus exp :", ""+responseException);
                CommonUtils.closeProgressDialog();
            }
        });
    }

    /**
     * Returns an empty list at once; the callback fills the same list later and refreshes the
     * shown list. On error it stays empty, and the next visit fetches again.
     */
    private ArrayList<MyEventsModel> getMyCreatedEvents()
    {
        CommonUtils.showProgressDialog(fContext);
        ArrayList<MyEventsModel> lists = new ArrayList<>();
        QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
        requestBuilder.eq("user_id", Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class)));

        // Fetches events of CLASS_NAME whose user_id matches the signed-in user, that is, events
        // they created.
        QBCustomObjects.getObjects(QBCustomObjectsUtils.CLASS_NAME, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> result, Bundle params) {

                for (int i = 0; i < result.size(); i++) {
                    Log.e(">>co event : ", ""+result);
                        MyEventsModel model = new MyEventsModel();
                        model.setEventID(result.get(i).getCustomObjectId());
                        model.setEventName(result.get(i).getFields().get(QBCustomObjectsUtils.Event_Name).toString());
                        model.setEventDate(result.get(i).getFields().get(QBCustomObjectsUtils.Event_Date).toString());
                        lists.add(model);
                }
                // adapter is whatever list is on screen when the reply arrives, so only that list
                // is redrawn.
                if (adapter != null) adapter.notifyDataSetChanged();
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException responseException) {
                Log.e("co EventStatus exp :", ""+responseException);
                // Fetched again on the next visit instead of keeping the empty list.
                myCreatedEvents = null;
                CommonUtils.closeProgressDialog();
            }
        });
        // Returned before the callback runs; the caller stores this same object.
        return lists;
    }

    /**
     * Returns an empty list at once; on success the callback adds one model per object returned
     * and refreshes the shown list. On error the list stays empty.
     */
    private ArrayList<MyEventsModel> getMyEventLists(StringifyArrayList eventIDs)
    {
        Log.e("eventIDs ", ""+eventIDs);

        ArrayList<MyEventsModel> lists = new ArrayList<>();
        // Fetches event objects by the given IDs; each one becomes a model with its id, name and
        // date.
        QBCustomObjects.getObjectsByIds(QBCustomObjectsUtils.CLASS_NAME, eventIDs).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                for (int i = 0; i < qbCustomObjects.size(); i++) {
                    Log.e(">>co event : ", ""+qbCustomObjects);
                    MyEventsModel model = new MyEventsModel();
                    model.setEventID(qbCustomObjects.get(i).getCustomObjectId());
                    model.setEventName(qbCustomObjects.get(i).getFields().get(QBCustomObjectsUtils.Event_Name).toString());
                    model.setEventDate(qbCustomObjects.get(i).getFields().get(QBCustomObjectsUtils.Event_Date).toString());
                    lists.add(model);
                }
                // Redraws the current adapter, so a list opened before the data arrived updates in
                // place.
                if (adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(">> co event errors: ", ""+e);
            }
        });
        return lists;
    }


    @Override
    public void backButtonPressed() {
        Log.e("back click", "true");
        // From the summary panel, back leaves the activity.
        if(llAllTypeOfEvents.getVisibility() == View.VISIBLE){
            Log.e("llAllTypeOfEvents", "VISIBLE");
            getActivity().finish();
        }
        else{
            Log.e("llAllTypeOfEvents", "Gone");
            if(manageHideShowView.size() > 0)
            {
                // list aliases the stack itself. Example: with the stack
                // ["llAllTypeOfEvents","llGoing","llMaybe"], "llMaybe" is popped and "llGoing" is
                // shown. Because the show methods don't push, each back shortens the stack by one.
                int i = manageHideShowView.size();
                ArrayList<String> list = manageHideShowView;
                Log.e("HideShowView :", list.get(i-1)+"  "+i);

                list.remove(i-1);

                int j = manageHideShowView.size();
                list = manageHideShowView;
                showView(list.get(j-1));
            }else{
                getActivity().finish();
            }
        }
    }

    /**
     * Maps a stack name to its screen. "llAllTypeOfEvents" and any unrecognised name both restore
     * the summary panel, and created events reuse the cached list.
     */
    private void showView(String s) {
        if(s.equalsIgnoreCase("llGoing")){
            showGoingEventList();
        }
        else if(s.equalsIgnoreCase("llMaybe"))
        {
            showMayBeEventList();
        }
        else if(s.equalsIgnoreCase("llNotGoing"))
        {
            showNotGoingEventList();
        }
        else if(s.equalsIgnoreCase("llMyCreatedEvents"))
        {
            showMyCreatedEventLists();
        }
        else if(s.equalsIgnoreCase("llAllTypeOfEvents"))
        {
            radBtnAttending.setChecked(true);
            llAllTypeOfEvents.setVisibility(View.VISIBLE);
            llListView.setVisibility(View.GONE);
        }else{
            radBtnAttending.setChecked(true);
            llAllTypeOfEvents.setVisibility(View.VISIBLE);
            llListView.setVisibility(View.GONE);
        }

    }
}
