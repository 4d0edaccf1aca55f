/*
 * Lists the events whose user_id matches the signed-in QuickBlox user id stored in App, fetched as
 * custom objects when the view is created. Each object becomes a MyEventsModel holding an id, name
 * and date. A non-empty result hides the two text views and shows the list through a new
 * EventListAdapter. Tapping a row opens EventDetailsFragment with that item as event_id, and the
 * back button finishes the host activity.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.model.MyEventsModel;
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

public class CreatedEventFragment extends Fragment implements ManageBackpressInMyEventsListener {
    @BindView(R.id.listEvents)
    ListView listEvents;
    @BindView(R.id.txtSelected)
    TextView txtSelected;
    @BindView(R.id.txtNoOfSelected)
    TextView txtNoOfSelected;
    LinearLayout llListView;
    Context fContext;
    ArrayList<String> manageHideShowView;

    /**
     * Together these two flags gate viewDidAppear: whichever of onStart or a true visibility hint
     * arrives second triggers it. Each later call that finds both set triggers it again.
     */
    private boolean isStarted = false;
    private boolean isVisible = false;

    Unbinder unbinder;

    StringifyArrayList mayBeEventIDs, goingEventIDs, notGoingEventIDs;
    private int countGoing = 0;
    private int countMaybe = 0;
    private int countNotGoing = 0;

    /**
     * Checked by showMyCreatedEventLists; fetched events go into a local list handed to the
     * adapter, not into this field.
     */
    ArrayList<MyEventsModel> myCreatedEvents = new ArrayList<>();
    EventListAdapter adapter;
    /**
     * Holds the model being built in the loop; a new instance is made each iteration, so the list
     * entries stay distinct.
     */
    MyEventsModel eventsModel;

    public static CreatedEventFragment getInstance() {
        return new CreatedEventFragment();
    }

    public static CreatedEventFragment newInstance(String url, String name) {
        CreatedEventFragment fragment = new CreatedEventFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.created_event_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llListView = (LinearLayout) view.findViewById(R.id.llListView);
        fContext = getActivity();

        manageHideShowView = new ArrayList<>();

        showMyCreatedEventLists();

        // The event id passed on is the toString of the adapter item at the tapped position.
        listEvents.setOnItemClickListener((parent, view1, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putString("event_id", adapter.getItem(position).toString());

            // Replaces the content of container_child and adds the transaction to the back stack,
            // so Back returns to this list.
            Fragment fragment = new EventDetailsFragment();
            fragment.setArguments(bundle);
            (new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                    .setTag(fragment.getClass().getSimpleName())
                    .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                    .shouldAddToBackstack(true)
            ).commit(getActivity());
        });
    }

    private void showMyCreatedEventLists() {
        // A fetch happens only while myCreatedEvents is empty.
        if (myCreatedEvents.size() == 0) {
            getMyCreatedEvents();
        }
    }

    private void getMyCreatedEvents(){
        final ArrayList<MyEventsModel> tMyCreatedEvents = new ArrayList<>();

        QBRequestGetBuilder requestGetBuilder = new QBRequestGetBuilder();
        // Filters on the creator: the stored qbUserId string is parsed to an int, so a non-numeric
        // value throws NumberFormatException before any request is sent.
        requestGetBuilder.eq("user_id", Integer.parseInt(App.getInstance().getValue(Constants.qbUserId, String.class)));
        // The query runs asynchronously; results arrive in onSuccess, which fills a freshly
        // created list on every call.
        QBCustomObjects.getObjects(QBCustomObjectsUtils.CLASS_NAME, requestGetBuilder)
                .performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
                    @Override
                    public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                        for (int i = 0; i < qbCustomObjects.size(); i++) {
                            Log.e(">>co event : ", "" + qbCustomObjects);

                            eventsModel = new MyEventsModel();

                            eventsModel.setEventID(qbCustomObjects.get(i).getCustomObjectId());

                            eventsModel.setEventName(qbCustomObjects.get(i).getFields().get(QBCustomObjectsUtils.Event_Name).toString());
                            eventsModel.setEventDate(qbCustomObjects.get(i).getFields().get(QBCustomObjectsUtils.Event_Date).toString());
                            tMyCreatedEvents.add(eventsModel);
                        }

                        // With zero events nothing changes, so the two text views stay visible and
                        // the list keeps its layout state.
                        if (tMyCreatedEvents.size() != 0) {
                            try {
                                txtSelected.setVisibility(View.GONE);
                                txtNoOfSelected.setVisibility(View.GONE);

                                llListView.setVisibility(View.VISIBLE);

                                // Detaches the old adapter before installing one built on the new
                                // list.
                                listEvents.setAdapter(null);
                                adapter = new EventListAdapter(fContext, tMyCreatedEvents);
                                listEvents.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        // Errors are only logged, and the screen keeps its previous state.
                        Log.e("co EventStatus exp :", "" + e);
                    }});
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records that the fragment has started and fires viewDidAppear if it is already visible.
        isStarded();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible(isVisibleToUser);
    }

    private void isStarded() {
        isStarted = true;
        if (isVisible && isStarted) {
            viewDidAppear();
        }
    }

    private void isVisible(boolean b) {
        isVisible = b;
        if (isStarted && isVisible) {
            viewDidAppear();
        }
    }

    private void viewDidAppear() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void backButtonPressed() {
        // Back on this screen closes the whole activity instead of popping a fragment.
        getActivity().finish();
    }

    private void showView(String val) {
        // Only the key llMyCreatedEvents, compared ignoring case, triggers a fetch; any other
        // value does nothing.
        if (val.equalsIgnoreCase("llMyCreatedEvents")) {
            showMyCreatedEventLists();
        }
    }
}
