/*
 * Shows the locally stored registered users and the phone contacts so that new members can be
 * picked for an existing chat dialog, which arrives in the arguments under "chatDialog".
 * onViewCreated sets up the shared toolbar and loads users from the RegisterUser table. Users who
 * are already occupants of the dialog are flagged as members. The invite list is built from device
 * contacts whose numbers match no stored user phone, and both lists go to one list adapter. Picks
 * come back through userSelected and contactSelected and are held in static fields, which are
 * reset on each onViewCreated and exposed through static getters. A horizontal strip mirrors the
 * picked users, and removing one there through onProfileNavigation also drops it from the list and
 * from the selections.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.InviteContactSelectListener;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.AddFriendsToExistingGroupModel;
import com.pritafen.app.model.ContactListModel;
import com.pritafen.app.model.UserOfflineListModel;
import com.pritafen.app.util.AccessContacts;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.DrawableClickListener;
import com.pritafen.app.util.GroupSelectUserListener;
import com.pritafen.app.view.adapters.AddFriendToExistingGroupAdapter;
import com.pritafen.app.view.adapters.VisitorSearchAdapter;
import com.quickblox.chat.model.QBChatDialog;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsToExistingGroupFragment extends BaseFragment
        implements VisitorSearchAdapter.onProfileClick,
        GroupSelectUserListener, InviteContactSelectListener {
    private AddFriendToExistingGroupAdapter adapter;
    /**
     * Rows from RegisterUser in query order. The friend models are built from this list, and its
     * phone numbers decide which contacts are left out of the invite list.
     */
    private ArrayList<UserOfflineListModel> UserOfflineList;
    /**
     * Device contacts that match no stored user, with a header entry at index 0. contactSelected
     * reads this list by the position the adapter reports, so it must keep the order the adapter
     * was given.
     */
    private ArrayList<ContactListModel> inviteContactList;
    private DBHelper dbHelper;
    private QBHelper qbHelper;
    /**
     * listView, txtNoOfSelected, edtSearch and mRecyclerProfile are not private because the
     * binding class in this package assigns them directly.
     */
    ListView listView;

    TextView txtNoOfSelected;

    EditText edtSearch;
    RecyclerView mRecyclerProfile;

    private Unbinder unbinder;
    private LinearLayoutManager horizontalLayoutManagaer;
    private TextView txtCreate;
    private LinearLayout llName, llBack;
    private ImageView imgNavigate, imgSearch, imgAttach;
    private ScrollView scrollView;
    /**
     * The dialog being edited; its occupant ids decide which rows are shown as existing members.
     */
    private QBChatDialog groupUsersDialog;
    private List<Integer> occupantUserIds;
    private VisitorSearchAdapter visitorSearchAdapter;
    /**
     * The static selections are shared by every instance and outlive the fragment, so they can be
     * read through the getters once the screen is gone.
     */
    static ArrayList<Integer> selectedUsers;
    static ArrayList<String> selectedInviteContacts;
    /**
     * Holds one entry per picked user, built as id, then CHAT_NOTIFY_MSG_ADDED_USER, then full
     * name, then ", ". Removal works by replacing that exact text with "", so adding and removing
     * must build the entry identically.
     */
    static String selectedUsersNameString = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_participants_new, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any of the four bound views are used below; the unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        qbHelper = QBHelper.getInstance();
        dbHelper = new DBHelper(getActivity());
        // The toolbar belongs to the host activity, not to this view, so it is looked up through
        // getActivity() and reconfigured for this screen.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_child);

        LinearLayout primaryLayout = (LinearLayout) toolbar.findViewById(R.id.primary_toolbar);
        LinearLayout secondaryLayout = (LinearLayout) toolbar.findViewById(R.id.secondary_toolbar);

        toolbar.setVisibility(View.VISIBLE);
        secondaryLayout.setVisibility(View.GONE);
        primaryLayout.setVisibility(View.VISIBLE);
        llName = (LinearLayout) toolbar.findViewById(R.id.llName);
        TextView txtStatus = (TextView) toolbar.findViewById(R.id.txtStatus);
        llBack = (LinearLayout) toolbar.findViewById(R.id.llBack);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtName);
        imgNavigate = (ImageView) toolbar.findViewById(R.id.imgNavigate);
        imgSearch = (ImageView) toolbar.findViewById(R.id.imgSearch);
        imgAttach = (ImageView) toolbar.findViewById(R.id.imgAttach);
        txtCreate = (TextView) toolbar.findViewById(R.id.txtCreate);
        txtCreate.setVisibility(View.VISIBLE);
        imgSearch.setVisibility(View.GONE);
        imgNavigate.setVisibility(View.GONE);
        imgAttach.setVisibility(View.GONE);
        llBack.setVisibility(View.VISIBLE);
        llName.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        txtStatus.setVisibility(View.GONE);
        txtTitle.setText("Add Participants");
        txtCreate.setText("Done");
        // Requires a serializable QBChatDialog under "chatDialog". Without arguments
        // getArguments() returns null and this line throws.
        groupUsersDialog = (QBChatDialog) getArguments().getSerializable("chatDialog");
        occupantUserIds = groupUsersDialog.getOccupants();


        // Resets the static picks so that nothing chosen on an earlier visit carries over.
        selectedUsers = new ArrayList<Integer>();
        selectedInviteContacts = new ArrayList<String>();
        selectedUsersNameString = "";

        // Order matters: the invite list filters against the user phones, and setAdapter needs
        // both lists.
        UserOfflineList = getOfflineUserList();
        inviteContactList = getInviteList(UserOfflineList);
        setAdapter();
        // Sizes the list to the total height of its rows so it shows every row instead of
        // scrolling inside the page.
        setListViewHeightBasedOnChildren(listView);

        // Both branches put the search icon on the left and the cancel icon on the right; below
        // Lollipop the vector icons are created through VectorDrawableCompat.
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

        // Tapping the right-hand cancel icon clears the text, and the TextWatcher below then
        // re-filters with an empty string.
        edtSearch.setOnTouchListener(new DrawableClickListener.RightDrawableClickListener
                (edtSearch) {
            @Override
            public boolean onDrawableClick() {
                edtSearch.setText("");
                return true;
            }

        });

        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using the full current text.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The strip of picked users scrolls horizontally.
        mRecyclerProfile.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        visitorSearchAdapter = new VisitorSearchAdapter(getActivity(), this);
        mRecyclerProfile.setAdapter(visitorSearchAdapter);
    }

    /**
     * Measures each row with the width limited to the list's current width and height unbounded,
     * then sums the row heights plus a divider between each pair of rows. For example, 3 rows of
     * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. Returns without change when the list
     * has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passes the previous row view as the convertView so the adapter may reuse it for the
            // next row.
            view = listAdapter.getView(i, view, listView);
            // Only the first row view gets explicit layout params; later rows keep them when the
            // adapter hands back the same view.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment no longer refers to the destroyed views.
        unbinder.unbind();
    }

    private void setAdapter() {
        // This fragment is passed for two listener parameters; its callbacks receive both user
        // picks and contact picks.
        adapter = new AddFriendToExistingGroupAdapter(getActivity(), getFriendModels(), inviteContactList, this, this);
        listView.setAdapter(adapter);
    }

    /**
     * Copies each stored user into a row model. Users who are occupants of the dialog are flagged
     * as members. All others are flagged as neither member nor added, so they start unpicked.
     */
    private ArrayList<AddFriendsToExistingGroupModel> getFriendModels() {
        ArrayList<AddFriendsToExistingGroupModel> friendModels = new ArrayList<AddFriendsToExistingGroupModel>();
        Boolean initalValue = false;
        for (int i = 0; i < UserOfflineList.size(); i++) {
            AddFriendsToExistingGroupModel friendModel = new AddFriendsToExistingGroupModel();
            friendModel.setUserID(UserOfflineList.get(i).getUserID());
            friendModel.setFullName(UserOfflineList.get(i).getFullName());
            friendModel.setPhone(UserOfflineList.get(i).getPhone());
            friendModel.setImgUrl(UserOfflineList.get(i).getImgUrl());

            // For example, with occupants [5, 9], the user with id 9 is flagged as a member and
            // the user with id 7 is not.
            if (occupantUserIds.contains(UserOfflineList.get(i).getUserID())) {
                friendModel.setIsMember(true);
            } else {
                friendModel.setIsMember(initalValue);
                friendModel.setIsAdded(initalValue);
            }
            friendModels.add(friendModel);
        }
        return friendModels;
    }

    /**
     * Reads the row from the adapter by pos; sectionRowindex and user are not used. A check adds
     * the id, the name entry and the strip item, and an uncheck removes all three.
     */
    @Override
    public void userSelected(int pos, boolean isChecked, int sectionRowindex, UserOfflineListModel
            user) {
        if (isChecked) {
            selectedUsers.add(adapter.getItem(pos).getUserID());
            selectedUsersNameString = selectedUsersNameString + adapter.getItem(pos).getUserID() +
                    Constants.CHAT_NOTIFY_MSG_ADDED_USER + adapter.getItem(pos).getFullName() + ", ";
            visitorSearchAdapter.addExtraData(adapter.getItem(pos));
        } else {
            // Integer.valueOf makes this call remove(Object), which removes the id value; with an
            // int it would remove by index.
            selectedUsers.remove(Integer.valueOf(adapter.getItem(pos).getUserID()));
            selectedUsersNameString = selectedUsersNameString.replace(adapter.getItem(pos).getUserID() +
                    Constants.CHAT_NOTIFY_MSG_ADDED_USER + adapter.getItem(pos).getFullName() + ", ", "");
            visitorSearchAdapter.removeItem(adapter.getItem(pos));
        }

        // The strip is shown only while at least one user is picked.
        if (selectedUsers.size() > 0) {
            mRecyclerProfile.setVisibility(View.VISIBLE);
        } else {
            txtNoOfSelected.setVisibility(View.GONE);
            mRecyclerProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the strip. adapter.removeItem returns the removed model, or null when it could
     * not be removed. On success the id and name entry are dropped from the selections; otherwise
     * an error toast is shown.
     */
    @Override
    public void onProfileNavigation(AddFriendsToExistingGroupModel user, int pos) {
        AddFriendsToExistingGroupModel  onNavigationModel = adapter.removeItem(user);
        if (onNavigationModel != null) {
            selectedUsers.remove(Integer.valueOf(onNavigationModel.getUserID()));
            selectedUsersNameString = selectedUsersNameString.replace(onNavigationModel.getUserID() +
                    Constants.CHAT_NOTIFY_MSG_ADDED_USER + onNavigationModel.getFullName() + ", ", "");
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.err_message), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Stores the contact's number. Unchecking removes the first equal number string.
     */
    @Override
    public void contactSelected(int pos, boolean isChecked) {
        if (isChecked) {
            selectedInviteContacts.add(inviteContactList.get(pos).getContactNumber());
        } else {
            selectedInviteContacts.remove(inviteContactList.get(pos).getContactNumber());
        }
    }

    /**
     * The getters return the static objects themselves, not copies, so callers see later changes.
     * The lists are null until onViewCreated has run once.
     */
    public static ArrayList<Integer> getSelectedNewMembers() {
        return selectedUsers;
    }

    public static String getSelectedNewMembersName() {
        return selectedUsersNameString;
    }

    public static ArrayList<String> getSelectedInviteContacts() {
        return selectedInviteContacts;
    }

    /**
     * The display name prefers UserNameSaveInContact when it is non-empty and falls back to
     * FullName; qbUserFullName always keeps FullName. For example, a saved name "Work" with
     * FullName "J. Doe" displays "Work". Rows are ordered by saved name, then by FullName.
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
                uModel.setQbUserFullName(cursor.getString(1));
                Log.e("uModel ", "" + uModel);
                uList.add(uModel);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return uList;
    }

    /**
     * Drops every contact with no number, and every contact whose number contains any stored
     * user's phone as a substring. For example, a contact "+15551234" is dropped when some user
     * has the phone "5551234". An empty or null contact list yields a list holding only the
     * header.
     */
    private ArrayList<ContactListModel> getInviteList(ArrayList<UserOfflineListModel> offlineContMod) {
        ArrayList<ContactListModel> allContactList = new ArrayList<ContactListModel>();
        if (AccessContacts.getAllContact(getActivity()) != null && AccessContacts.getAllContact(getActivity()).size() != 0) {
            allContactList.addAll(AccessContacts.getAllContact(getActivity()));
            for (int i = 0; i < allContactList.size(); i++) {
                if (allContactList.get(i).getContactNumber() != null) {
                    for (int j = 0; j < offlineContMod.size(); j++) {
                        if (offlineContMod.get(j).getPhone() != null) {
                            if (allContactList.get(i).getContactNumber().contains(offlineContMod.get(j).getPhone())) {
                                allContactList.remove(i);
                                // The removal shifts the next contact into index i, so i is
                                // stepped back. The break stops checking the remaining phones for
                                // the contact that was removed.
                                i--;
                                break;
                            }
                        }
                    }
                } else {
                    allContactList.remove(i);
                    i--;
                }
            }
            // The header entry has no number and is marked only by a constant in its picture
            // field; it always ends up at index 0.
            ContactListModel cmodel0 = new ContactListModel();
            cmodel0.setContactPic(Constants.INVITE_FRNDS_ON_GOYO_HEADER);
            allContactList.add(0, cmodel0);
        } else {
            allContactList = new ArrayList<ContactListModel>();
            ContactListModel cmodel0 = new ContactListModel();
            cmodel0.setContactPic(Constants.INVITE_FRNDS_ON_GOYO_HEADER);
            allContactList.add(0, cmodel0);
        }
        return allContactList;
    }
}
