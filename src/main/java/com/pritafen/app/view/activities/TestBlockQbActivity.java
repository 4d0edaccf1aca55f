/*
 * Test screen with one button that sets up and then reads back a chat privacy list over the
 * QuickBlox chat service. Each tap builds a list named "public" whose single item denies a fixed
 * user id, and sends it to the server. It then requests the list of the same name, so the fetch
 * runs only after the create call has returned or failed. Both calls go through the shared
 * QBChatService instance's privacy list manager.
 */
package com.pritafen.app.view.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.pritafen.app.R;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivacyListsManager;
import com.quickblox.chat.listeners.QBPrivacyListListener;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class TestBlockQbActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_block_qb);

        ((Button) findViewById(R.id.btn_block)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                QBPrivacyListItem privacyListItemFromUser = new QBPrivacyListItem();
                privacyListItemFromUser.setType(QBPrivacyListItem.Type.USER_ID);
                privacyListItemFromUser.setValueForType("102419945");
                privacyListItemFromUser.setMutualBlock(true);
                // The two helpers run in this order so that the read in retrivePrivacyList names a
                // list that was just sent.
                addPrivacyList();
                retrivePrivacyList();
            }

            private void addPrivacyList(){
                        QBPrivacyList qbPrivacyList = new QBPrivacyList();
                        qbPrivacyList.setName("public");

                        ArrayList<QBPrivacyListItem> toApplyItems = new ArrayList<QBPrivacyListItem>();
                        QBPrivacyListItem firstItem = new QBPrivacyListItem();
                        // setAllow(false) makes the item a deny rule for the user id set below.
                        firstItem.setAllow(false);
                        firstItem.setType(QBPrivacyListItem.Type.USER_ID);
                        // Same fixed id as in onClick, turned into the string form that
                        // setValueForType takes.
                        firstItem.setValueForType(String.valueOf(102419945));
                        toApplyItems.add(firstItem);
                        qbPrivacyList.setItems(toApplyItems);

                        try {
                            // Any exception from the create call is dropped, so the following read
                            // runs whether or not the create succeeded.
                            QBChatService.getInstance().getPrivacyListsManager().createPrivacyList(qbPrivacyList);
                        } catch (Exception e) {
                        }

                        QBPrivacyListListener privacyListListener = new QBPrivacyListListener() {
                            @Override
                            public void setPrivacyList(String s, List<QBPrivacyListItem> list) {
                            }

                            @Override
                            public void updatedPrivacyList(String s) {
                            }
                        };
            }



            public void retrivePrivacyList(){
                        QBPrivacyListsManager privacyListsManager = QBChatService.getInstance().getPrivacyListsManager();
                        try {
                            // Each of the three Smack failures (not connected, no reply, or an
                            // XMPP error from the server) only prints a stack trace.
                            privacyListsManager.getPrivacyList("public");
                        }
                catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (XMPPException.XMPPErrorException e) {
                    e.printStackTrace();
                } catch (SmackException.NoResponseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
