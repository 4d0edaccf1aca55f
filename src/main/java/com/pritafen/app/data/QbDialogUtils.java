package com.pritafen.app.data;

import com.pritafen.app.view.fragments.CreateNewGoyoFragment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;

import java.util.List;

public class QbDialogUtils {

    /**
     * The group dialog (a goyo) to create for the selected users. The server adds the creator.
     * The name is the one typed on the new-group screen, the photo the content id of the picture
     * uploaded there (left unset without one, as readers parse it as an id).
     */
    public static QBChatDialog createDialog(List<Integer> occupantIds) {
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.GROUP);
        dialog.setOccupantsIds(occupantIds);
        dialog.setName(CreateNewGoyoFragment.getsGroupName());
        if (!CreateNewGoyoFragment.getGroupImageId().equals("")) {
            dialog.setPhoto(CreateNewGoyoFragment.getGroupImageId());
        }
        return dialog;
    }
}
