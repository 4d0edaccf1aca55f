/*
 * Lists the users returned by a nearby search and opens a one-to-one chat with whichever user is
 * tapped. onCreate reads the search response from the starting intent, gives it to
 * SearchUserListAdapter, and titles the screen with the first result's distance and unit. The
 * adapter reports taps to onItemClicked, which asks QuickBlox to create a private dialog with that
 * user. When that succeeds, the dialog is recorded in QBHelper and ChildActivity opens in chat
 * mode.
 */
package com.pritafen.app.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.SearchNearByUserResponseModel;
import com.pritafen.app.view.adapters.SearchUserListAdapter;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;

public class SearchUserListActivity extends BaseActivity implements SearchUserListAdapter.onItemClickListener {
    private RecyclerView recyclerView;
    private SearchUserListAdapter searchUserListAdapter;
    private SearchNearByUserResponseModel searchlist;
    private TextView txtkms;
    private TextView txtChange;
    private ImageView imgBack;
    private  String distance, imgUrl;
    private ArrayList<Integer> selectedUser;
    private QBHelper qbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user_list);
        qbHelper = QBHelper.getInstance();
        imgUrl= App.getInstance().getValue("image", String.class);
        txtkms = findViewById(R.id.txt_searchUser);
        txtChange =findViewById(R.id.txt_changsKms);
        imgBack = findViewById(R.id.imgSearchUserBack);
        recyclerView = findViewById(R.id.search_recyleView);
        // Get Data From Intent

        try{
            Intent intent = getIntent();
            // The cast needs the extra to hold a SearchNearByUserResponseModel. If reading or
            // casting fails, the error is logged and searchlist stays null.
            searchlist = (SearchNearByUserResponseModel) intent.getSerializableExtra("searchlist");
            distance = intent.getStringExtra("progress_value");
            Log.d("Serach_List_from1","Show "+distance);
        }catch (Exception e){
            Log.d("Serach_List_from1","Show "+e.getMessage());
        }

        // Without a response, no adapter is attached, so the list stays empty and only the toast
        // appears.
        if(searchlist!=null){

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            // This activity is passed in both as the context and as the click listener.
            searchUserListAdapter = new SearchUserListAdapter(this,searchlist,this);
            recyclerView.setAdapter(searchUserListAdapter);

        }else {
            Toast.makeText(this, "User not found", Toast.LENGTH_SHORT).show();}

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new search screen on top of this one; this list is not finished.
                Intent serachChageIntent = new Intent(getApplicationContext(),SearchNearByUserActivity.class);
                startActivity(serachChageIntent);
            }
        });

        // The header uses only the first entry's distance and unit. The guard means a null or
        // empty list keeps the header text from the layout.
        if (searchlist != null && searchlist.getData() != null && !searchlist.getData().isEmpty()) {
            txtkms.setText("Searching users within "+searchlist.getData().get(0).getDistance()+" "+searchlist.getData().get(0).getUnit());
        }

    }

    @Override
    public void onItemClicked(int pos, String name, int id) { //Starts Chat screens on Item Click of recycle view
        Log.d("InfoUser", "pos" + pos);
        Log.d("InfoUser", "name" + name);

        // The dialog's occupant list holds only the id of the tapped user.
        selectedUser = new ArrayList<Integer>();
        selectedUser.add(id);

        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        dialog.setOccupantsIds(selectedUser);
        // performAsync returns at once, and the result arrives later through the callback below.
        QBRestChatService.createChatDialog(dialog).performAsync(
                new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle args) {
                        // The new dialog is added to QBHelper's private dialog list before the
                        // chat screen opens.
                        qbHelper.updatePrivateDialogsList(dialog);
                        startSingleChat(dialog, name);
                    }

                    @Override
                    public void onError(QBResponseException e) {

                    }
                }
        );
    }

    /**
     * Sets the stored "imageFrom" value to "Private", wraps the dialog in a Bundle under
     * "chatDialog", and starts ChildActivity. The intent carries "which" set to "chat", fromSearch
     * true, the opponent id as text and the tapped user's name.
     */
    private void startSingleChat(QBChatDialog dialog, String name) {
        App.getInstance().setValue("imageFrom", "Private", String.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatDialog", dialog);

        Intent intent = new Intent(this, ChildActivity.class);
        intent.putExtra("which", "chat");
        intent.putExtra("dialog", bundle);
        intent.putExtra("fromSearch",true);
        intent.putExtra("opponentID", "" + qbHelper.getOpponentIDForPrivateDialog(dialog, this));
        intent.putExtra("name", name);
        intent.putExtra("chat_type", "SingleChat");
        startActivity(intent);
    }
}
