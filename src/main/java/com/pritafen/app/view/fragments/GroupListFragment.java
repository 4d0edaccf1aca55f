package com.pritafen.app.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.ChatDialogModel;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.SearchListener;
import com.pritafen.app.view.adapters.GoyoListAdapter;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Lists group chat dialogs with the newest last message first and filters them by name on search.
 * It also keeps the activity's unread group badge current.
 */
public class GroupListFragment extends BaseFragment implements SearchListener {

    ProgressBar progressBar;
    RecyclerView reclGroup;
    private App app;
    private QBHelper qbHelper;
    private TextView txtUnreadCountGroupDialog;
    private Unbinder unbinder;
    private GoyoListAdapter adapter;
    private ArrayList<ChatDialogModel> dialog;
    private Context fContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied.
        View rootView = inflater.inflate(R.layout.frag_goyo, null);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    public static GroupListFragment getInstance(String memNickName) {
        return new GroupListFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = App.getInstance();
        qbHelper = QBHelper.getInstance();
        fContext = getActivity();
        // The badge lives in the activity layout, not this fragment's, so it is looked up through
        // the activity.
        txtUnreadCountGroupDialog = (TextView) getActivity().findViewById(R.id.txtUnreadCountGroupDialog);


        try {
            reclGroup.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            adapter = new GoyoListAdapter(fContext);
            reclGroup.setAdapter(adapter);

            QBCustomObjectsUtils.getMyEventAns();

            // Dialogs cached in App are reused. The spinner shows and a GROUP fetch runs only when
            // that cache is null.
            if (app.getGroupChatDialogs() == null) {
                progressBar.setVisibility(View.VISIBLE);
                qbHelper.getDialogs(new QBEntityCallback() {
                    @Override
                    public void onSuccess(Object list, Bundle bundle) {
                        Log.e("dialogs", "dialog found");
                        app.setGroupChatDialogs((ArrayList<QBChatDialog>) list);
                        setAdapter();
                        // The callback can arrive after the views are unbound, which is why
                        // progressBar is checked for null.
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.e("dialogsERROR", e.toString());
                        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                            progressBar.setVisibility(View.GONE);
                        if (getView() != null)
                            Toast.makeText(getActivity(), "Something wen't wrong...", Toast.LENGTH_SHORT).show();
                    }
                }, QBDialogType.GROUP);
            } else {

                setAdapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        fContext = getActivity();
        app.setValue(Constants.CurrentChatDialogId, "", String.class);
        // Refetches from the server on every resume, even right after onViewCreated filled the
        // cache.
        updateDialog();

        // Listens for local "RefreshGoyoList" broadcasts that carry the dialog with a new message.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("RefreshGoyoList"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Rebuilds the models from the App cache, sorts them and replaces the adapter contents. The
     * sorted list is kept in dialog for searchText to filter.
     */
    private void setAdapter() {

        dialog = getChatDialogModel();
        dialog = sortChatListByTime(dialog);
        adapter.clearAndAddAll(dialog);


    }

    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("intent.getAction() ", intent.getAction());
            if (intent.getAction().equals("RefreshGoyoList")) {
                QBChatDialog chatDialog = (QBChatDialog) intent.getSerializableExtra("dialogId");
                Log.e("dialogId ", chatDialog + "");
                if (adapter != null) {
                    Log.e(">> noti check", " test");
                    adapter.notifyNewMsg(chatDialog);
                    // Counts dialogs that have any unread message, not the total number of
                    // messages. Dialogs with 5, 0 and 2 unread give a badge of 2.
                    int cnt = 0;
                    for (int i = 0; i < app.getGroupChatDialogs().size(); i++) {
                        if (app.getGroupChatDialogs().get(i).getUnreadMessageCount() != 0)
                            cnt = cnt + 1;
                    }
                    app.setUnreadCountGroupDialogs(cnt);
                    if (app.getUnreadCountGroupDialogs() > 0) {
                        txtUnreadCountGroupDialog.setVisibility(View.VISIBLE);
                        txtUnreadCountGroupDialog.setText(String.valueOf(app.getUnreadCountGroupDialogs()));
                    } else txtUnreadCountGroupDialog.setVisibility(View.GONE);

                }
            }
        }
    };

    /**
     * Creates one model per cached dialog, in cache order. A dialog photo is fetched
     * asynchronously, so its row first shows without a picture and the adapter refreshes once the
     * URL arrives.
     */
    private ArrayList<ChatDialogModel> getChatDialogModel() {

        ArrayList<ChatDialogModel> dialogModels = new ArrayList<ChatDialogModel>();
        for (int i = 0; i < app.getGroupChatDialogs().size(); i++) {

            final ChatDialogModel model = new ChatDialogModel();

            model.setDialog(app.getGroupChatDialogs().get(i));
            if (app.getGroupChatDialogs().get(i).getPhoto() != null && !app.getGroupChatDialogs().get(i).getPhoto().equalsIgnoreCase("") && !app.getGroupChatDialogs().get(i).getPhoto().equalsIgnoreCase("null")) {
                // The photo must be a numeric content id. Any other value makes parseInt throw.
                QBContent.getFile(Integer.parseInt(app.getGroupChatDialogs().get(i).getPhoto())).performAsync(new QBEntityCallback<QBFile>() {
                    @Override
                    public void onSuccess(QBFile qbFile, Bundle bundle) {
                        model.setUrl(qbFile.getPrivateUrl());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Log.e("getFile ERR ", e.toString());
                    }
                });
            }
            dialogModels.add(model);
        }
        return dialogModels;
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    public ArrayList<ChatDialogModel> sortChatListByTime(ArrayList<ChatDialogModel> dialogArray) {
        // Most recent last message first
        Collections.sort(dialogArray, new Comparator<ChatDialogModel>() {

            public int compare(ChatDialogModel o1, ChatDialogModel o2) {


                Calendar c1 = Calendar.getInstance();
                // The date sent is in seconds and is scaled to milliseconds, so 1,500,000,000
                // becomes 1,500,000,000,000.
                c1.setTimeInMillis(o1.getDialog().getLastMessageDateSent() * 1000);

                Calendar c2 = Calendar.getInstance();
                c2.setTimeInMillis(o2.getDialog().getLastMessageDateSent() * 1000);

                // Comparing c2 to c1 reverses the natural order, giving newest first. Equal times
                // keep their relative order because Collections.sort is stable.
                return c2.getTime().compareTo(c1.getTime());

            }
        });
        return dialogArray;
    }


    private void updateDialog() {
        qbHelper.getDialogs(new QBEntityCallback() {
            @Override
            public void onSuccess(Object list, Bundle bundle) {
                app.setGroupChatDialogs((ArrayList<QBChatDialog>) list);
                int cnt = 0;
                for (int i = 0; i < app.getGroupChatDialogs().size(); i++) {
                    if (app.getGroupChatDialogs().get(i).getUnreadMessageCount() != 0)
                        cnt = cnt + 1;
                }
                app.setUnreadCountGroupDialogs(cnt);
                // The request can finish after the view is gone. The App cache and count always
                // update, but the badge and list update only while the view exists.
                if (getView() != null) {
                    if (app.getUnreadCountGroupDialogs() > 0) {
                        txtUnreadCountGroupDialog.setVisibility(View.VISIBLE);
                        txtUnreadCountGroupDialog.setText(String.valueOf(cnt));
                    } else txtUnreadCountGroupDialog.setVisibility(View.GONE);
                    setAdapter();
                }

            }

            @Override
            public void onError(QBResponseException e) {

            }
        }, QBDialogType.GROUP);
    }

    @Override
    public void searchText(String searchChild) {
        // Until the first fetch has filled the list there is nothing to filter or restore.
        if (dialog == null) return;
        // Matching is case-insensitive and uses the default locale.
        String charText = searchChild.toLowerCase(Locale.getDefault());
        ArrayList<ChatDialogModel> chatDialogModels = new ArrayList<>();
        // Empty text restores the full list by rebuilding it from the cache, which also fetches
        // the photos again.
        if (charText.length() == 0) {
            setAdapter();
        } else {
            for (ChatDialogModel chatDialogModel : dialog) {
                if (chatDialogModel.getDialog().getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    chatDialogModels.add(chatDialogModel);
                }
            }
            adapter.clearAndAddAll(chatDialogModels);
        }
    }

}
