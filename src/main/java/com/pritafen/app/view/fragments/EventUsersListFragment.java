/*
 * Shows the members of an event, such as those going, under a header built from the fragment's
 * arguments. onCreateView binds the layout, caches the context and helpers, and runs setToolbar,
 * which hides the activity's shared toolbar while setting up its children. onViewCreated fills the
 * header, loads the event image with Picasso, and fetches the users by id from QuickBlox to fill
 * the list through EventUsersListAdapter. The back image pops the back stack and restores the
 * toolbar. onDestroyView leaves the toolbar titled "Event Details".
 */
package com.pritafen.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.view.adapters.EventUsersListAdapter;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventUsersListFragment extends BaseFragment {


    /**
     * Toolbar members are looked up from the activity in setToolbar on each create and resume, not
     * bound through ButterKnife.
     */
    private LinearLayout llBack,llName;
    private ImageView imgNavigate,imgSearch,imgAttach;
    ListView listView;
    private TextView txtDone,txtCreate,toolbar_txtStatus,txtName;
    private LinearLayout primarytool, sec_Tool,llNext;
    private Toolbar toolbar;
    private Unbinder unbinder;
    private App app;
    private EventUsersListAdapter adapter;
    private Context fContext;
    private List<QBUser> groupUsers;
    private QBHelper qbHelper;
    private ArrayList<Integer>userIds;
    private ImageView imgShare;
    /**
     * Replaced by the "imageUrl" argument. The image loads only when that value is not the empty
     * string.
     */
    private String event_url="";

    /**
     * Bound from the fragment's own layout by the view binding. This txtStatus is separate from
     * toolbar_txtStatus, which lives in the activity toolbar.
     */
    TextView txtStatus;
    TextView txtNoOfGoing;
    ImageView imgEvent;
    ImageView imgBack;
    TextView txtEventDate;
    TextView txtEventTime;
    TextView txtEventName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.frag_user_list_new, null);
        unbinder=ButterKnife.bind(this,v);
        // Re-read in onResume. It is null if the fragment is not attached, which skips the image
        // load below.
        fContext=getActivity();
        app=App.getInstance();
        qbHelper=QBHelper.getInstance();

        setToolbar();
        return v;
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle args=getArguments();
        // userIds is required: a missing list makes userIds.size() throw when the request is
        // built.
        this.userIds=args.getIntegerArrayList("userIds");

        txtNoOfGoing.setText(args.getString("noOfUsers"));
        txtStatus.setText(args.getString("eventStatus"));
        txtEventName.setText(args.getString("eventName"));
        txtEventDate.setText(args.getString("eventDate")+"  ");
        txtEventTime.setText(args.getString("eventTime"));

        event_url=args.getString("imageUrl");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        if(fContext!=null) {
            // The image is resized to the screen width by 180 px, e.g. a 1080 px wide display
            // gives a 1080×180 bitmap.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            if(!"".equals(event_url)) {
                Picasso.with(getActivity()).load(event_url).resize(width,180).into(imgEvent);
            }
        }

        CommonUtils.showProgressDialog(fContext);
        // QBPagedRequestBuilder takes page size then page number. Sizing the page to the id count
        // puts every requested user on page 1, e.g. 12 ids give one page of 12.
        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder(userIds.size(), 1);
        QBUsers.getUsersByIDs(userIds, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> qbUsers, Bundle args) {
                // If the view is already destroyed, the list no longer exists. onDestroyView has
                // already closed the progress dialog in that case.
                if (getView() == null) return;
                adapter=new EventUsersListAdapter(fContext,qbUsers);
                listView.setAdapter(adapter);

                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                // On failure only the dialog is closed and the error logged. The list stays empty.
                CommonUtils.closeProgressDialog();

                Log.e("event UserList error",e.toString());
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After popping, the shared toolbar is shown again with the primary row visible
                // and the secondary row and status hidden, undoing setToolbar's hiding for the
                // screen below.
                getFragmentManager().popBackStackImmediate();
                toolbar.setVisibility(View.VISIBLE);
                primarytool.setVisibility(View.VISIBLE);
                sec_Tool.setVisibility(View.GONE);
                toolbar_txtStatus.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the toolbar setup each time the fragment resumes, e.g. on returning to it from
        // a screen above it in the back stack.
        fContext=getActivity();
        setToolbar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // txtStatus must be touched before unbind, because unbind sets that bound field to null.
        txtName.setVisibility(View.VISIBLE);
        txtName.setText("Event Details");
        txtStatus.setVisibility(View.GONE);
        unbinder.unbind();
        // Closes the dialog in case the user fetch is still pending when the view goes away.
        CommonUtils.closeProgressDialog();
    }

    /**
     * Hides the whole toolbar but still sets each child's visibility, so the title row is ready
     * when the back handler makes the toolbar visible again.
     */
    private void setToolbar() {
        toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar_child);
        primarytool=(LinearLayout)toolbar.findViewById(R.id.primary_toolbar);
        sec_Tool=(LinearLayout)toolbar.findViewById(R.id.secondary_toolbar);
        toolbar.setVisibility(View.GONE);
        llBack=(LinearLayout)toolbar.findViewById(R.id.llBack);
        llName=(LinearLayout)toolbar.findViewById(R.id.llName);
        llNext=(LinearLayout)toolbar.findViewById(R.id.llNext);
        txtCreate=(TextView)toolbar.findViewById(R.id.txtCreate);
        txtDone=(TextView)toolbar.findViewById(R.id.txtDone);
        toolbar_txtStatus=(TextView)toolbar.findViewById(R.id.txtStatus);
        imgSearch=(ImageView)toolbar.findViewById(R.id.imgSearch);
        imgNavigate=(ImageView)toolbar.findViewById(R.id.imgNavigate);
        imgAttach=(ImageView)toolbar.findViewById(R.id.imgAttach);
        imgShare=(ImageView)toolbar.findViewById(R.id.imgShare);
        txtName=(TextView)toolbar.findViewById(R.id.txtName);
        llName.setVisibility(View.VISIBLE);
        txtName.setVisibility(View.VISIBLE);
        toolbar_txtStatus.setVisibility(View.GONE);
        imgAttach.setVisibility(View.GONE);
        llNext.setVisibility(View.GONE);
        txtCreate.setVisibility(View.GONE);
        imgShare.setVisibility(View.GONE);

    }
}
