/*
 * Lets the user rename a group chat dialog passed in the fragment's arguments. ButterKnife binding
 * fills the layout fields and routes the clear icon to clearTtext and the OK button to
 * updateGroupName. onCreateView sets up the activity's shared toolbar. onViewCreated loads the
 * current name and keeps a "length/50" counter in step with the text. updateGroupName sends the
 * new name through QBHelper behind a progress dialog, then either updates the helper's group list
 * and leaves the screen or shows a toast.
 */
package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.util.CommonUtils;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public class EditGroupNameFragment extends BaseFragment {
    /**
     * btnOk, charText, etdGrpName, imgClearName and rootView are filled by the view binding and
     * set to null on unbind. imgNavigate and imgSearch are looked up in the activity toolbar
     * instead.
     */
    Button btnOk;
    TextView charText;
    EditText etdGrpName;
    ImageView imgClearName,imgNavigate,imgSearch;
    ScrollView rootView;

    QBHelper qbHelper;
    /**
     * Set from the "chatDialog" argument in onViewCreated. updateGroupName sends it with the new
     * name.
     */
    QBChatDialog editNameOfDialog;
    LinearLayout lBack,primary,secondary;
    TextView txtStatus;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.frag_edit_new_group, null);
        // Binding must happen here, before onViewCreated touches etdGrpName and charText. The
        // returned Unbinder is kept so onDestroyView can release the views.
        unbinder=ButterKnife.bind(this,v);

        // These lookups search the whole activity layout, so the host activity must contain
        // toolbar_child, primary_toolbar and secondary_toolbar or the setVisibility calls below
        // throw NullPointerException.
        Toolbar toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar_child);
        primary=(LinearLayout)getActivity().findViewById(R.id.primary_toolbar);
        secondary=(LinearLayout)getActivity().findViewById(R.id.secondary_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        secondary.setVisibility(View.GONE);
        primary.setVisibility(View.VISIBLE);

        txtStatus=(TextView)toolbar.findViewById(R.id.txtStatus);
        LinearLayout llMainMenu=(LinearLayout)toolbar.findViewById(R.id.menu_all);
        LinearLayout llPrimaryMenu=(LinearLayout)toolbar.findViewById(R.id.menu_chat);
        ImageView imgDelete=(ImageView)toolbar.findViewById(R.id.btnDeleteSelectMsgs);
        imgDelete.setVisibility(View.GONE);

        lBack=(LinearLayout)toolbar.findViewById(R.id.llBack);
        lBack.setVisibility(View.VISIBLE);
        imgNavigate=(ImageView)toolbar.findViewById(R.id.imgNavigate);
        imgNavigate.setVisibility(View.GONE);

        imgSearch=(ImageView)toolbar.findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.GONE);

        txtStatus.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // These fields were assigned in onCreateView, which always runs first, so hiding them
        // again here is safe from null.
        imgNavigate.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        txtStatus.setVisibility(View.GONE);


        Bundle b=getArguments();
        qbHelper=QBHelper.getInstance();
        // A fragment created without arguments, or without a QBChatDialog under "chatDialog",
        // fails here or on the next line.
        editNameOfDialog=(QBChatDialog)b.getSerializable("chatDialog");

        etdGrpName.setText(editNameOfDialog.getName());
        // The counter shows the current character count over 50, e.g. an existing name "Team"
        // gives "4/50".
        String nameLength=String.valueOf(etdGrpName.length());
        charText.setText(nameLength + "/50");

        etdGrpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the length after the edit, so typing a fifth letter onto "Team" shows
                // "5/50".
                String nameLength=String.valueOf(etdGrpName.length());
                charText.setText(nameLength + "/50");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Invoked by a click on imgClearName through the view binding. setText("") also fires the text
     * watcher, which writes the same "0/50".
     */
    public void clearTtext() {

        etdGrpName.setText("");
        charText.setText("0/50");
    }

    /**
     * Invoked by a click on btnOk. The text is sent as typed, without trimming or a length check.
     * The progress dialog opened here is closed in both callbacks.
     */
    public void updateGroupName(){
        CommonUtils.showProgressDialog(getActivity());
        qbHelper.updateGroupDialogInfo(editNameOfDialog, null, etdGrpName.getText().toString(), new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                CommonUtils.closeProgressDialog();

                // The result is cast to QBChatDialog and pushed into the helper's group list
                // before leaving the screen, which is left only while this fragment is attached.
                QBChatDialog dialog=(QBChatDialog)o;
                qbHelper.updateGroupDialogsList(dialog);

                // The reply may arrive after the fragment has been detached, when getActivity()
                // returns null.
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"please try again",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields and removes their click listeners. A second unbind throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
