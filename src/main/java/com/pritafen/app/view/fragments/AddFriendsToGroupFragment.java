/*
 * Lets the user pick registered users for a new group. onCreateView inflates and binds the layout
 * and creates the helpers. onViewCreated resets the static picks, sets up the horizontal strip of
 * picked users and the search field, then loads users from RegisterUser into the list adapter.
 * userSelected and onNavigation keep the picked ids, picture URLs and name string in step and
 * update the title count. Filtering runs only when search() is called, and the picks are read
 * through static getters.
 */
package com.pritafen.app.view.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.DrawableClickListener;
import com.pritafen.app.util.GroupSelectUserListener;
import com.pritafen.app.view.adapters.AddFriendToGroupAdapter;
import com.pritafen.app.view.adapters.NewGroupAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsToGroupFragment extends BaseFragment
        implements GroupSelectUserListener, NewGroupAdapter.onGroupClick {

    String TAG = "addFriendsFragmentToGroup";

    AddFriendToGroupAdapter adapter;
    EditText edtSearch;
    ListView listView;
    /**
     * A separator that is shown and hidden together with the strip of picked users.
     */
    View line;

    ArrayList<UserOfflineListModel> UserOfflineList;
    QBHelper qbHelper;

    DBHelper dbHelper;
    private Unbinder unbinder;
    private TextView txtTitle;
    RecyclerView mRecyclerGroup;
    private NewGroupAdapter mGroupAdapter;
    /**
     * The static picks are shared across instances and stay readable through the getters after the
     * fragment is gone.
     */
    static ArrayList<Integer> selectedUsers;
    static String selectedUsersNameString = "";
    /**
     * groupUrl is set only when the class loads. onViewCreated resets selectedUsers,
     * selectedUsersPics and selectedUsersNameString together, so a new visit starts with no picks.
     */
    private static List<String> selectedUsersPics = new ArrayList<>();
    private static String groupUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_frndtogroup_fragment, null);
        // Binding here, in onCreateView, means the bound views are ready by onViewCreated.
        unbinder = ButterKnife.bind(this, view);
        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resets all three selections together so a new visit starts empty.
        selectedUsers = new ArrayList<Integer>();
        selectedUsersPics = new ArrayList<>();
        selectedUsersNameString = "";
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);
        txtTitle = (TextView) toolbar.findViewById(R.id.txtName);
        txtTitle.setText(R.string.new_goyo);
        mRecyclerGroup.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mGroupAdapter = new NewGroupAdapter(getActivity(), this);
        mRecyclerGroup.setAdapter(mGroupAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable left = AppCompatResources.getDrawable(getActivity(),
                    R.drawable.ic_search_gray);
            Drawable right = AppCompatResources.getDrawable(getActivity(),
                    R.drawable.ic_cancel_gray);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds(left, null, right,
                    null);
        } else {
            VectorDrawableCompat left =
                    VectorDrawableCompat.create(getResources(), R.drawable.ic_search_gray, null);
            VectorDrawableCompat right =
                    VectorDrawableCompat.create(getResources(), R.drawable.ic_cancel_gray, null);
            edtSearch.setCompoundDrawablesWithIntrinsicBounds
                    (left, null, right, null);
        }

        // Clearing the text does not re-filter by itself here; the list changes only when search()
        // runs.
        edtSearch.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener
                (edtSearch) {
            @Override
            public boolean onDrawableClick() {
                edtSearch.setText("");
                return true;
            }

        });
        UserOfflineList = getOfflineUserList();
        adapter = new AddFriendToGroupAdapter(getActivity(), UserOfflineList, this);
        listView.setAdapter(adapter);
    }

    /**
     * Filters with the current text, but only after the user list has been loaded.
     */
    public void search() {
        if (UserOfflineList != null) {
            adapter.filter(edtSearch.getText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each pick is tracked three ways, by id, by picture URL and by name entry, and a check or an
     * uncheck updates all three plus the strip. For example, with 3 picks the title reads "New
     * Group (3)".
     */
    @Override
    public void userSelected(int pos, boolean isChecked, int sectionRowindex, UserOfflineListModel user) {
        if (isChecked) {
            selectedUsers.add(adapter.getItem(pos).getUserID());
            selectedUsersPics.add(adapter.getItem(pos).getImgUrl());
            selectedUsersNameString = selectedUsersNameString + adapter.getItem(pos).getUserID() +
                    Constants.CHAT_NOTIFY_MSG_ADDED_USER + adapter.getItem(pos).getFullName() + ", ";
            mGroupAdapter.addExtraData(adapter.getItem(pos));
        } else {
            // Integer.valueOf makes this call remove(Object), which removes the id value rather
            // than the element at that index.
            selectedUsers.remove(Integer.valueOf(adapter.getItem(pos).getUserID()));
            // Removes the first equal URL string from the picture list.
            selectedUsersPics.remove(adapter.getItem(pos).getImgUrl());
            selectedUsersNameString = selectedUsersNameString.replace(adapter.getItem(pos).getUserID() +
                    Constants.CHAT_NOTIFY_MSG_ADDED_USER + adapter.getItem(pos).getFullName() + ", ", "");
            mGroupAdapter.removeItem(adapter.getItem(pos));
        }
        if (selectedUsers.size() > 0) {
            txtTitle.setText("New Group (" + selectedUsers.size() + ")");
            mRecyclerGroup.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setText("New Group");
            mRecyclerGroup.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the static list itself, not a copy; it is null until onViewCreated has run.
     */
    public static ArrayList<Integer> getSelectedMembers() {
        return selectedUsers;
    }

    public static List<String> getSelectedMembersPic() {
        return selectedUsersPics;
    }

    public static String getGroupUrl() {
        return groupUrl;
    }

    /**
     * Uses the same name rule as the other picker, preferring the contact-saved name when it is
     * non-empty, and marks every row as not added so all rows start unpicked.
     */
    private ArrayList<UserOfflineListModel> getOfflineUserList() {
        ArrayList<UserOfflineListModel> uList = new ArrayList<UserOfflineListModel>();
        String selectQ = " SELECT User_ID, FullName, Phone, ImageURL, UserNameSaveInContact From RegisterUser Order By UserNameSaveInContact, FullName ";
        Cursor cursor = dbHelper.getData(selectQ);
        Log.e("cursor ", cursor + " size " + cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                UserOfflineListModel uModel = new UserOfflineListModel();
                uModel.setUserID(cursor.getInt(0));
                if (cursor.getString(4) != null && !cursor.getString(4).equals("")) {
                    uModel.setFullName(cursor.getString(4));
                } else {
                    uModel.setFullName(cursor.getString(1));
                }
                uModel.setPhone(cursor.getString(2));
                uModel.setImgUrl(cursor.getString(3));
                uModel.setIsAdded(false);
                Log.e("uModel ", "" + uModel);
                uList.add(uModel);
            } while (cursor.moveToNext());
        }
        return uList;
    }

    @Override
    public void onNavigation(UserOfflineListModel user, int pos) {
        // removeItem returns null when the user is not in the adapter. Then the selections are
        // untouched and a toast is shown. Otherwise the title and strip follow, as in userSelected.
        UserOfflineListModel onNavigationModel = adapter.removeItem(user);
        if (onNavigationModel != null) {
            selectedUsers.remove(Integer.valueOf(onNavigationModel.getUserID()));
            selectedUsersPics.remove(onNavigationModel.getImgUrl());
            selectedUsersNameString = selectedUsersNameString.replace(onNavigationModel.getUserID() +
                    Constants.CHAT_NOTIFY_MSG_ADDED_USER + onNavigationModel.getFullName() + ", ", "");
            // While picks remain only the title count changes; the strip and separator are hidden
            // once none are left.
            if (selectedUsers.size() > 0) {
                txtTitle.setText("New Group (" + selectedUsers.size() + ")");
            } else {
                txtTitle.setText("New Group");
                mRecyclerGroup.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        } else {
            Toast.makeText(getActivity(), "Problem in operation", Toast.LENGTH_SHORT).show();
        }
    }
}
