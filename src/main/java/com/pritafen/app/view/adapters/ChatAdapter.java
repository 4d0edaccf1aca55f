/*
 * Turns ChatMessage items into chat rows and handles the taps inside them. getView reuses one
 * ViewHolder per row and picks a side from the sender ID. A setMessageBody method then fills in
 * text, a system notice or a preview of the first attachment, and setLeftListeners or
 * setRightListeners wires that row's taps. Taps open a viewer, an intent or an event screen, or
 * hand the URL to downloadAttachedFile, whose DownloadFromUrl task reports success back by
 * position. Playback, seek, selection and file-exists state live in the items and in
 * AudioDataUpdateListener; the adapter reads them on each bind and forwards events.
 */
package com.pritafen.app.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.data.AudioDataUpdateListener;
import com.pritafen.app.data.DBHelper;
import com.pritafen.app.data.QBCustomObjectsUtils;
import com.pritafen.app.data.QBHelper;
import com.pritafen.app.model.ChatMessage;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.FragmentUtils;
import com.pritafen.app.view.activities.DisplayAttachedImageActivity;
import com.pritafen.app.view.activities.PdfViewActivity;
import com.pritafen.app.view.fragments.EventDetailsFragment;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.io.IOUtils;
import com.quickblox.customobjects.QBCustomObjects;
import com.quickblox.customobjects.model.QBCustomObject;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Adapter for the messages of one dialog. Every row inflates one layout that holds both a right
 * body (own messages) and a left body (everyone else's), and each bind shows one of them.
 * Attachments are cached under the app's private PritafenDir: images and videos in a folder named
 * by dialogID, audio in Audio/, PDFs and office or zip files in Document/, and location and event
 * previews in Image/. Whether a file exists there decides if a tap downloads the attachment or
 * opens it.
 */
public class ChatAdapter extends ArrayAdapter<ChatMessage> {

    Bitmap senderPicBitmap = null;
    /**
     * Maps an event ID string to the current user's stored reply and is taken from App when the
     * adapter is built. The bind methods only read it, to check the matching reply button and
     * style its label; the adapter itself never writes to it.
     */
    HashMap<String, String> myEventsAns = new HashMap<>();
    /**
     * Maps a sender user ID to an avatar URL and is consulted only for GroupChat rows drawn on the
     * left. The constructor replaces this initial empty map with the caller's map, which may be
     * null; setUserType checks for null and for a missing or empty entry and falls back to the
     * default avatar in both cases.
     */
    HashMap<Integer, String> mapSenderImgLst = new HashMap<>();
    Context mContext;
    /**
     * The list that getCount, getItem and the add methods work on. It starts as the same list
     * handed to the ArrayAdapter constructor, but setListChatMessages can point it at another
     * list. Because getCount and getItem are overridden, the adapter then shows only the new one.
     */
    ArrayList<ChatMessage> chatMessages;
    QBHelper qbHelper;
    /**
     * Logged-in QuickBlox user, read once when the adapter is built. getView calls its getId for
     * every message that carries a sender ID, so it must be non-null before such rows are bound.
     */
    QBUser currentUser;
    DBHelper dbHelper;
    /**
     * Set by getAudioPosition, which creates a new Timer on each call and keeps only the latest
     * one here.
     */
    Timer timer;
    private int viewProfileId = 0;
    /**
     * Private URL of the logged-in user's profile file. It starts as the empty literal and is
     * replaced by the constructor's second QuickBlox callback; rows bound before that callback
     * fires show the default avatar on the right.
     */
    private String viewProfileUrl = "";
    private int profileId = 0;
    /**
     * Avatar URL passed in by the caller; getView uses it for left-hand avatars only when chatType
     * is SingleChat.
     */
    private String senderImageUrl = "";
    /**
     * Names the per-dialog cache folder for images and videos, and is handed to
     * DisplayAttachedImageActivity and PdfViewActivity along with the file path.
     */
    String dialogID;
    /**
     * Compared with SingleChat in getView and with GroupChat in setUserType to decide where left
     * avatars come from. Null or any other value leaves the left avatar untouched during a bind.
     */
    private String chatType = "";
    /**
     * Last event-attached property value seen while binding an event preview that has no cached
     * file; it is passed on as the last argument of downloadAttachedFile.
     */
    private String eventAttached = "";
    /**
     * Last thumbnail property string seen while binding an image that is not yet cached; it is
     * only ever written in this class.
     */
    private String imageAtttached = "";
    /**
     * Receives every audio and download signal the rows produce: play or pause taps through
     * updateList, seek bar events, stopAllAudio before an audio download, and updateIsFileExists
     * after a successful download. The adapter keeps no playback state of its own.
     */
    private AudioDataUpdateListener audioDataUpdateListener;
    private ArrayList<String> deletedMsgList = new ArrayList<>();

    private String msg = "";
    App app;

    /**
     * Static, so every ChatAdapter instance shares it. It is set to true after a download that
     * showed a progress dialog succeeds, and nothing here resets it to false.
     */
    public static boolean isSaved;

    /**
     * Passes layout resource 0 to ArrayAdapter because getView inflates chat_message_item itself.
     * The two chained QuickBlox requests for the logged-in user's avatar return after
     * construction. Their callback only stores the URL and does not call notifyDataSetChanged, so
     * the avatar appears on the first bind after it arrives.
     */
    public ChatAdapter(Context context, ArrayList<ChatMessage> chatMessages, AudioDataUpdateListener audioDataUpdateListener, String dialogID, HashMap<Integer, String> mapSenderImgLst, String senderImgUrl, String chatType) {
        super(context, 0, chatMessages);
        this.mContext = context;
        this.chatMessages = chatMessages;
        this.dialogID = dialogID;
        this.mapSenderImgLst = mapSenderImgLst;

        qbHelper = QBHelper.getInstance();
        // DBHelper is used only by getChatNotifyMsg, to turn user IDs in notices into saved
        // contact names.
        dbHelper = new DBHelper(mContext);
        this.senderImageUrl = senderImgUrl;
        this.chatType = chatType;
        app = App.getInstance();
        this.audioDataUpdateListener = audioDataUpdateListener;

        myEventsAns = app.getMyAnsForEvents();

        // To show sender and receiving msg in chatscreen
        this.currentUser = qbHelper.getCurrentUser();
        this.deletedMsgList = app.getDeletedMsg();

        // Without a current user the avatar lookup is skipped and viewProfileUrl stays empty, so
        // right-hand rows keep the default picture.
        if (currentUser != null) {
            //To take logged in user profile picture
            QBUsers.getUser(currentUser.getId()).performAsync(new QBEntityCallback<QBUser>() {
                @Override
                public void onSuccess(QBUser qbUser, Bundle bundle) {
                    // A user with no file ID keeps the default avatar; otherwise a second request
                    // turns the file ID into its private URL.
                    if (qbUser.getFileId() != null) {
                        QBContent.getFile(qbUser.getFileId()).performAsync(new QBEntityCallback<QBFile>() {
                            @Override
                            public void onSuccess(QBFile qbFile, Bundle bundle) {
                                viewProfileUrl = qbFile.getPrivateUrl();
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Appends and redraws at once. The two add overloads near the end also append but do not
     * notify, so callers of those must call notifyDataSetChanged themselves.
     */
    public void addChatMsg(ChatMessage chatMessage) {
        chatMessages.add(chatMessage);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference without copying, so later changes the caller makes to that list
     * show on the next redraw. Selection, audio and download state live in the ChatMessage items,
     * so they arrive with the new list rather than being reset.
     */
    public void setListChatMessages(ArrayList<ChatMessage> listChatMessages) {
        this.chatMessages = listChatMessages;
        notifyDataSetChanged();
    }

    /**
     * Inflates or reuses a row, then binds it in a fixed order: avatars, side, body, listeners.
     * Example: a message whose sender ID equals the current user's ID gets isIncoming true, so
     * setUserType shows the right body, setMessageBodyRight fills it and setRightListeners wires
     * it; any other sender goes through the left methods. Listeners are set again on every bind
     * because each one captures the message and position it was bound for, and a recycled view
     * must not act on an earlier message.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The ChatMessage wrapper holds adapter-side state such as selection. The QuickBlox
        // message inside it carries the body, attachments and custom properties that the bind
        // methods read.
        final QBChatMessage chatMessage = getItem(position).getQbChatMessage();
        final boolean setselectedMsg = getItem(position).isSelectedMsg();
        // Every findViewById runs once per inflated row. The results are kept in the holder stored
        // as the view's tag, so recycled rows go straight to binding.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.chat_message_item,parent,false);

            holder = new ViewHolder();
            // chat messages on Right side
            holder.llRootView = convertView.findViewById(R.id.llRootView);
            holder.llNotifyMsg = convertView.findViewById(R.id.llNotifyMsg);
            holder.txtNotifyMsg = convertView.findViewById(R.id.txtNotifyMsg);
            holder.rightMsgBody = convertView.findViewById(R.id.rightMsgBody);
            holder.txtLocationName = convertView.findViewById(R.id.txtLocationName);
            holder.txtLocationDesc = convertView.findViewById(R.id.txtLocationDesc);
            holder.txtEventName = convertView.findViewById(R.id.txtEventName);
            holder.txtEventDate = convertView.findViewById(R.id.txtEventDate);
            holder.txtEventTime = convertView.findViewById(R.id.txtEventTime);
            holder.imgProfilePic = convertView.findViewById(R.id.imgProfilePic);
            holder.txtMessage = convertView.findViewById(R.id.txtMessage);
            holder.txtTime = convertView.findViewById(R.id.txtTime);

            holder.txtDocName = convertView.findViewById(R.id.txtDocName);
            holder.txtwordDocName = convertView.findViewById(R.id.txtwordDocName);
            holder.imgEventImage = convertView.findViewById(R.id.imgEventImage);
            holder.location_message_attachment = convertView.findViewById(R.id.location_message_attachment);
            holder.image_message_attachment = convertView.findViewById(R.id.image_message_attachment);
            holder.video_message_attachment = convertView.findViewById(R.id.video_message_attachment);
            holder.audio_message_attachment = convertView.findViewById(R.id.audio_message_attachment);
            holder.doc_message_attachment = convertView.findViewById(R.id.document_message_attachment);
            holder.document_image_attachment = convertView.findViewById(R.id.document_image_attachment);
            holder.word_image_attachment = convertView.findViewById(R.id.word_image_attachment);
            holder.imgDownload = convertView.findViewById(R.id.imgDownload);
            holder.videonDownload = convertView.findViewById(R.id.videonDownload);
            holder.docDownload = convertView.findViewById(R.id.docDownload);
            holder.worddocDownload = convertView.findViewById(R.id.worddocDownload);

            holder.ll_image_message_attachment = convertView.findViewById(R.id.ll_image_message_attachment);
            holder.ll_audio_message_attachment = convertView.findViewById(R.id.ll_audio_message_attachment);
            holder.ll_video_message_attachment = convertView.findViewById(R.id.ll_video_message_attachment);
            holder.ll_location_message = convertView.findViewById(R.id.ll_location_message);
            holder.ll_document_message_attachment = convertView.findViewById(R.id.ll_document_message_attachment);
            holder.ll_word_document = convertView.findViewById(R.id.ll_word_document);
            holder.ll_event_message = convertView.findViewById(R.id.ll_event_message);

            holder.seekBarAudio = convertView.findViewById(R.id.seekBarAudio);
            holder.txtTotalDuration = convertView.findViewById(R.id.txtTotalDuration);
            holder.txtCurrentAudioTime = convertView.findViewById(R.id.txtCurrentAudioTime);

            holder.rbEventGoing = convertView.findViewById(R.id.rbEventGoing);
            holder.rbEventMayBe = convertView.findViewById(R.id.rbEventMayBe);
            holder.rbEventNotGoing = convertView.findViewById(R.id.rbEventNotGoing);

            holder.txtGoing = convertView.findViewById(R.id.txtGoing);
            holder.txtMayb = convertView.findViewById(R.id.txtMayb);
            holder.txtNotGoing = convertView.findViewById(R.id.txtNotGoing);


            // chat messages on left side
            holder.leftMsgBody = convertView.findViewById(R.id.leftMsgBody);
            holder.txtLocationNameL = convertView.findViewById(R.id.txtLocationNameL);
            holder.txtLocationDescL = convertView.findViewById(R.id.txtLocationDescL);
            holder.txtEventNameL = convertView.findViewById(R.id.txtEventNameL);
            holder.txtEventDateL = convertView.findViewById(R.id.txtEventDateL);
            holder.txtEventTimeL = convertView.findViewById(R.id.txtEventTimeL);
            holder.imgProfilePicL = convertView.findViewById(R.id.imgProfilePicL);
            holder.txtMessageL = convertView.findViewById(R.id.txtMessageL);
            holder.txtTimeL = convertView.findViewById(R.id.txtTimeL);

            holder.txtDocNameL = convertView.findViewById(R.id.txtDocNameL);
            holder.txtwordDocNameL = convertView.findViewById(R.id.txtwordDocNameL);
            holder.imgEventImageL = convertView.findViewById(R.id.imgEventImageL);
            holder.location_message_attachmentL = convertView.findViewById(R.id.location_message_attachmentL);
            holder.image_message_attachmentL = convertView.findViewById(R.id.image_message_attachmentL);
            holder.video_message_attachmentL = convertView.findViewById(R.id.video_message_attachmentL);
            holder.audio_message_attachmentL = convertView.findViewById(R.id.audio_message_attachmentL);
            holder.document_message_attachmentL = convertView.findViewById(R.id.document_message_attachmentL);
            holder.imgDownloadL = convertView.findViewById(R.id.imgDownloadL);
            holder.videonDownloadL = convertView.findViewById(R.id.videonDownloadL);
            holder.docDownloadL = convertView.findViewById(R.id.docDownloadL);
            holder.worddocDownloadL = convertView.findViewById(R.id.worddocDownloadL);
            holder.document_image_attachmentL = convertView.findViewById(R.id.document_image_attachmentL);
            holder.word_image_attachmentL = convertView.findViewById(R.id.word_image_attachmentL);

            holder.ll_image_message_attachmentL = convertView.findViewById(R.id.ll_image_message_attachmentL);
            holder.ll_audio_message_attachmentL = convertView.findViewById(R.id.ll_audio_message_attachmentL);
            holder.ll_video_message_attachmentL = convertView.findViewById(R.id.ll_video_message_attachmentL);
            holder.ll_location_messageL = convertView.findViewById(R.id.ll_location_messageL);
            holder.ll_event_messageL = convertView.findViewById(R.id.ll_event_messageL);
            holder.ll_document_message_attachmentL = convertView.findViewById(R.id.ll_document_message_attachmentL);
            holder.ll_word_documentL = convertView.findViewById(R.id.ll_word_documentL);

            holder.seekBarAudioL = convertView.findViewById(R.id.seekBarAudioL);
            holder.txtTotalDurationL = convertView.findViewById(R.id.txtTotalDurationL);
            holder.txtCurrentAudioTimeL = convertView.findViewById(R.id.txtCurrentAudioTimeL);

            holder.rbEventGoingL = convertView.findViewById(R.id.rbEventGoingL);
            holder.rbEventMayBeL = convertView.findViewById(R.id.rbEventMayBeL);
            holder.rbEventNotGoingL = convertView.findViewById(R.id.rbEventNotGoingL);

            holder.txtGoingL = convertView.findViewById(R.id.txtGoingL);
            holder.txtMaybL = convertView.findViewById(R.id.txtMaybL);
            holder.txtNotGoingL = convertView.findViewById(R.id.txtNotGoingL);
            // Storing the holder on the row is what lets the else branch recover it with getTag()
            // when the list hands this view back.
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Sets the right-hand avatar on every bind. Once the constructor's callback has replaced
        // the empty URL it loads the logged-in user's picture; otherwise it uses the default
        // drawable, which is also Glide's placeholder and error image.
        if (viewProfileUrl != "") {
            Glide.with(mContext).load(viewProfileUrl).apply(new RequestOptions().skipMemoryCache(false)
                            .error(R.drawable.user_new)
                            .placeholder(R.drawable.user_new))
                            .into(holder.imgProfilePic);
        } else {
            holder.imgProfilePic.setImageResource(R.drawable.user_new);
        }

        // For SingleChat every left avatar is loaded from the one senderImageUrl; GroupChat
        // avatars are chosen per sender in setUserType instead.
        if (chatType != null && chatType.equals("SingleChat")) {
            if (senderImageUrl != "") {
                Glide.with(mContext).load(senderImageUrl).apply(new RequestOptions().skipMemoryCache(false)
                                .error(R.drawable.user_new)
                                .placeholder(R.drawable.user_new))
                                .into(holder.imgProfilePicL);
            } else {
                holder.imgProfilePicL.setImageResource(R.drawable.user_new);
            }
        }

        boolean isIncoming;
        // A message with no sender ID is drawn on the right, like the current user's own; the
        // equals call on currentUser runs only when a sender ID exists.
        if (chatMessage.getSenderId() == null || chatMessage.getSenderId().equals(currentUser.getId())) {
            isIncoming = true;
        } else {
            isIncoming = false;
        }

        // setUserType runs before the body methods so the right or left body is already visible.
        // The body methods then work inside that body and toggle llNotifyMsg against it for
        // notices.
        setUserType(holder,isIncoming,chatMessage);
        if(isIncoming) {
            setMessageBodyRight(holder, chatMessage,position, setselectedMsg);
            setRightListeners(holder,chatMessage,position,setselectedMsg,isIncoming);
        } else {
            setMessageBodyLeft(holder, chatMessage,position, setselectedMsg);
            setLeftListeners(holder,chatMessage,position,setselectedMsg,isIncoming);
        }
        return convertView;
    }

    /**
     * Shows one avatar and one body and hides the other pair. For GroupChat left rows the avatar
     * comes from mapSenderImgLst by sender ID through Picasso; for example, sender 42 with no
     * entry, or an empty one, gets the default drawable set directly. Right rows keep the avatar
     * set in getView.
     */
    private void setUserType(final ViewHolder holder, boolean isIncoming, QBChatMessage chatMessage) {
        Integer senderId = chatMessage.getSenderId();

        if (isIncoming) {
            holder.imgProfilePic.setVisibility(View.VISIBLE);
            holder.imgProfilePicL.setVisibility(View.GONE);
            holder.rightMsgBody.setVisibility(View.VISIBLE);
            holder.leftMsgBody.setVisibility(View.GONE);
        } else {
            holder.imgProfilePicL.setVisibility(View.VISIBLE);
            holder.imgProfilePic.setVisibility(View.GONE);
            holder.leftMsgBody.setVisibility(View.VISIBLE);
            holder.rightMsgBody.setVisibility(View.GONE);

            if (chatType != null && chatType.equals("GroupChat")) {
                if (mapSenderImgLst != null && !TextUtils.isEmpty(mapSenderImgLst.get(senderId))) {
                    Picasso.with(mContext).load(mapSenderImgLst.get(senderId))
                            .error(R.drawable.user_new)
                            .placeholder(R.drawable.user_new)
                            .into(holder.imgProfilePicL);
                } else {
                    holder.imgProfilePicL.setImageResource(R.drawable.user_new);
                }
            }
        }
    }

    /**
     * Wires every tap target of the right body for this message and position. The attachment
     * handlers all derive the cache name the same way: the last URL segment, cut at its last dot,
     * plus the extension constant for the type. Example: a URL ending in /abc123.jpg gives abc123,
     * so the image handler looks for abc123 plus SAVE_IMAGES_FILE_EXTENSION in the dialog folder.
     * It opens that file if present and downloads it otherwise.
     */
    private void setRightListeners(final ViewHolder holder, final QBChatMessage chatMessage, final int position, boolean setselectedMsg,boolean isIncoming) {
        // The audio controls are refreshed from the item on every bind. The same SeekBar and
        // labels are reused for other rows, and only the item remembers duration and progress.
        holder.txtTotalDuration.setText(chatMessages.get(position).getTotalDuration());
        holder.seekBarAudio.setProgress(chatMessages.get(position).getProgress());
        holder.seekBarAudio.setMax(100);
        // The forwarded seek callbacks carry the SeekBar but no position, so this tag is the only
        // place a position travels with them.
        holder.seekBarAudio.setTag(position);
        holder.txtCurrentAudioTime.setText(chatMessages.get(position).getCurrentDuration());
        // Returning true consumes the touch, so the bar cannot be dragged while the item is not
        // started. Once isStart() is true the touch passes through and the user can seek.
        holder.seekBarAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !getItem(position).isStart();
            }
        });

        //OnClickListener to download and open the Attached Images
        holder.ll_image_message_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String attachAudioName="";
                // Only the first attachment of a message is used, here and in every other handler
                // and bind method of this adapter.
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl= "";
                try {
                    imgUrl = attachment.getUrl();
                    String attachFileName = "";
                    // The URL is tested against null, the text null and empty. In those cases, or
                    // when the last segment has no dot and substring throws inside this try,
                    // attachAudioName stays empty and the lookup path is the bare extension in the
                    // dialog folder.
                    if (imgUrl != null && !imgUrl.equals("null") && !imgUrl.equals(""))
                        attachFileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    if (attachFileName != null && !attachFileName.equals("")) {
                        attachAudioName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Built by hand under the app's data directory. The same folder string is passed
                // to downloadAttachedFile, so the exists() check here and the saved file agree on
                // one path.
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/";
                String filePath = attachAudioName + Constants.SAVE_IMAGES_FILE_EXTENSION;
                File file = new File(dirPath+filePath);
                String path= file.getPath();
                Log.e("receive path :",path);
                if (file.exists()) {
                    DisplayAttachedImageActivity.start(mContext, dirPath, path,dialogID);
                } else {
                    try {
                        if (attachment.getId() != null) {
                            // FOLDER_IMAGES picks the saved extension in downloadAttachedFile and
                            // the read path in DownloadFromUrl. The empty fourth argument makes
                            // that task show a progress dialog and a result toast.
                            downloadAttachedFile(attachment.getId(), Constants.FOLDER_IMAGES, position, "", dirPath, imgUrl,"");
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        //OnClickListener to download and open the Attached Document
        holder.ll_word_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles doc, zip, ppt and xls attachments, all looked up in the Document folder.
                // attachFilename holds the type constant passed on to downloadAttachedFile, and
                // filePath holds the cache name checked here.
                String filePath="";
                String attachAudioName="";
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl= "";
                try {
                    imgUrl = attachment.getUrl();
                    String attachFileName = "";
                    if (imgUrl != null && !imgUrl.equals("null") && !imgUrl.equals(""))
                        attachFileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    if (attachFileName != null && !attachFileName.equals("")) {
                        attachAudioName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String attachFilename="";
                // The attachment type picks the extension now and the MIME type later. Example:
                // report.xlsx at the end of the URL gives report, so an xls attachment is looked
                // up as report plus SAVE_XLS_FILE_EXTENSION.
                if (attachment.getType().equals(Constants.FOLDER_DOC)) {
                    attachFilename=Constants.FOLDER_DOC;
                    filePath=attachAudioName+Constants.SAVE_DOC_FILE_EXTENSION;

                } else if (attachment.getType().equals(Constants.FOLDER_ZIP)) {
                    attachFilename=Constants.FOLDER_ZIP;
                    filePath=attachAudioName+Constants.SAVE_ZIP_FILE_EXTENSION;

                }else if (attachment.getType().equals(Constants.FOLDER_PPT)) {
                    attachFilename=Constants.FOLDER_PPT;
                    filePath=attachAudioName+Constants.SAVE_PPT_FILE_EXTENSION;

                }
                else if (attachment.getType().equals(Constants.FOLDER_XLS)) {
                    attachFilename=Constants.FOLDER_XLS;
                    filePath=attachAudioName+Constants.SAVE_XLS_FILE_EXTENSION;

                }
                else {
                    // Any other type shows a toast and looks for the bare name. attachFilename
                    // stays empty, so downloadAttachedFile matches none of its extension branches
                    // and saves under the URL's own file name.
                    Toast.makeText(mContext, "Invalid doc or zip Format1", Toast.LENGTH_SHORT).show();
                    filePath=attachAudioName;
                }
                File file = new File(dirPath+filePath);
                String path= file.getPath();
                Log.e("receive path12 :","pp"+dirPath);
                // Each known type starts ACTION_VIEW with its own MIME type.
                // FLAG_ACTIVITY_NEW_TASK is added because starting an activity from a context that
                // is not an activity requires it. When no installed app handles the type,
                // startActivity throws, and on this side the exception is only logged.
                if (file.exists()) {
                    Uri contentUri = Uri.fromFile(file);
                    Log.e(">>Uri", "" + contentUri);
                    if (attachment.getType().equals(Constants.FOLDER_DOC)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/msword");
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            Log.e(">>", "" + e);
                        }
                    } else if (attachment.getType().equals(Constants.FOLDER_ZIP)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/zip");
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(">>", "" + e);
                        }
                    }else if (attachment.getType().equals(Constants.FOLDER_PPT)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/vnd.ms-powerpoint");
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            Log.e(">>", "" + e);
                        }
                    }
                    else if (attachment.getType().equals(Constants.FOLDER_XLS)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/vnd.ms-excel");
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            Log.e(">>", "" + e);
                        }
                    }

                } else {
                    try {
                        if (attachment.getId() != null) {
                            // The icon is hidden as soon as the download starts.
                            // setMessageBodyRight only changes this icon's image, never its
                            // visibility, so it stays hidden on this row view after later binds.
                            downloadAttachedFile(attachment.getId(), attachFilename, position, "", dirPath, imgUrl,"");
                            holder.worddocDownload.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        //OnClickListener to download and open the Attached Document_PDF
        holder.ll_document_message_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PDFs are cached next to the other documents. attachFileName keeps the full last
                // URL segment, extension included, and goes to PdfViewActivity with the path. The
                // cache file itself uses the base name plus SAVE_PDF_FILE_EXTENSION.
                String attachFileName="";
                String attachAudioName="";
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl= "";
                try {
                    imgUrl = attachment.getUrl();
                    if (imgUrl != null && !imgUrl.equals("null") && !imgUrl.equals(""))
                        attachFileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    if (attachFileName != null && !attachFileName.equals("")) {
                        attachAudioName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String filePath=attachAudioName;
                String folderType=Constants.FOLDER_PDF;
                // For a type other than FOLDER_PDF the lookup uses the bare base name. An existing
                // file then opens nothing, because the viewer starts only for PDFs, while a
                // missing one is still downloaded with folderType FOLDER_PDF.
                if (attachment.getType().equals(Constants.FOLDER_PDF)) {
                    filePath =attachAudioName+Constants.SAVE_PDF_FILE_EXTENSION;

                }

                File file = new File(dirPath + filePath);
                String path = file.getPath();
                Log.e("receive path :",attachAudioName);
                if (file.exists()) {
                    Uri contentUri = Uri.fromFile(file);
                    Log.e(">>Uri", "" + contentUri);
                    if (attachment.getType().equals(Constants.FOLDER_PDF)) {
                        // contentUri is a file URI built from the same file whose path is passed
                        // alongside it.
                        PdfViewActivity.start(getContext(), dirPath, path, attachFileName,dialogID,contentUri);

                    }


                } else {
                    try {
                        if (attachment.getId() != null) {
                            downloadAttachedFile(attachment.getId(), folderType, position, "", dirPath, imgUrl,"");
                            // Here the icon is GONE, while the right word-document handler uses
                            // INVISIBLE, so the two layouts reflow differently once a download
                            // starts.
                            holder.docDownload.setVisibility(View.GONE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        //OnClickListener to download and open the Attached Video
        holder.video_message_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects a non-null URL whose last segment contains a dot, since the name is cut
                // with substring outside any try.
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl = attachment.getUrl();
                String attachAudioName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/";
                String filePath = attachAudioName + Constants.SAVE_VIDEOS_FILE_EXTENSION;
                File file = new File(dirPath + filePath);
                String path = file.getPath();
                if (file.exists()) {
                    // Videos open in the same viewer as images, but with an empty string where
                    // images pass the dialog ID.
                    DisplayAttachedImageActivity.start(mContext, dirPath, path,"");
                } else {
                    if (attachment.getId() != null) {
                        downloadAttachedFile(attachment.getId(), Constants.FOLDER_VIDEOS, position, "", dirPath, imgUrl, "");
                    }
                }
            }
        });

        //OnClickListener to download and open the Attached Audio
        holder.audio_message_attachment.setOnClickListener(new View.OnClickListener() {
            // With a cached file the tap means play or pause: updateList gets the position and the
            // item's current isStart flag, and the listener decides what to do. Both branches make
            // the same call; only the log differs. Without a file, stopAllAudio runs before the
            // download starts.
            @Override
            public void onClick(View v) {
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl = attachment.getUrl();
                String attachAudioName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/";
                String filePath = attachAudioName + Constants.SAVE_AUDIOS_FILE_EXTENSION;
                File file = new File(dirPath + filePath);
                String path = file.getPath();
                if (file.exists()) {
                    if (getItem(position).isStart()) {
                        audioDataUpdateListener.updateList(position, getItem(position).isStart());
                    } else {
                        Log.e("MUSIC", "NOT_PLAYING");
                        audioDataUpdateListener.updateList(position, getItem(position).isStart());
                    }
                } else {
                    audioDataUpdateListener.stopAllAudio();
                    {
                        if (attachment.getId() != null) {
                            downloadAttachedFile(attachment.getId(), Constants.FOLDER_AUDIOS, position, "", dirPath, imgUrl,"");
                        }
                    }
                }
            }
        });

        // Seek bar events go to the listener unchanged; the SeekBar passed along carries the row
        // position in its tag.
        holder.seekBarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("Progress ", "" + getTimeString(progress));
                audioDataUpdateListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                audioDataUpdateListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                audioDataUpdateListener.onStopTrackingTouch(seekBar);
            }
        });

        // Event Going, Maybe, Not going Listeners
        holder.txtGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only messages that carry an event ID react. The tapped label turns
                // colorPrimaryDark at 15sp and the other two turn light gray at 11sp, then the
                // reply is sent with the event ID and the user ID stored in App. The radio buttons
                // and myEventsAns are not touched, so the next bind restyles from myEventsAns
                // using colorPrimary at 14sp.
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                    holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    holder.txtGoing.setTextSize(15);
                    holder.txtMayb.setTextSize(11);
                    holder.txtNotGoing.setTextSize(11);
                    holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                    holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                    String going = Constants.EVENT_STATUS_ANS_GOING;
                    // The "" + turns the property into text, so a numeric event ID is sent in its
                    // string form.
                    QBCustomObjectsUtils.updateEventStatus("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID),
                            App.getInstance().getValue(Constants.qbUserId, String.class), going);
                }
            }
        });

        holder.txtMayb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the going label, with EVENT_STATUS_ANS_MAYBE as the reply.
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                    holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    holder.txtMayb.setTextSize(15);
                    holder.txtGoing.setTextSize(11);
                    holder.txtNotGoing.setTextSize(11);
                    holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                    holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                    String maybe = Constants.EVENT_STATUS_ANS_MAYBE;
                    QBCustomObjectsUtils.updateEventStatus("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID),
                            App.getInstance().getValue(Constants.qbUserId, String.class), maybe);
                }
            }
        });

        holder.txtNotGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the going label, with EVENT_STATUS_ANS_NOTGOING as the reply.
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                    holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    holder.txtNotGoing.setTextSize(15);
                    holder.txtMayb.setTextSize(11);
                    holder.txtGoing.setTextSize(11);
                    holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                    holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                    String notGoing = Constants.EVENT_STATUS_ANS_NOTGOING;
                    QBCustomObjectsUtils.updateEventStatus("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID),
                            App.getInstance().getValue(Constants.qbUserId, String.class), notGoing);
                }
            }
        });

        //OnClickListener on Event Attached to show Event Details
        holder.ll_event_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EventDetailsFragment in container_child, replacing what is there and
                // adding the change to the back stack. The cast requires mContext to be a
                // FragmentActivity. A message without an event ID passes the text null as
                // event_id.
                Bundle bundle = new Bundle();
                bundle.putString("event_id", "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID));
                Fragment fragment = new EventDetailsFragment();
                fragment.setArguments(bundle);
                new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                        .setTag(fragment.getClass().getSimpleName())
                        .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                        .shouldAddToBackstack(true)
                        .commit((FragmentActivity) mContext);
                }
            });

        //OnClickListener on Location Attached to show in Map
        holder.ll_location_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI with a labelled query and zoom 16. Example: lat 10.0, lng 20.0
                // and name Park give geo:10.0,20.0?q= followed by the encoded form of
                // 10.0,20.0(Park), then &z=16. Missing properties become the text null.
                String lat = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_LAT);
                String lng = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_LNG);
                String name = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_NAME);

                String uriBegin = "geo:" + lat + "," + lng;
                String query = lat + "," + lng + "(" + name + ")";
                String encodedQuery = Uri.encode(query);
                String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                // The intent is bound to one maps package and started only when that package
                // resolves it; without that app installed the tap does nothing.
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Mirrors setRightListeners for the left body's views. The differences: the document handlers
     * also show a toast when no app can open the file, and the word-document download icon is
     * hidden with GONE instead of INVISIBLE.
     */
    private void setLeftListeners(final ViewHolder holder, final QBChatMessage chatMessage, final int position, boolean setselectedMsg,boolean isIncoming) {
        holder.txtTotalDurationL.setText(chatMessages.get(position).getTotalDuration());
        holder.seekBarAudioL.setProgress(chatMessages.get(position).getProgress());
        holder.seekBarAudioL.setMax(100);
        holder.seekBarAudioL.setTag(position);
        holder.txtCurrentAudioTimeL.setText(chatMessages.get(position).getCurrentDuration());
        holder.seekBarAudioL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !getItem(position).isStart();
            }
        });

        holder.ll_image_message_attachmentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filePath="";
                String attachAudioName="";
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl= "";
                try {
                    imgUrl = attachment.getUrl();
                    String attachFileName = "";
                    if (imgUrl != null && !imgUrl.equals("null") && !imgUrl.equals(""))
                        attachFileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    if (attachFileName != null && !attachFileName.equals("")) {
                        attachAudioName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Same dialog folder and name rule as the right side, so an image cached from
                // either side is found by both.
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/";
                filePath =attachAudioName+Constants.SAVE_IMAGES_FILE_EXTENSION;
                File file = new File(dirPath+filePath);
                String path= file.getPath();
                Log.e("receive path :",path);
                if (file.exists()) {
                    DisplayAttachedImageActivity.start(mContext, dirPath, path,dialogID);
                } else {
                    try {
                        if (attachment.getId() != null) {
                            downloadAttachedFile(attachment.getId(), Constants.FOLDER_IMAGES, position, "", dirPath, imgUrl,"");
                        }
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        //OnClickListener to download and open the Attached Document
        holder.ll_word_documentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same type-to-extension mapping as the right word-document handler; only the
                // toast text for unknown types differs.
                String filePath="";
                String attachAudioName="";
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl= "";
                try {
                    imgUrl = attachment.getUrl();
                    String attachFileName = "";
                    if (imgUrl != null && !imgUrl.equals("null") && !imgUrl.equals(""))
                        attachFileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    if (attachFileName != null && !attachFileName.equals("")) {
                        attachAudioName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String attachFilename="";
                if (attachment.getType().equals(Constants.FOLDER_DOC)) {
                    attachFilename=Constants.FOLDER_DOC;
                    filePath=attachAudioName+Constants.SAVE_DOC_FILE_EXTENSION;

                } else if (attachment.getType().equals(Constants.FOLDER_ZIP)) {
                    attachFilename=Constants.FOLDER_ZIP;
                    filePath=attachAudioName+Constants.SAVE_ZIP_FILE_EXTENSION;

                }
                else if (attachment.getType().equals(Constants.FOLDER_PPT)) {
                    attachFilename=Constants.FOLDER_PPT;
                    filePath=attachAudioName+Constants.SAVE_PPT_FILE_EXTENSION;

                }

                else if (attachment.getType().equals(Constants.FOLDER_XLS)) {
                    attachFilename=Constants.FOLDER_XLS;
                    filePath=attachAudioName+Constants.SAVE_XLS_FILE_EXTENSION;

                }
                else {
                    Toast.makeText(mContext, "Invalid Doc or zip Format", Toast.LENGTH_SHORT).show();
                    filePath=attachAudioName;
                }
                File file = new File(dirPath+filePath);
                String path= file.getPath();
                Log.e("receive path12 :","pp"+file);
                if (file.exists()) {
                    Uri contentUri = Uri.fromFile(file);
                    Log.e(">>Uri", "" + contentUri);
                    // Same MIME mapping as the right side, checked in a different order; a failed
                    // launch here also shows a toast.
                    if (attachment.getType().equals(Constants.FOLDER_ZIP)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/zip");
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Download App to open file", Toast.LENGTH_SHORT).show();
                            Log.e(">>", "" + e);
                        }
                    }
                    else if (attachment.getType().equals(Constants.FOLDER_DOC)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/msword");
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Download App to open file", Toast.LENGTH_SHORT).show();
                            Log.e(">>", "" + e);
                        }
                    }
                    else if (attachment.getType().equals(Constants.FOLDER_PPT)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/vnd.ms-powerpoint");
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            Toast.makeText(mContext, "Download app to open file", Toast.LENGTH_SHORT).show();
                            Log.e(">>", "" + e);
                        }
                    }
                    else if (attachment.getType().equals(Constants.FOLDER_XLS)) {
                        try {
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(file.toString()), "application/vnd.ms-excel");
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            Toast.makeText(mContext, "Download app to open file excel", Toast.LENGTH_SHORT).show();
                            Log.e(">>", "" + e);
                        }
                    }

                } else {
                    try {
                        if (attachment.getId() != null) {
                            downloadAttachedFile(attachment.getId(), attachFilename, position, "", dirPath, imgUrl,"");
                            // Hidden with GONE. setMessageBodyLeft only changes this icon's image,
                            // so it stays hidden on this row view.
                            holder.worddocDownloadL.setVisibility(View.GONE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        //OnClickListener to download and open the Attached Document_PDF
        holder.ll_document_message_attachmentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String attachFileName="";
                String attachAudioName="";
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl= "";
                try {
                    imgUrl = attachment.getUrl();
                    if (imgUrl != null && !imgUrl.equals("null") && !imgUrl.equals(""))
                        attachFileName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                    if (attachFileName != null && !attachFileName.equals("")) {
                        attachAudioName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String filePath=attachAudioName;
                String folderType=Constants.FOLDER_PDF;
                if (attachment.getType().equals(Constants.FOLDER_PDF)) {
                    filePath =attachAudioName+Constants.SAVE_PDF_FILE_EXTENSION;

                }

                File file = new File(dirPath + filePath);
                String path = file.getPath();
                Log.e("receive path12 :","pp"+dirPath);
                if (file.exists()) {
                    Uri contentUri = Uri.fromFile(file);
                    Log.e(">>Uri", "" + contentUri);
                    if (attachment.getType().equals(Constants.FOLDER_PDF)) {
                        // Same PdfViewActivity call as on the right, with the full URL file name
                        // as the display name.
                        PdfViewActivity.start(getContext(), dirPath, path, attachFileName,dialogID,contentUri);

                    }


                } else {
                    try {
                        if (attachment.getId() != null) {
                            downloadAttachedFile(attachment.getId(), folderType, position, "", dirPath, imgUrl,"");
                            holder.docDownloadL.setVisibility(View.GONE);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });

        //OnClickListener to download and open the Attached Video
        holder.video_message_attachmentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl = attachment.getUrl();
                String attachAudioName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/";
                String filePath = attachAudioName + Constants.SAVE_VIDEOS_FILE_EXTENSION;
                File file = new File(dirPath + filePath);
                String path = file.getPath();
                if (file.exists()) {
                    DisplayAttachedImageActivity.start(mContext, dirPath, path,"");
                } else {
                    try {
                        if (attachment.getId() != null) {
                            downloadAttachedFile(attachment.getId(), Constants.FOLDER_VIDEOS, position, "", dirPath, imgUrl, "");
                        }
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                    }


                }
            }
        });

        //OnClickListener to download and open the Attached Audio
        holder.audio_message_attachmentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same play, pause and download rule as the right audio handler.
                QBAttachment attachment = chatMessage.getAttachments().iterator().next();
                String imgUrl = attachment.getUrl();
                String attachAudioName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/";
                String filePath = attachAudioName + Constants.SAVE_AUDIOS_FILE_EXTENSION;
                File file = new File(dirPath + filePath);
                String path = file.getPath();
                if (file.exists()) {
                    if (getItem(position).isStart()) {
                        audioDataUpdateListener.updateList(position, getItem(position).isStart());
                    } else {
                        Log.e("MUSIC", "NOT_PLAYING");
                        audioDataUpdateListener.updateList(position, getItem(position).isStart());

                    }
                } else {
                    audioDataUpdateListener.stopAllAudio();

                    {
                        if (attachment.getId() != null) {
                            downloadAttachedFile(attachment.getId(), Constants.FOLDER_AUDIOS, position, "", dirPath, imgUrl,"");


                        }
                    }
                }
            }
        });

        // Left seek bar events are forwarded exactly like the right ones.
        holder.seekBarAudioL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("Progress ", "" + getTimeString(progress));
                audioDataUpdateListener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                audioDataUpdateListener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                audioDataUpdateListener.onStopTrackingTouch(seekBar);
            }
        });

        // The left reply labels follow the same styling and send the same replies as the right
        // ones.
        holder.txtGoingL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                    holder.txtGoingL.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    holder.txtGoingL.setTextSize(15);
                    holder.txtMaybL.setTextSize(11);
                    holder.txtNotGoingL.setTextSize(11);
                    holder.txtMaybL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                    holder.txtNotGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                    String going = Constants.EVENT_STATUS_ANS_GOING;
                    QBCustomObjectsUtils.updateEventStatus("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID),
                            App.getInstance().getValue(Constants.qbUserId, String.class), going);
                }
            }
        });

        holder.txtMaybL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                    holder.txtMaybL.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    holder.txtMaybL.setTextSize(15);
                    holder.txtGoingL.setTextSize(11);
                    holder.txtNotGoingL.setTextSize(11);
                    holder.txtGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                    holder.txtNotGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                    String maybe = Constants.EVENT_STATUS_ANS_MAYBE;
                    QBCustomObjectsUtils.updateEventStatus("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID),
                            App.getInstance().getValue(Constants.qbUserId, String.class), maybe);
                }
            }
        });

        holder.txtNotGoingL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                    holder.txtNotGoingL.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
                    holder.txtNotGoingL.setTextSize(15);
                    holder.txtMaybL.setTextSize(11);
                    holder.txtGoingL.setTextSize(11);
                    holder.txtMaybL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                    holder.txtGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                    String notGoing = Constants.EVENT_STATUS_ANS_NOTGOING;
                    QBCustomObjectsUtils.updateEventStatus("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID),
                            App.getInstance().getValue(Constants.qbUserId, String.class), notGoing);
                }
            }
        });

        //OnClickListener on Event Attached to show Event Details
        holder.ll_event_messageL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same event details navigation as the right body.
                Bundle bundle = new Bundle();
                bundle.putString("event_id", "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID));
                Fragment fragment = new EventDetailsFragment();
                fragment.setArguments(bundle);
                new FragmentUtils.FragmentTransactionBuilder(fragment, R.id.container_child)
                        .setTag(fragment.getClass().getSimpleName())
                        .setTransactionType(FragmentUtils.TRANSACTION_TYPE.REPLACE)
                        .shouldAddToBackstack(true)
                        .commit((FragmentActivity) mContext);
            }
        });

        //OnClickListener on Location Attached to show in Map
        holder.ll_location_messageL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same geo URI construction as the right body.
                String lat = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_LAT);
                String lng = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_LNG);
                String name = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_LOCATION_NAME);

                String uriBegin = "geo:" + lat + "," + lng;
                String query = lat + "," + lng + "(" + name + ")";
                String encodedQuery = Uri.encode(query);
                String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                Uri uri = Uri.parse(uriString);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                intent.setPackage("com.google.android.apps.maps");
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            }
        });
    }


    //Show Incoming Chat Message on Left Side
    private void setMessageBodyLeft(final ViewHolder holder,final QBChatMessage chatMessage,int position,boolean setselectedMsg){

        // To set the Blue Color against the selected chat message
        if (setselectedMsg) {
            // The selection colour is applied to the whole row first and cleared when
            // setselectedMsg is false, so a recycled row never keeps an earlier highlight.
            holder.llRootView.setBackgroundColor(Color.parseColor("#50303F9F"));
        } else {
            holder.llRootView.setBackgroundColor(Color.TRANSPARENT);
        }

        //Setting messages Delivered time and received time
        holder.txtTimeL.setText(CommonUtils.getTimeText(chatMessage.getDateSent(), "chat"));

        // Attachment rows hide the text and notice views, then branch on the first attachment's
        // type: photo or image, video, audio, the four doc, zip, ppt and xls types, and PDF.
        if (hasAttachments(chatMessage)) {
            holder.llNotifyMsg.setVisibility(View.GONE);
            holder.leftMsgBody.setVisibility(View.VISIBLE);
            holder.txtMessageL.setVisibility(View.GONE);
            QBAttachment attachment = chatMessage.getAttachments().iterator().next();
            // Photo and image share one path. The custom properties choose a location preview, an
            // event card or a plain image, checked in that order, so a message flagged as both
            // location and event is drawn as a location.
            if (attachment.getType().equals("photo") || attachment.getType().equals("image")) {

                ImageView ivAttachedImg;
                //Checking attached Location or media
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) != null) {
                    holder.ll_image_message_attachmentL.setVisibility(View.GONE);
                    holder.ll_location_messageL.setVisibility(View.VISIBLE);
                    holder.ll_event_messageL.setVisibility(View.GONE);
                    holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                    holder.ll_word_documentL.setVisibility(View.GONE);
                    // ivAttachedImg points at the ImageView for the chosen variant; the loading
                    // code further down fills it without knowing which variant it is.
                    ivAttachedImg = holder.location_message_attachmentL;

                } else if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) != null) {
                    holder.ll_image_message_attachmentL.setVisibility(View.GONE);
                    holder.ll_location_messageL.setVisibility(View.GONE);
                    holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                    holder.ll_word_documentL.setVisibility(View.GONE);
                    holder.ll_event_messageL.setVisibility(View.VISIBLE);
                    Log.e("chatEventMsg received ", "" + chatMessage);
                    ivAttachedImg = holder.imgEventImageL;

                    // Event cards need an event ID; without one the name, date and time are
                    // cleared so the recycled row shows no earlier event.
                    if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                        holder.txtEventNameL.setText("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_NAME));

                        // The date-time property is read as text, parsed as a double and truncated
                        // to a long before CommonUtils formats it into a date and a time. So
                        // 1.6E12 and 1600000000000 give the same value.
                        String eventDtsTime[] = CommonUtils.getEventDateTime((long) Double.parseDouble("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_DATE_TIME)));
                        holder.txtEventDateL.setText(eventDtsTime[0]);
                        holder.txtEventTimeL.setText(eventDtsTime[1]);

                        String eventID = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID);
                        // Restores the current user's stored reply for this event. The matching
                        // radio button is checked and its label styled colorPrimary at 14sp, and
                        // the other two labels light gray at 11sp. Example: if myEventsAns maps
                        // "7" to EVENT_STATUS_ANS_MAYBE, then for event ID 7 rbEventMayBeL is
                        // checked. A stored value matching none of the three unchecks all buttons.
                        if (myEventsAns.get(eventID) != null) {

                            if (myEventsAns.get(eventID).equals(Constants.EVENT_STATUS_ANS_GOING)) {
                                holder.rbEventGoingL.setChecked(true);

                                holder.txtGoingL.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                holder.txtMaybL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtNotGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                                holder.txtGoingL.setTextSize(14);
                                holder.txtMaybL.setTextSize(11);
                                holder.txtNotGoingL.setTextSize(11);
                            } else if (myEventsAns.get(eventID).equals(Constants.EVENT_STATUS_ANS_MAYBE)) {
                                holder.rbEventMayBeL.setChecked(true);
                                holder.txtMaybL.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                holder.txtMaybL.setTextSize(14);
                                holder.txtGoingL.setTextSize(11);
                                holder.txtNotGoingL.setTextSize(11);
                                holder.txtGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtNotGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                            } else if (myEventsAns.get(eventID).equals(Constants.EVENT_STATUS_ANS_NOTGOING)) {
                                holder.rbEventNotGoingL.setChecked(true);
                                holder.txtNotGoingL.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                holder.txtNotGoingL.setTextSize(14);
                                holder.txtGoingL.setTextSize(11);
                                holder.txtMaybL.setTextSize(11);
                                holder.txtMaybL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                            } else {
                                holder.rbEventGoingL.setChecked(false);
                                holder.rbEventMayBeL.setChecked(false);
                                holder.rbEventNotGoingL.setChecked(false);
                            }
                        } else {
                            // With no stored reply, all three buttons are unchecked and all labels
                            // grayed.
                            holder.rbEventGoingL.setChecked(false);
                            holder.rbEventMayBeL.setChecked(false);
                            holder.rbEventNotGoingL.setChecked(false);

                            holder.txtGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                            holder.txtMaybL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                            holder.txtNotGoingL.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                        }
                    } else {
                        holder.txtEventNameL.setText("");
                        holder.txtEventDateL.setText("");
                        holder.txtEventTimeL.setText("");
                    }

                } else {
                    holder.ll_image_message_attachmentL.setVisibility(View.VISIBLE);
                    holder.ll_location_messageL.setVisibility(View.GONE);
                    holder.ll_event_messageL.setVisibility(View.GONE);
                    holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                    holder.ll_word_documentL.setVisibility(View.GONE);
                    ivAttachedImg = holder.image_message_attachmentL;

                }

                // Whatever variant was chosen, the video, audio and document layouts are hidden
                // here, so the photo path leaves only one of image, location or event visible.
                holder.ll_video_message_attachmentL.setVisibility(View.GONE);
                holder.ll_audio_message_attachmentL.setVisibility(View.GONE);
                holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                holder.ll_word_documentL.setVisibility(View.GONE);

                // Decides which cached file stands for the preview. Plain images are looked up by
                // URL base name in the dialog folder, and location previews by attachment ID in
                // the Image folder. Event previews are not looked up on disk: getEventDetails
                // loads the event's image from the server into the view, and file stays null.
                // Nothing here runs when the attachment has no ID.
                try {
                    if (attachment.getId() != null) {
                        String currentAttachName;
                        try {
                            // A last segment with no dot makes substring throw
                            // StringIndexOutOfBoundsException. It is caught so the name becomes
                            // empty, and an empty name means file is null and the preview is left
                            // as it was.
                            String attachFileName = null;
                            if (attachment.getUrl() != null) {
                                attachFileName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                            }
                            if (attachFileName != null && !attachFileName.equals("")) {
                                currentAttachName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                            } else {
                                currentAttachName = "";
                            }
                        } catch (StringIndexOutOfBoundsException exception) {
                            exception.printStackTrace();
                            currentAttachName = "";
                        }

                        File file;
                        if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) == null && chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) == null) {
                            if (currentAttachName != null && !currentAttachName.equals("")) {
                                file = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/" + currentAttachName + Constants.SAVE_IMAGES_FILE_EXTENSION);
                            } else {
                                file = null;
                            }
                        } else if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) != null) {
                            file = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/" + attachment.getId() + Constants.SAVE_IMAGES_FILE_EXTENSION);
                        } else {
                            if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) != null) {
                                getEventDetails("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID), ivAttachedImg);
                            }
                            file = null;
                        }

                        if (file != null) {
                            // With a cached file, the download icon is hidden and Glide loads the
                            // file with centerCrop. The listener sets CENTER_INSIDE on failure and
                            // CENTER_CROP on success, since a recycled view may carry either scale
                            // type. Returning false lets Glide still set the image or error
                            // drawable on the view itself.
                            if (file.exists()) {
                                holder.imgDownloadL.setVisibility(View.GONE);
                                if (ivAttachedImg != null) {
                                    final ImageView finalIvAttachedImg = ivAttachedImg;
                                    Glide.with(mContext).load(file).apply(new RequestOptions().skipMemoryCache(false)
                                            .centerCrop())
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    finalIvAttachedImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    finalIvAttachedImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                    return false;
                                                }
                                            })
                                            .into(ivAttachedImg);
                                }
                            } else {
                                // For a location preview that is not cached yet, a default map
                                // drawable is shown and the preview is fetched with noProgressBar,
                                // so no dialog or toast appears. The drawable stays until the row
                                // is bound again.
                                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) != null) {
                                    ivAttachedImg.setImageResource(R.drawable.mapview_default);
                                    downloadAttachedFile(attachment.getId(), Constants.FOLDER_IMAGES, position, "noProgressBar", "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/", attachment.getUrl(),"");
                                } else if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) != null) {
                                    eventAttached = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED);
                                    ivAttachedImg.setImageResource(R.drawable.event_default);
                                    downloadAttachedFile(attachment.getId(), Constants.FOLDER_IMAGES, position, "noProgressBar", "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/", "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_URL), eventAttached);
                                } else {
                                    // For a plain image that is not cached yet, the download icon
                                    // is shown. When the message carries a thumbnail property,
                                    // CommonUtils.getImageBitmap turns it into a bitmap for the
                                    // preview. Otherwise setImageResource(0) clears the view, so a
                                    // recycled row does not keep another message's picture.
                                    if (ivAttachedImg != null) {
                                        holder.imgDownloadL.setVisibility(View.VISIBLE);
                                        if (chatMessage.getProperty(Constants.QB_COSTOM_IMAGE_PARAM) != null) {
                                            imageAtttached = "" + chatMessage.getProperty(Constants.QB_COSTOM_IMAGE_PARAM);
                                            Bitmap bitmap = CommonUtils.getImageBitmap("" + chatMessage.getProperty(Constants.QB_COSTOM_IMAGE_PARAM));
                                            if (bitmap != null) {
                                                ivAttachedImg.setImageBitmap(bitmap);
                                            } else {
                                                ivAttachedImg.setImageResource(0);
                                            }
                                        } else {
                                            ivAttachedImg.setImageResource(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (attachment.getType().equals("video")) {
                //Show Video on left side
                holder.ll_video_message_attachmentL.setVisibility(View.VISIBLE);
                // Video rows show only the video layout of the left body.
                holder.ll_image_message_attachmentL.setVisibility(View.GONE);
                holder.ll_audio_message_attachmentL.setVisibility(View.GONE);
                holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                holder.ll_location_messageL.setVisibility(View.GONE);
                holder.ll_event_messageL.setVisibility(View.GONE);
                holder.ll_word_documentL.setVisibility(View.GONE);

                // Expects a non-null URL whose last segment contains a dot; the name is cut with
                // substring outside any try.
                String imgUrl = attachment.getUrl();
                String attachAudioName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/";
                String filePath = attachAudioName +  Constants.SAVE_VIDEOS_FILE_EXTENSION;
                File file = new File(dirPath + filePath);
                String path = file.getPath();

                // For a cached video, a MINI_KIND frame from the file becomes the view's
                // background and the overlay shows a play icon. Otherwise the thumbnail property,
                // if present and decodable, becomes the image and the overlay shows a download
                // icon.
                if (file.exists()) {
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    Drawable d = new BitmapDrawable(mContext.getResources(), bmThumbnail);
                    holder.video_message_attachmentL.setBackgroundDrawable(d);
                    holder.videonDownloadL.setImageResource(R.drawable.ic_play);
                } else {
                    // Show video with thumbnails
                    if (chatMessage.getProperty(Constants.QB_COSTOM_VIDEO_PARAM) != null) {
                        Bitmap bitmap = CommonUtils.getImageBitmap("" + chatMessage.getProperty(Constants.QB_COSTOM_VIDEO_PARAM));
                        if (bitmap != null) {
                            holder.video_message_attachmentL.setImageBitmap(bitmap);
                        } else {
                            holder.video_message_attachmentL.setImageResource(0);
                        }
                        holder.videonDownloadL.setImageResource(R.drawable.ic_download);
                    } else {
                        holder.video_message_attachmentL.setImageResource(0);
                        holder.videonDownloadL.setImageResource(R.drawable.ic_download);
                    }
                }

            } else if (attachment.getType().equals("audio")) {
                holder.ll_audio_message_attachmentL.setVisibility(View.VISIBLE);
                holder.ll_image_message_attachmentL.setVisibility(View.GONE);
                holder.ll_video_message_attachmentL.setVisibility(View.GONE);
                holder.ll_location_messageL.setVisibility(View.GONE);
                holder.ll_event_messageL.setVisibility(View.GONE);
                holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                holder.ll_word_documentL.setVisibility(View.GONE);
                // isFileExists, set through the listener after a download, is trusted first and
                // picks pause or play from isPlay. Only when it is false is the disk checked: an
                // existing file shows play and a missing one the download icon. Any exception from
                // the name cutting is caught and leaves the icon unchanged.
                if (chatMessages.get(position).isFileExists()) {
                    if (chatMessages.get(position).isPlay()) {
                        holder.audio_message_attachmentL.setImageResource(R.drawable.pause_button);
                    } else {
                        holder.audio_message_attachmentL.setImageResource(R.drawable.play_button);
                    }
                } else {
                    try {
                        String attachAudioName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                        attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                        String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/";
                        String filePath = attachAudioName + Constants.SAVE_AUDIOS_FILE_EXTENSION;
                        File file = new File(dirPath+filePath);
                        if (file.exists()) {
                            holder.audio_message_attachmentL.setImageResource(R.drawable.play_button);
                        } else {
                            holder.audio_message_attachmentL.setImageResource(R.drawable.download_circular_button);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else if (attachment.getType().equals(Constants.FOLDER_DOC) || attachment.getType().equals(Constants.FOLDER_ZIP) || attachment.getType().equals(Constants.FOLDER_PPT) || attachment.getType().equals(Constants.FOLDER_XLS)){
                // Sets a label and icon for the document type and, when the cache file is missing,
                // puts a download image on the icon; an existing file changes nothing further
                // here.
                holder.ll_word_documentL.setVisibility(View.VISIBLE);
                holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                holder.ll_image_message_attachmentL.setVisibility(View.GONE);
                holder.ll_audio_message_attachmentL.setVisibility(View.GONE);
                holder.ll_location_messageL.setVisibility(View.GONE);
                holder.ll_video_message_attachmentL.setVisibility(View.GONE);
                holder.ll_event_messageL.setVisibility(View.GONE);
                // Expects a URL whose last segment contains a dot; this branch has no catch.
                String attachAudioName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String filePath="";
                Log.d("attachmentdesc",attachment.getType());
                if (attachment.getType().equals(Constants.FOLDER_DOC)) {
                    filePath =attachAudioName+Constants.SAVE_DOC_FILE_EXTENSION;
                    holder.txtwordDocNameL.setText("Document");
                    holder.word_image_attachmentL.setImageResource(R.drawable.ic_doc);
                } else if (attachment.getType().equals(Constants.FOLDER_ZIP)) {
                    filePath =attachAudioName+Constants.SAVE_ZIP_FILE_EXTENSION;
                    holder.txtwordDocNameL.setText("Zip");
                    holder.word_image_attachmentL.setImageResource(R.drawable.zip);
                }else if (attachment.getType().equals(Constants.FOLDER_PPT)) {
                    filePath =attachAudioName+Constants.SAVE_PPT_FILE_EXTENSION;
                    holder.txtwordDocNameL.setText("PPT");
                    holder.word_image_attachmentL.setImageResource(R.drawable.ppt);
                }
                else if (attachment.getType().equals(Constants.FOLDER_XLS)) {
                    filePath =attachAudioName+Constants.SAVE_XLS_FILE_EXTENSION;
                    holder.txtwordDocNameL.setText("XLS");
                    holder.word_image_attachmentL.setImageResource(R.drawable.xls);
                }
                else{
                    Toast.makeText(mContext, " doc or zip Format2", Toast.LENGTH_SHORT).show();
                }

                File file= new File(dirPath+filePath);
                if (file.exists ()){

                }else{
                    holder.worddocDownloadL.setImageResource(R.drawable.download_circular_button);
                }
            }



            else if (attachment.getType().equals(Constants.FOLDER_PDF)){
                // PDF rows show only the document layout.
                holder.ll_document_message_attachmentL.setVisibility(View.VISIBLE);
                holder.ll_image_message_attachmentL.setVisibility(View.GONE);
                holder.ll_audio_message_attachmentL.setVisibility(View.GONE);
                holder.ll_location_messageL.setVisibility(View.GONE);
                holder.ll_video_message_attachmentL.setVisibility(View.GONE);
                holder.ll_event_messageL.setVisibility(View.GONE);
                holder.ll_word_documentL.setVisibility(View.GONE);

                String attachAudioName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String filePath= "";
                String pdfpath ="";

                if (attachment.getType().equals(Constants.FOLDER_PDF)) {
                    filePath =attachAudioName+Constants.SAVE_PDF_FILE_EXTENSION;
                    pdfpath = Environment.getExternalStorageDirectory()+"/PDF";
                    holder.txtDocNameL.setText("Pdf");
                    holder.document_image_attachmentL.setImageResource(R.drawable.ic_pdf);
                }else{
                    Toast.makeText(mContext, "Invalid pdf Format", Toast.LENGTH_SHORT).show();
                }
                File file= new File(dirPath+filePath);
                // For a cached PDF, the first page is rendered with Pdfium into an ARGB_8888
                // bitmap sized to the page in points and shown as the preview. Example: a 612 by
                // 792 point page gives a 612 by 792 bitmap. The same bitmap is also written as
                // PDF.png in a PDF folder on external storage. Every PDF row writes that one file,
                // so it holds whichever page was rendered last.
                if (file.exists ()){
                    holder.docDownloadL.setVisibility(View.GONE);
                    String  path = file.getPath();
                    if(attachment.getType().equals(Constants.FOLDER_PDF)){
                        Uri uri = Uri.fromFile(file);
                        PdfiumCore pdfiumCore = new PdfiumCore(getContext());
                        try {
                            // The file URI is opened read-only through the content resolver; any
                            // failure while opening or rendering is caught below and leaves the
                            // preview as it was.
                            PdfDocument pdfDocument = pdfiumCore.newDocument(mContext.getContentResolver().openFileDescriptor(uri, "r"));
                            pdfiumCore.openPage(pdfDocument, 0);
                            int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
                            int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
                            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height);
                            holder.document_message_attachmentL.setImageBitmap(bmp);

                            Log.d("MessageBmp", bmp.toString());
                            FileOutputStream out = null;
                            try {
                                File mydir = new File(pdfpath);
                                if (!mydir.exists()){
                                    mydir.mkdirs();

                                }
                                File file1 = new File(mydir, "PDF.png");
                                out = new FileOutputStream(file1);
                                // PNG is lossless, so the quality value 100 has no effect; write
                                // errors are swallowed and only the stream is closed.
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } catch (Exception e) {
                            } finally {
                                try {
                                    if (out != null) {
                                        out.close();
                                    }
                                } catch (Exception e) {
                                }
                            }

                            pdfiumCore.closeDocument(pdfDocument);
                        } catch(Exception ex) {
                            Log.d("MessageBmp",ex.getMessage());
                        }
                    }

                }else{
                    // When the PDF is not cached, a PDF icon stands in for the page preview and
                    // the download icon is shown.
                    holder.docDownloadL.setVisibility(View.VISIBLE);
                    holder.document_message_attachmentL.setImageResource(R.drawable.ic_pdf);
                    holder.docDownloadL.setImageResource(R.drawable.ic_download);
                }

            }
        } else {
            // Show Messages
            if (chatMessage.getBody().contains(Constants.CHAT_NOTIFY_MSG)) {
                // Bodies containing CHAT_NOTIFY_MSG are system notices. The marker is removed,
                // getChatNotifyMsg resolves user references into names, and the trailing comma and
                // space its name list leaves is trimmed. The notice row replaces the left body for
                // this message.
                holder.llNotifyMsg.setVisibility(View.VISIBLE);
                holder.leftMsgBody.setVisibility(View.GONE);
                String txtNotifyMsg = chatMessage.getBody().replace(Constants.CHAT_NOTIFY_MSG, "");
                txtNotifyMsg = getChatNotifyMsg(txtNotifyMsg);
                holder.txtNotifyMsg.setText(txtNotifyMsg.replaceAll(", $", ""));
            } else {
                // Plain text hides every attachment layout explicitly, because a recycled row may
                // still show one from an earlier attachment message.
                holder.llNotifyMsg.setVisibility(View.GONE);
                holder.leftMsgBody.setVisibility(View.VISIBLE);
                String chatMsg = chatMessage.getBody();
                holder.txtMessageL.setText(chatMsg);
                holder.txtMessageL.setVisibility(View.VISIBLE);
                //Setting all media to Gone
                holder.ll_image_message_attachmentL.setVisibility(View.GONE);
                holder.ll_video_message_attachmentL.setVisibility(View.GONE);
                holder.ll_audio_message_attachmentL.setVisibility(View.GONE);
                holder.ll_location_messageL.setVisibility(View.GONE);
                holder.ll_event_messageL.setVisibility(View.GONE);
                holder.ll_document_message_attachmentL.setVisibility(View.GONE);
                holder.ll_word_documentL.setVisibility(View.GONE);
            }
        }
    }

    //Show Outgoing Messages on Right Side
    private void setMessageBodyRight(final ViewHolder holder,final QBChatMessage chatMessage,final int position,boolean setselectedMsg){

        // To set the Blue Color against the selected chat message
        if (setselectedMsg) {
            // Same highlight rule as the left side.
            holder.llRootView.setBackgroundColor(Color.parseColor("#50303F9F"));
        } else {
            holder.llRootView.setBackgroundColor(Color.TRANSPARENT);
        }

        //Setting messages Delivered time and received time
        holder.txtTime.setText(CommonUtils.getTimeText(chatMessage.getDateSent(), "chat"));
        // Mirrors setMessageBodyLeft for the right body. The differences: the image preview is
        // cleared before Glide loads, an unrecognized stored event reply also resets text sizes,
        // PDFs are checked before the other document types, and the photo-loading try catches any
        // Exception.
        if (hasAttachments(chatMessage)) {
            holder.llNotifyMsg.setVisibility(View.GONE);
            holder.rightMsgBody.setVisibility(View.VISIBLE);
            holder.txtMessage.setVisibility(View.GONE);
            QBAttachment attachment = chatMessage.getAttachments().iterator().next();

            if (attachment.getType().equals("photo") || attachment.getType().equals("image")) {

                ImageView ivAttachedImg;
                //Checking attached Location or media
                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) != null) {
                    holder.ll_image_message_attachment.setVisibility(View.GONE);
                    holder.ll_location_message.setVisibility(View.VISIBLE);
                    holder.ll_document_message_attachment.setVisibility(View.GONE);
                    holder.ll_word_document.setVisibility(View.GONE);
                    holder.ll_event_message.setVisibility(View.GONE);
                    ivAttachedImg = holder.location_message_attachment;
                } else if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) != null) {
                    holder.ll_image_message_attachment.setVisibility(View.GONE);
                    holder.ll_location_message.setVisibility(View.GONE);
                    holder.ll_document_message_attachment.setVisibility(View.GONE);
                    holder.ll_word_document.setVisibility(View.GONE);
                    holder.ll_event_message.setVisibility(View.VISIBLE);
                    Log.e("chatEventMsg received ", "" + chatMessage);
                    ivAttachedImg = holder.imgEventImage;

                    if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID) != null) {
                        holder.txtEventName.setText("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_NAME));

                        String eventDtsTime[] = CommonUtils.getEventDateTime((long) Double.parseDouble("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_DATE_TIME)));
                        holder.txtEventDate.setText(eventDtsTime[0]);
                        holder.txtEventTime.setText(eventDtsTime[1]);

                        String eventID = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID);
                        // Same reply restore as on the left; the fallback branch here also grays
                        // the labels and sets all three to 11sp.
                        if (myEventsAns.get(eventID) != null) {

                            if (myEventsAns.get(eventID).equals(Constants.EVENT_STATUS_ANS_GOING)) {
                                holder.rbEventGoing.setChecked(true);
                                holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                                holder.txtGoing.setTextSize(14);
                                holder.txtMayb.setTextSize(11);
                                holder.txtNotGoing.setTextSize(11);
                            } else if (myEventsAns.get(eventID).equals(Constants.EVENT_STATUS_ANS_MAYBE)) {
                                holder.rbEventMayBe.setChecked(true);
                                holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                holder.txtMayb.setTextSize(14);
                                holder.txtGoing.setTextSize(11);
                                holder.txtNotGoing.setTextSize(11);
                                holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                            } else if (myEventsAns.get(eventID).equals(Constants.EVENT_STATUS_ANS_NOTGOING)) {
                                holder.rbEventNotGoing.setChecked(true);
                                holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                                holder.txtNotGoing.setTextSize(14);
                                holder.txtGoing.setTextSize(11);
                                holder.txtMayb.setTextSize(11);
                                holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                            } else {
                                holder.rbEventGoing.setChecked(false);
                                holder.rbEventMayBe.setChecked(false);
                                holder.rbEventNotGoing.setChecked(false);

                                holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                                holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));

                                holder.txtGoing.setTextSize(11);
                                holder.txtMayb.setTextSize(11);
                                holder.txtNotGoing.setTextSize(11);
                            }
                        } else {
                            holder.rbEventGoing.setChecked(false);
                            holder.rbEventMayBe.setChecked(false);
                            holder.rbEventNotGoing.setChecked(false);

                            holder.txtGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                            holder.txtMayb.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                            holder.txtNotGoing.setTextColor(mContext.getResources().getColor(R.color.lightgray));
                        }
                    } else {
                        holder.txtEventName.setText("");
                        holder.txtEventDate.setText("");
                        holder.txtEventTime.setText("");
                    }

                } else {
                    holder.ll_image_message_attachment.setVisibility(View.VISIBLE);
                    holder.ll_location_message.setVisibility(View.GONE);
                    holder.ll_event_message.setVisibility(View.GONE);
                    holder.ll_document_message_attachment.setVisibility(View.GONE);
                    holder.ll_word_document.setVisibility(View.GONE);
                    ivAttachedImg = holder.image_message_attachment;
                }

                holder.ll_video_message_attachment.setVisibility(View.GONE);
                holder.ll_audio_message_attachment.setVisibility(View.GONE);
                holder.ll_word_document.setVisibility(View.GONE);

                // Same cache lookup as the left side: plain images by URL base name in the dialog
                // folder, locations by attachment ID in the Image folder, and no file for events,
                // whose image comes from getEventDetails.
                try {
                    if (attachment.getId() != null) {
                        String currentAttachName;
                        try {
                            String attachFileName = null;
                            if (attachment.getUrl() != null) {
                                attachFileName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                            }
                            if (attachFileName != null && !attachFileName.equals("")) {
                                currentAttachName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                            } else {
                                currentAttachName = "";
                            }
                        } catch (StringIndexOutOfBoundsException exception) {
                            exception.printStackTrace();
                            currentAttachName = "";
                        }

                        File file;
                        if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) == null && chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) == null) {
                            if (currentAttachName != null && !currentAttachName.equals("")) {
                                file = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/" + currentAttachName + Constants.SAVE_IMAGES_FILE_EXTENSION);
                            } else {
                                file = null;
                            }
                        } else if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) != null) {
                            file = new File("/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/" + attachment.getId() + Constants.SAVE_IMAGES_FILE_EXTENSION);
                        } else {
                            if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) != null) {
                                getEventDetails("" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_ID), ivAttachedImg);
                            }
                            file = null;
                        }

                        if (file != null) {
                            if (file.exists()) {
                                holder.imgDownload.setVisibility(View.GONE);
                                if (ivAttachedImg != null) {
                                    // invalidate and setImageDrawable(null) clear the old picture
                                    // before the asynchronous load, so a recycled row does not
                                    // show another message's image while Glide works.
                                    ivAttachedImg.invalidate();
                                    ivAttachedImg.setImageDrawable(null);
                                    final ImageView finalIvAttachedImg = ivAttachedImg;
                                    Glide.with(mContext).load(file).apply(new RequestOptions().skipMemoryCache(false)
                                            .centerCrop())
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    finalIvAttachedImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    finalIvAttachedImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                    return false;
                                                }
                                            }).into(ivAttachedImg);
                                }
                            } else {
                                // Same silent fetch of an uncached location preview as on the
                                // left.
                                if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_LOCATION_ATTACHED) != null) {
                                    ivAttachedImg.setImageResource(R.drawable.mapview_default);
                                    downloadAttachedFile(attachment.getId(), Constants.FOLDER_IMAGES, position, "noProgressBar", "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/", attachment.getUrl(),"");
                                } else if (chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED) != null) {
                                    eventAttached = "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_IS_EVENT_ATTACHED);
                                    ivAttachedImg.setImageResource(R.drawable.event_default);
                                    downloadAttachedFile(attachment.getId(), Constants.FOLDER_IMAGES, position, "noProgressBar", "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Image/", "" + chatMessage.getProperty(Constants.QB_COSTOM_PARAM_EVENT_URL), eventAttached);
                                } else {
                                    // Same thumbnail fallback as on the left for images not yet
                                    // cached.
                                    if (ivAttachedImg != null) {
                                        holder.imgDownload.setVisibility(View.VISIBLE);
                                        if (chatMessage.getProperty(Constants.QB_COSTOM_IMAGE_PARAM) != null) {
                                            imageAtttached = "" + chatMessage.getProperty(Constants.QB_COSTOM_IMAGE_PARAM);
                                            Bitmap bitmap = CommonUtils.getImageBitmap("" + chatMessage.getProperty(Constants.QB_COSTOM_IMAGE_PARAM));
                                            if (bitmap != null) {
                                                ivAttachedImg.setImageBitmap(bitmap);
                                            } else {
                                                ivAttachedImg.setImageResource(0);
                                            }
                                        } else {
                                            ivAttachedImg.setImageResource(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (attachment.getType().equals("video")) {
                holder.ll_video_message_attachment.setVisibility(View.VISIBLE);
                holder.ll_image_message_attachment.setVisibility(View.GONE);
                holder.ll_audio_message_attachment.setVisibility(View.GONE);
                holder.ll_location_message.setVisibility(View.GONE);
                holder.ll_event_message.setVisibility(View.GONE);
                holder.ll_document_message_attachment.setVisibility(View.GONE);
                holder.ll_word_document.setVisibility(View.GONE);

                String imgUrl = attachment.getUrl();
                String attachAudioName = imgUrl.substring(imgUrl.lastIndexOf('/') + 1, imgUrl.length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/" + dialogID + "/";
                String filePath = attachAudioName + Constants.SAVE_VIDEOS_FILE_EXTENSION;
                File file = new File(dirPath + filePath);
                String path = file.getPath();

                // Same video rule as on the left: a frame thumbnail with a play icon when cached,
                // and the thumbnail property with a download icon otherwise.
                if (file.exists()) {
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                    Drawable d = new BitmapDrawable(mContext.getResources(), bmThumbnail);
                    holder.video_message_attachment.setBackgroundDrawable(d);
                    holder.videonDownload.setImageResource(R.drawable.ic_play);

                } else {
                    //Show attached video
                    if (chatMessage.getProperty(Constants.QB_COSTOM_VIDEO_PARAM) != null) {
                        Bitmap bitmap = CommonUtils.getImageBitmap("" + chatMessage.getProperty(Constants.QB_COSTOM_VIDEO_PARAM));
                        if (bitmap != null) {
                            holder.video_message_attachment.setImageBitmap(bitmap);
                        } else {
                            holder.video_message_attachment.setImageResource(0);
                        }
                        holder.videonDownload.setImageResource(R.drawable.ic_download);
                    } else {
                        Log.e("QB_COSTOM_VIDEO_PARAM", "false");
                        holder.video_message_attachment.setImageResource(0);
                        holder.videonDownload.setImageResource(R.drawable.ic_download);
                    }

                }
            } else if (attachment.getType().equals("audio")) {
                holder.ll_audio_message_attachment.setVisibility(View.VISIBLE);
                holder.ll_image_message_attachment.setVisibility(View.GONE);
                holder.ll_video_message_attachment.setVisibility(View.GONE);
                holder.ll_location_message.setVisibility(View.GONE);
                holder.ll_event_message.setVisibility(View.GONE);
                holder.ll_document_message_attachment.setVisibility(View.GONE);
                holder.ll_word_document.setVisibility(View.GONE);

                // Same audio icon rule as on the left, but here the name is cut with substring
                // outside any try, so it expects a URL with a dot in its last segment.
                if (chatMessages.get(position).isFileExists()) {
                    if (chatMessages.get(position).isPlay()) {
                        holder.audio_message_attachment.setImageResource(R.drawable.pause_button);
                    } else {
                        holder.audio_message_attachment.setImageResource(R.drawable.play_button);
                    }
                } else {
                    String attachAudioName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                    attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                    String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Audio/";
                    String filePath = attachAudioName + Constants.SAVE_AUDIOS_FILE_EXTENSION;
                    File file = new File(dirPath+filePath);
                    if (file.exists()) {
                        holder.audio_message_attachment.setImageResource(R.drawable.play_button);
                    } else {
                        holder.audio_message_attachment.setImageResource(R.drawable.download_circular_button);
                    }
                }
            } else if (attachment.getType().equals(Constants.FOLDER_PDF)) {
                holder.ll_document_message_attachment.setVisibility(View.VISIBLE);
                holder.ll_image_message_attachment.setVisibility(View.GONE);
                holder.ll_audio_message_attachment.setVisibility(View.GONE);
                holder.ll_location_message.setVisibility(View.GONE);
                holder.ll_video_message_attachment.setVisibility(View.GONE);
                holder.ll_event_message.setVisibility(View.GONE);
                holder.ll_word_document.setVisibility(View.GONE);

                String attachAudioName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String filePath = "";
                String pdfpath ="";


                if (attachment.getType().equals(Constants.FOLDER_PDF)) {
                    filePath =attachAudioName+Constants.SAVE_PDF_FILE_EXTENSION;
                     pdfpath = Environment.getExternalStorageDirectory()+"/PDF";
                    holder.txtDocName.setText("Pdf");
                    holder.document_image_attachment.setImageResource(R.drawable.ic_pdf);
                } else {
                    Toast.makeText(mContext, "Invalid pdf Format", Toast.LENGTH_SHORT).show();
                }
                File file = new File(dirPath + filePath);

                // Same Pdfium render of the first page into a page-sized bitmap as on the left.
                if (file.exists()) {

                    String  path = file.getPath();
                    Uri uri = Uri.fromFile(file);

                    PdfiumCore pdfiumCore = new PdfiumCore(getContext());
                    try {
                        PdfDocument pdfDocument = pdfiumCore.newDocument(mContext.getContentResolver().openFileDescriptor(uri, "r"));
                        pdfiumCore.openPage(pdfDocument, 0);
                        int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
                        int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
                        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height);

                        Log.d("MessageBmp", bmp.toString());
                        FileOutputStream out = null;
                        try {
                            File mydir = new File(pdfpath);
                            if (!mydir.exists()){
                                mydir.mkdirs();
                            }
                            File file1 = new File(mydir, "PDF.png");

                            out = new FileOutputStream(file1);
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // The preview is set inside the try that writes PDF.png, so on the
                            // right it is updated only when that file was opened and written
                            // without an exception.
                            holder.doc_message_attachment.setVisibility(View.VISIBLE);
                            holder.doc_message_attachment.setImageBitmap(bmp);
                        } catch (Exception e) {
                            Log.e(">>TAG",e.getMessage());
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (Exception e) {
                                Log.e(">>TAG",e.getMessage());
                            }
                        }

                        pdfiumCore.closeDocument(pdfDocument);
                    } catch(Exception ex) {
                        Log.e(">>MessageBmp",ex.getMessage().toString());
                    }

                } else {
                    // When the PDF is not cached, the download icon is made visible and given its
                    // image, with a PDF icon in place of the preview.
                    holder.docDownload.setVisibility(View.VISIBLE);
                    holder.doc_message_attachment.setImageResource(R.drawable.ic_pdf);
                    holder.docDownload.setImageResource(R.drawable.ic_download);
                }
            } else if (attachment.getType().equals(Constants.FOLDER_DOC) || attachment.getType().equals(Constants.FOLDER_ZIP) || attachment.getType().equals(Constants.FOLDER_PPT) || attachment.getType().equals(Constants.FOLDER_XLS)){
                // Same document label, icon and download image rules as on the left.
                holder.ll_word_document.setVisibility(View.VISIBLE);
                holder.ll_document_message_attachment.setVisibility(View.GONE);
                holder.ll_image_message_attachment.setVisibility(View.GONE);
                holder.ll_audio_message_attachment.setVisibility(View.GONE);
                holder.ll_location_message.setVisibility(View.GONE);
                holder.ll_video_message_attachment.setVisibility(View.GONE);
                holder.ll_event_message.setVisibility(View.GONE);
                String attachAudioName = attachment.getUrl().substring(attachment.getUrl().lastIndexOf('/') + 1, attachment.getUrl().length());
                attachAudioName = attachAudioName.substring(0, attachAudioName.lastIndexOf('.'));
                String dirPath = "/data/data/" + App.getInstance().getPackageName() + "/app_PritafenDir/Document/";
                String filePath="";
                if (attachment.getType().equals(Constants.FOLDER_DOC)) {
                    filePath =attachAudioName+Constants.SAVE_DOC_FILE_EXTENSION;
                    holder.txtwordDocName.setText("Document");
                    holder.word_image_attachment.setImageResource(R.drawable.ic_doc);
                } else if (attachment.getType().equals(Constants.FOLDER_ZIP)) {
                    filePath =attachAudioName+Constants.SAVE_ZIP_FILE_EXTENSION;
                    holder.txtwordDocName.setText("Zip");
                    holder.word_image_attachment.setImageResource(R.drawable.zip);
                }else if (attachment.getType().equals(Constants.FOLDER_PPT)) {
                    filePath =attachAudioName+Constants.SAVE_PPT_FILE_EXTENSION;
                    holder.txtwordDocName.setText("PPT");
                    holder.word_image_attachment.setImageResource(R.drawable.ppt);
                }
                else if (attachment.getType().equals(Constants.FOLDER_XLS)) {
                    filePath =attachAudioName+Constants.SAVE_XLS_FILE_EXTENSION;
                    holder.txtwordDocName.setText("XLS");
                    holder.word_image_attachment.setImageResource(R.drawable.xls);
                }
                else{
                    Toast.makeText(mContext, "Invalid doc or zip Format3", Toast.LENGTH_SHORT).show();
                }

                File file= new File(dirPath+filePath);
                if (file.exists ()){

                }else{
                    holder.worddocDownload.setImageResource(R.drawable.download_circular_button);
                }
            }
        }
        else {

            // To show normal chat Message on Right side
            if (chatMessage.getBody().contains(Constants.CHAT_NOTIFY_MSG)) {
                holder.llNotifyMsg.setVisibility(View.VISIBLE);
                holder.rightMsgBody.setVisibility(View.GONE);
                // On the right the notice text also has goyo replaced by group before names are
                // resolved.
                String txtNotifyMsg = chatMessage.getBody().replace(Constants.CHAT_NOTIFY_MSG, "").replace("goyo", "group");
                txtNotifyMsg = getChatNotifyMsg(txtNotifyMsg);
                holder.txtNotifyMsg.setText(txtNotifyMsg.replaceAll(", $", ""));
            } else {
                holder.llNotifyMsg.setVisibility(View.GONE);
                holder.rightMsgBody.setVisibility(View.VISIBLE);
                String chatMsg = chatMessage.getBody();

                holder.txtMessage.setText(chatMsg);
                holder.txtMessage.setVisibility(View.VISIBLE);
                //Setting all media to Gone
                holder.ll_image_message_attachment.setVisibility(View.GONE);
                holder.ll_video_message_attachment.setVisibility(View.GONE);
                holder.ll_audio_message_attachment.setVisibility(View.GONE);
                holder.ll_location_message.setVisibility(View.GONE);
                holder.ll_event_message.setVisibility(View.GONE);
                holder.ll_document_message_attachment.setVisibility(View.GONE);
                holder.ll_word_document.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the event custom object by ID and loads its image URL into imgView with Glide.
     * DiskCacheStrategy.ALL keeps the download on disk, so later binds of the same event reuse it.
     * Only the first returned object is read, so the response must hold at least one. The view is
     * the one captured at bind time.
     */
    private void getEventDetails(final String eventID, final ImageView imgView) {
        StringifyArrayList<String> requiredEventId = new StringifyArrayList<String>();
        requiredEventId.add(eventID);
        QBCustomObjects.getObjectsByIds(QBCustomObjectsUtils.CLASS_NAME, requiredEventId).performAsync(new QBEntityCallback<ArrayList<QBCustomObject>>() {
            @Override
            public void onSuccess(ArrayList<QBCustomObject> qbCustomObjects, Bundle bundle) {
                // The field is converted with "" +, so a missing URL field reaches Glide as the
                // text null.
                String eventImgUrl = "" + qbCustomObjects.get(0).getFields().get(QBCustomObjectsUtils.Event_Url);
                if (imgView != null && mContext != null) {
                    try {
                        Glide.with(mContext).load(eventImgUrl).apply(new RequestOptions().skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        return false;
                                    }
                                }).into(imgView);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(">> co event errors: ", "" + e);
            }
        });
    }

    /**
     * A null collection and an empty one are both treated as no attachments.
     */
    private boolean hasAttachments(QBChatMessage chatMessage) {
        Collection<QBAttachment> attachments = chatMessage.getAttachments();
        return attachments != null && !attachments.isEmpty();
    }

    @Override
    public int getCount() {
        // Overridden so the count follows the field, and therefore setListChatMessages; a null
        // list shows as empty.
        return (chatMessages != null) ? chatMessages.size() : 0;
    }

    @Override
    public ChatMessage getItem(int position) {
        // Returns null only when the list itself is null; an out-of-range position throws, as
        // ArrayList.get does.
        return (chatMessages != null) ? chatMessages.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so an ID belongs to a place in the list rather than to a
        // message, and it shifts when messages are inserted above it.
        return i;
    }

    /**
     * Overrides ArrayAdapter.add so the item lands in the field list. Unlike addChatMsg it does
     * not notify, so the caller must call notifyDataSetChanged.
     */
    @Override
    public void add(ChatMessage chatMessages) {
        this.chatMessages.add(chatMessages);

    }

    /**
     * Bulk version of add with the same rule: items are appended to the field list without
     * notifying.
     */
    public void add(ArrayList<ChatMessage> chatMessages) {
        this.chatMessages.addAll(chatMessages);
    }

    /**
     * One holder per inflated row, caching the views of both bodies; an L suffix marks the left
     * body's views. Names are paired across sides except for the PDF preview, which is
     * doc_message_attachment on the right and document_message_attachmentL, declared last, on the
     * left.
     */
    static class ViewHolder {
        // layouts for right side messages
        LinearLayout rightMsgBody, llNotifyMsg, llRootView;

        //Ids for right side messages
        TextView txtMessage, txtTime, txtEventName, txtEventDate, txtEventTime, txtNotifyMsg,
                txtCurrentAudioTime, txtTotalDuration, txtLocationName, txtLocationDesc, txtDocName,
                txtGoing, txtMayb, txtNotGoing,txtwordDocName;
        RadioButton rbEventGoing, rbEventMayBe, rbEventNotGoing;
        ImageView image_message_attachment, video_message_attachment, audio_message_attachment, location_message_attachment,
                imgEventImage, imgDownload, doc_message_attachment, document_image_attachment, videonDownload, docDownload,worddocDownload,word_image_attachment;
        RelativeLayout ll_image_message_attachment, ll_video_message_attachment, ll_document_message_attachment,ll_word_document;
        CircularImageView imgProfilePic;
        LinearLayout ll_audio_message_attachment, ll_location_message, ll_event_message;
        SeekBar seekBarAudio;

        //message with media on left hand side
        LinearLayout leftMsgBody;
        TextView txtMessageL, txtTimeL, txtEventNameL, txtEventDateL, txtEventTimeL,
                txtCurrentAudioTimeL, txtTotalDurationL, txtLocationNameL, txtLocationDescL, txtDocNameL,
                txtGoingL, txtMaybL, txtNotGoingL,txtwordDocNameL;
        RadioButton rbEventGoingL, rbEventMayBeL, rbEventNotGoingL;
        ImageView image_message_attachmentL, video_message_attachmentL, audio_message_attachmentL, location_message_attachmentL, imgEventImageL, document_image_attachmentL, imgDownloadL, videonDownloadL, docDownloadL,worddocDownloadL,word_image_attachmentL;
        RelativeLayout ll_image_message_attachmentL, ll_document_message_attachmentL, ll_video_message_attachmentL,ll_word_documentL;
        CircularImageView imgProfilePicL;
        LinearLayout ll_audio_message_attachmentL, ll_location_messageL, ll_event_messageL;
        SeekBar seekBarAudioL;
        ImageView document_message_attachmentL;
    }

    /**
     * Writes an already opened InputStream to vf on a background thread. FOLDER_IMAGES streams are
     * decoded and re-encoded as PNG, and anything else is copied byte for byte. onPostExecute
     * reports success to the listener by position. When noProgressBar is empty it also closes the
     * dialog opened in onPreExecute and shows a toast.
     */
    private class DownloadFileTask extends AsyncTask<String, Void, String> {
        File vf;
        InputStream inputStream;
        String result = null;
        String attachmentType;
        int pos;
        String noProgressBar;


        public DownloadFileTask(File vFile, InputStream inputStream, String attachmentType, int position, String noProgressDialog) {
            this.vf = vFile;
            this.inputStream = inputStream;
            this.attachmentType = attachmentType;
            this.pos = position;
            this.noProgressBar = noProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            // An empty noProgressBar means show the shared progress dialog; any other value keeps
            // the task silent.
            if (noProgressBar.equalsIgnoreCase("")) {
                CommonUtils.showProgressDialog(mContext);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            FileOutputStream fileOutputStream;
            // PNG is lossless, so the quality of 90 is ignored. A stream that does not decode
            // gives a null bitmap, compress then throws, and the catch leaves result null.
            if (attachmentType.equals(Constants.FOLDER_IMAGES)) {
                try {
                    Bitmap b = BitmapFactory.decodeStream(inputStream);
                    fileOutputStream = new FileOutputStream(vf);
                    b.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    result = "success";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    fileOutputStream = new FileOutputStream(vf);
                    IOUtils.copy(inputStream, fileOutputStream);
                    Log.e("Video saved", " successfully");
                    result = "success";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("FileNotFoundException ", e.toString());
                } catch (IOException e) {
                    Log.e("IOException ", e.toString());
                }
            }
            // result is "success" only when the chosen branch ran to the end; every caught failure
            // leaves it null.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The listener hears only about successes; a failure with the dialog suppressed
            // produces no message at all.
            if (result != null) {
                if (result.equals("success")) {
                    audioDataUpdateListener.updateIsFileExists(pos, true);
                    if (noProgressBar.equalsIgnoreCase("")) {
                        CommonUtils.closeProgressDialog();
                        Toast.makeText(mContext, "file saved successfully", Toast.LENGTH_SHORT).show();
                        isSaved = true;
                    }
                }
            } else {
                if (noProgressBar.equalsIgnoreCase("")) {
                    CommonUtils.closeProgressDialog();
                    Toast.makeText(mContext, "file not saved ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Looks up a user, downloads their profile file as a stream and hands it to
     * DownloadSenderImageTask, which scales it to 80 by 80 and puts it into imgProfilePic. A user
     * without a file, or with a file ID of zero or below, leaves the view unchanged. The shared
     * progress dialog is closed when the user lookup returns either way.
     */
    private void getSenderProfilePic(int userID, final CircularImageView imgProfilePic) {
        QBUsers.getUser(userID).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                if (qbUser.getFileId() != null) {
                    if (qbUser.getFileId() > 0) {
                        QBContent.downloadFileById(qbUser.getFileId(), new QBProgressCallback() {
                            @Override
                            public void onProgressUpdate(int i) {
                                Log.e("uploadFileProgress : ", "" + i);
                            }
                        }).performAsync(new QBEntityCallback<InputStream>() {
                            @Override
                            public void onSuccess(InputStream inputStream, Bundle bundle) {
                                new DownloadSenderImageTask(imgProfilePic, inputStream).execute();
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                Log.e("gettingSenderPic err", "" + e);
                            }
                        });
                    }
                }
                CommonUtils.closeProgressDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                CommonUtils.closeProgressDialog();
                Log.e("profileError", e.toString());
            }
        });
    }

    /**
     * Decodes the stream on a background thread and scales it to exactly 80 by 80 pixels with
     * filtering, so the aspect ratio is not kept. If decoding fails, createScaledBitmap throws on
     * the null bitmap and the catch logs it; the null result then leaves the view as it was.
     */
    private class DownloadSenderImageTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView bmImage;
        InputStream inputStream;
        Bitmap bitmap, outbitmap;

        public DownloadSenderImageTask(CircularImageView bmImage, InputStream inputStream) {
            this.inputStream = inputStream;
            this.bmImage = bmImage;
        }

        protected void onPreExecute() {


        }

        protected Bitmap doInBackground(String... urls) {
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
                outbitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            } catch (Exception e) {
                Log.e("Error", "image download error");
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return outbitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                bmImage.setImageBitmap(result);
            }

        }
    }

    /**
     * Derives the saved file name from the URL and starts a DownloadFromUrl task. Example: a URL
     * ending in /files/ab12.mp4 with FOLDER_VIDEOS gives the base ab12 and saves as ab12 plus
     * SAVE_VIDEOS_FILE_EXTENSION. Types without a branch here keep the URL's own file name,
     * extension included. A null URL or the text null does nothing, and any exception, such as a
     * name without a dot, is caught so no download starts.
     */
    private void downloadAttachedFile(String locationId, String attachmentType, final int position, final String noProgressBar, String targetDirPath, final String url, final String evenstIdNames) {
        File targetFolderParent = new File(targetDirPath);
        targetFolderParent.getAbsolutePath();
        if (url != null) {
            try {
                if (!url.equals("null")) {
                    String attachFileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                    String attachAudioName = attachFileName.substring(0, attachFileName.lastIndexOf('.'));
                    if (attachmentType.equals(Constants.FOLDER_IMAGES)) {
                        attachFileName = attachAudioName + Constants.SAVE_IMAGES_FILE_EXTENSION;
                    } else if (attachmentType.equals(Constants.FOLDER_VIDEOS)) {
                        attachFileName = attachAudioName + Constants.SAVE_VIDEOS_FILE_EXTENSION;

                    }
                    else if(attachmentType.equals(Constants.FOLDER_DOC)){
                        attachFileName = attachAudioName + Constants.SAVE_DOC_FILE_EXTENSION;
                    }
                    else if(attachmentType.equals(Constants.FOLDER_PDF)){
                        attachFileName = attachAudioName + Constants.SAVE_PDF_FILE_EXTENSION;
                    }
                    else if(attachmentType.equals(Constants.FOLDER_ZIP)){
                        attachFileName = attachAudioName + Constants.SAVE_ZIP_FILE_EXTENSION;
                    }
                    else if(attachmentType.equals(Constants.FOLDER_PPT)){
                        attachFileName = attachAudioName + Constants.SAVE_PPT_FILE_EXTENSION;
                    }
                    // When evenstIdNames is not the empty literal and the name contains Profile,
                    // that text is removed from the saved name.
                    if (evenstIdNames != "" && attachFileName.contains("Profile")){
                        attachFileName = attachFileName.replace("Profile","");
                    }
                    // vFile resolves the name against the folder given by the caller, so that
                    // folder must match the one the bind and tap code checks.
                    File vFile = new File(targetFolderParent, attachFileName);
                    Log.e("file path ", vFile.getAbsolutePath());
                    // The empty file is created before any byte arrives. From here on, every
                    // exists() check in this adapter treats the attachment as downloaded, until a
                    // failed download deletes the file again.
                    if (!vFile.exists()) {
                        // mkdirs creates the target folder and any missing parents on the first
                        // download into it.
                        vFile.getParentFile().mkdirs();
                    }
                    try {
                        vFile.createNewFile();

                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("vFileCreateNewFile() : ", e.toString());
                    }
                    // The task gets the folder and name rather than vFile and repeats the folder
                    // and file creation in the background.
                    new DownloadFromUrl(url, targetFolderParent, attachFileName, attachmentType, position, noProgressBar).execute();

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Downloads fileUrl into tFolderparent/fileName on a background thread. FOLDER_IMAGES goes
     * through a URLConnection read in 1024-byte chunks, and any other type is copied from
     * URL.getContent with QuickBlox IOUtils. On success the URL is added to App's downloaded-media
     * record, and the listener is told that the item at the captured position now has its file.
     * That position must therefore still point at the same message when the task ends.
     */
    private class DownloadFromUrl extends AsyncTask<String, Void, String> {
        String fileUrl, fileName, attachmentType, result = null;
        File vf;
        int pos;
        String noProgressBar;
        File tFolderparent;

        public DownloadFromUrl(String fileUrl, File targetFolder, String attachmentName, String attachmentType, int position, String noProgressDialog) {
            this.fileUrl = fileUrl;
            this.fileName = attachmentName;
            this.tFolderparent = targetFolder;
            this.attachmentType = attachmentType;
            this.pos = position;
            this.noProgressBar = noProgressDialog;
        }

        @Override
        protected void onPreExecute() {
            // An empty marker shows a dialog with a downloading message. The bind methods pass
            // noProgressBar so preview fetches stay silent, while taps pass an empty string.
            if (noProgressBar.equalsIgnoreCase("")) {
                CommonUtils.showProgressDialogWithMsg(mContext, "Downloading file...");
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // The file already exists when the task is started from downloadAttachedFile, the only
            // place that starts it. createNewFile then just returns false, and the
            // FileOutputStream opened later truncates the file to zero length before writing.
            File vFile = new File(tFolderparent, fileName);
            Log.e("file path ", vFile.getAbsolutePath());
            if (!vFile.exists()) {
                vFile.getParentFile().mkdirs();
            }
            try {
                vFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("vFileCreateNewFile() : ", e.toString());
            }
            if (attachmentType.equals(Constants.FOLDER_IMAGES)) {
                int count;
                try {
                    URL url = new URL(fileUrl);
                    URLConnection conexion = url.openConnection();
                    conexion.setDoInput(true);
                    conexion.connect();

                    // The content length is only logged. The loop below reads until read returns
                    // -1, so a response without a length, where getContentLength returns -1, still
                    // downloads in full.
                    int lenghtOfFile = conexion.getContentLength();
                    Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                    InputStream input = conexion.getInputStream();
                    OutputStream output = new FileOutputStream(vFile);
                    byte data[] = new byte[1024];

                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    URL url1 = new URL(fileUrl);
                    InputStream inputStream = (InputStream) url1.getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
                    result = "success";
                    output.flush();
                    output.close();
                    input.close();

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception s) {
                        s.printStackTrace();
                    }
                }
            } else {
                // Covers videos, audio and documents; a FileNotFoundException or other IOException
                // is logged and leaves result null.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(vFile);
                    URL url = new URL(fileUrl);
                    InputStream inputStream = (InputStream) url.getContent();
                    IOUtils.copy(inputStream, fileOutputStream);
                    Log.e("Video saved", " successfully" + fileUrl);
                    result = "success";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e("FileNotFoundException ", e.toString());
                } catch (IOException e) {
                    Log.e("IOException ", e.toString());
                }
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.e("img saved", " successfully" + fileUrl);
                if (result.equals("success")) {
                    // App records the remote URL, not the local path, as downloaded.
                    App.getInstance().addDownloadedMedia(fileUrl);
                    audioDataUpdateListener.updateIsFileExists(pos, true);
                    if (noProgressBar.equalsIgnoreCase("")) {
                        CommonUtils.closeProgressDialog();
                        Toast.makeText(mContext, "file saved successfully", Toast.LENGTH_SHORT).show();
                        isSaved = true;
                    }
                }
            } else {
                // A failed download leaves no file behind, so the next tap fetches it again.
                new File(tFolderparent, fileName).delete();
                // A failed silent download still deletes its file but shows nothing, so a location
                // preview is fetched again on its next bind.
                if (noProgressBar.equalsIgnoreCase("")) {
                    CommonUtils.closeProgressDialog();
                    Log.d("file not", fileUrl);
                    Toast.makeText(mContext, "file not saved ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts a new Timer that, immediately and then every 1000 ms, copies the player's current
     * position in milliseconds into sb as its progress. The task runs on the Timer's thread, and
     * each call replaces timer with a new instance.
     */
    private void getAudioPosition(final MediaPlayer mp, final SeekBar sb, final TextView current_position) {
        timer = new Timer();
        TimerTask progressTask = new TimerTask() {
            @Override
            public void run() {
                sb.setProgress(mp.getCurrentPosition());
            }
        };

        // schedule the task to run starting now and then every second
        timer.schedule(progressTask, 0l, 1000);
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds. Example: 3,725,000 ms gives
     * 1 hour; the remainder of 125,000 gives 2 minutes; the remaining 5,000 gives 5 seconds, so
     * the result is 01:02:05. Hours are not wrapped at 24, and 100 hours or more print with three
     * digits.
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        long hours = millis / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = ((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        buf.append(String.format("%02d", hours))
                .append(":").append(String.format("%02d", minutes))
                .append(":").append(String.format("%02d", seconds));

        return buf.toString();
    }

    /**
     * Turns a notice body, already stripped of CHAT_NOTIFY_MSG, into readable text. It splits once
     * at the first CHAT_NOTIFY_MSG_INFO into an actor part and an action part; a body without that
     * marker comes back unchanged. The actor becomes You when it contains the current user's
     * stored ID. Otherwise it becomes the saved contact name for the numeric ID before
     * CHAT_NOTIFY_MSG_ADDED_USER, falling back to the text after that separator.
     */
    private String getChatNotifyMsg(String notifyMsg) {
        String currentUserID = app.getValue(Constants.qbUserId, String.class);
        // Pattern.quote makes split match the marker literally even if it holds regex characters,
        // and the limit of 2 keeps any later markers inside the action part.
        String[] notifyParts = notifyMsg.split(Pattern.quote(Constants.CHAT_NOTIFY_MSG_INFO), 2);
        if (notifyParts.length > 1) {
            // To set msg if current User Created group
            if (notifyParts[0].contains(currentUserID)) {
                notifyParts[0] = "You";
            } else {
                //Checking Added user in local contacts
                String[] actorParts = notifyParts[0].split(Pattern.quote(Constants.CHAT_NOTIFY_MSG_ADDED_USER));
                // An actor without the separator is left as it came.
                if (actorParts.length > 1) {
                    // Expects the text before the separator to be a numeric user ID after
                    // trimming; parseInt is not guarded here.
                    String contactsUserName = dbHelper.getUserNameSaveInContact(Integer.parseInt(actorParts[0].trim()));
                    if (contactsUserName != null && !contactsUserName.equals(""))
                        notifyParts[0] = contactsUserName;
                    else
                        notifyParts[0] = actorParts[1];
                }
            }
            // Add and remove notices get their user list rewritten; other actions pass through as
            // they are.
            if (notifyParts.length > 1 && (notifyParts[1].contains(Constants.CHAT_NOTIFY_MSG_INFO_ADD_USER) || notifyParts[1].contains(Constants.CHAT_NOTIFY_MSG_INFO_REMOVED_USER))) {
                // Example: take an action part holding the add marker and two entries, 5 and 9,
                // each with the separator and a name. If only user 5 has a saved contact, Ann, and
                // 9's name after the separator is Bob, the result is " added Ann, Bob, ". The
                // callers trim the final comma and space.
                String userTobeaddedOrRemove = " added ";
                if (notifyParts[1].contains(Constants.CHAT_NOTIFY_MSG_INFO_REMOVED_USER)) {
                    userTobeaddedOrRemove = " removed ";
                }
                String notifyMsgUser = notifyParts[1].replace(Constants.CHAT_NOTIFY_MSG_INFO_ADD_USER, "").replace(Constants.CHAT_NOTIFY_MSG_INFO_REMOVED_USER, "");
                String[] notifyUser = notifyMsgUser.split(",");
                if (notifyUser.length > 0) {
                    for (int i = 0; i < notifyUser.length; i++) {
                        Log.e("notify String >>", "" + notifyUser);
                        String[] userParts = notifyUser[i].split(Pattern.quote(Constants.CHAT_NOTIFY_MSG_ADDED_USER));
                        // Entries without the separator are skipped, so they add no name and no
                        // comma.
                        if (userParts.length > 1) {
                            String contactsUserName = dbHelper.getUserNameSaveInContact(Integer.parseInt(userParts[0].trim()));
                            if (contactsUserName != null && !contactsUserName.equals(""))
                                userTobeaddedOrRemove += contactsUserName + ", ";
                            else
                                userTobeaddedOrRemove += userParts[1] + ", ";

                        }
                    }
                } else {
                    userTobeaddedOrRemove = notifyParts[1];
                }
                notifyParts[1] = userTobeaddedOrRemove;
            }

            // Actor and action are joined with no separator; a rewritten action starts with its
            // own space.
            if (notifyParts.length > 1)
                notifyMsg = notifyParts[0] + notifyParts[1];
            else
                notifyMsg = notifyParts[0];
        }
        return notifyMsg;
    }

}
