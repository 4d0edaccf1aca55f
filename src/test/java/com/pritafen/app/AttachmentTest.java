package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.pritafen.app.TestSupport.Account;
import com.pritafen.app.util.Constants;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.model.MediaPostRequestModel;
import com.pritafen.app.model.MediaPostResponse;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.DisplayAttachedImageActivity;
import com.pritafen.app.view.activities.PdfViewActivity;
import com.pritafen.app.view.activities.VideoActivity;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pritafen.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Attachments (jobs M1 to M7) in an open private chat, with a second user receiving through the QuickBlox stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private Account me, friend;
    private QBClient friendClient;
    private QBChatDialog dialog;
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        backend();
        deleteAll(new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()));
        Robolectric.setupContentProvider(Files.class, Files.AUTHORITY);
        me = logIn(register("Mia"));
        friend = register("Fajar");
        friendClient = other(friend);
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.PRIVATE);
        request.setOccupantsIds(new ArrayList<>(Collections.singletonList(friend.qbId)));
        dialog = QBServer.get().createDialog(QBClient.current(), request);
    }

    /** The chat keeps downloads under /data/data/<package> (a path written in the code), on this host's disk. */
    private static void deleteAll(File file) {
        File[] inside = file.listFiles();
        if (inside != null) for (File f : inside) deleteAll(f);
        file.delete();
    }

    /** Opens the chat as SearchUserListActivity does. */
    static Activity openChat(QBChatDialog dialog, String name) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatDialog", dialog);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildActivity.class)
                .putExtra("which", "chat").putExtra("dialog", bundle).putExtra("fromSearch", true)
                .putExtra("name", name).putExtra("chat_type", "SingleChat");
        Activity chat = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    private void openChat() {
        chat = openChat(dialog, friend.name);
    }

    private View view(int id) {
        return ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("ChatFragment").getView().findViewById(id);
    }

    /** Answers the permission request Dexter's own activity makes, as the user would. */
    static void answerDexter(Activity from, boolean grant) {
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** A file the user picks: a content Uri of the Files provider. */
    private static Uri picked(File file) {
        return Uri.parse("content://" + Files.AUTHORITY + file.getAbsolutePath());
    }

    private static File image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the attach menu and taps one of its entries. */
    private void attach(int entry) {
        view(R.id.imgAdd).performClick();
        idle();
        view(entry).performClick();
        idle();
    }

    /** The picker the chat started gives back the file. */
    private void pick(Uri uri) {
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    @Test
    public void attachMenuOpensOnceAllowed() {
        openChat();
        view(R.id.imgAdd).performClick();
        idle();
        answerDexter(chat, true);
        assertEquals(View.VISIBLE, view(R.id.chatPopUpMenu).getVisibility());
    }

    @Test
    public void attachMenuRefused() {
        openChat();
        view(R.id.imgAdd).performClick();
        idle();
        answerDexter(chat, false);
        assertEquals("Can not access", ShadowToast.getTextOfLatestToast());
    }

    /** What the friend received in the chat, after the message arrived. */
    private QBChatMessage received(String body) throws Exception {
        idleUntil(() -> !received().isEmpty());
        QBChatMessage message = received().get(0);
        assertEquals(body, message.getBody());
        return message;
    }

    private List<QBChatMessage> received() {
        try {
            return QBServer.get().getMessages(friendClient, dialog.getDialogId(), new QBRequestGetBuilder());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] download(QBChatMessage message) throws Exception {
        File copy = File.createTempFile("download", null);
        try (InputStream in = new URL(message.getAttachments().iterator().next().getUrl()).openStream()) {
            java.nio.file.Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return java.nio.file.Files.readAllBytes(copy.toPath());
    }

    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(name.getBytes());
            out.setLength(size);
        }
        return file;
    }

    /** Picks a file from the entry's picker in an open chat with every permission granted. */
    private void send(int entry, Uri uri) {
        if (chat == null) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
            openChat();
        }
        attach(entry);
        if (entry == R.id.llUploadImage) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            idle();
        }
        pick(uri);
    }

    private static void assertToast(String text) {
        assertTrue(text, ShadowToast.showedToast(text));
    }

    @Test
    public void sendPhoto() throws Exception {
        send(R.id.llUploadImage, picked(image("beach.png", 1024, 768)));
        QBChatMessage message = received("photo");
        byte[] sent = download(message);
        Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(512, uploaded.getWidth());
        assertEquals(384, uploaded.getHeight());
        byte[] thumb = Base64.decode(message.getProperty(Constants.QB_COSTOM_IMAGE_PARAM).toString(), Base64.DEFAULT);
        assertEquals(64, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        assertToast("File uploaded successfully.");
    }

    @Test
    public void sendVideo() throws Exception {
        File clip = file("clip.mp4", 300000);
        send(R.id.llUploadVideo, picked(clip));
        QBChatMessage message = received("video");
        assertArrayEquals(java.nio.file.Files.readAllBytes(clip.toPath()), download(message));
        assertNotNull(message.getProperty(Constants.QB_COSTOM_VIDEO_PARAM));
    }

    @Test
    public void sendAudio() throws Exception {
        File song = file("song.mp3", 200000);
        send(R.id.llUploadAudio, picked(song));
        assertArrayEquals(java.nio.file.Files.readAllBytes(song.toPath()), download(received("audio")));
    }

    @Test
    public void sendDocument() throws Exception {
        File report = file("report.doc", 5000);
        send(R.id.llUploaddoc, picked(report));
        assertArrayEquals(java.nio.file.Files.readAllBytes(report.toPath()), download(received(Constants.FOLDER_DOC)));
    }

    @Test
    public void pickedFilesOfWrongFormatAreRefused() throws Exception {
        File notes = file("notes.txt", 100);
        send(R.id.llUploadImage, picked(notes));
        assertEquals("Invalid image format", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadVideo, picked(notes));
        assertEquals("Invalid video format", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadAudio, picked(notes));
        assertEquals("Invalid audio format", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploaddoc, picked(notes));
        assertToast("Invalid document format");
        send(R.id.llUploadAudio, Uri.fromFile(file("voice.amr", 100)));
        assertEquals("Please select valid files", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(received().isEmpty());
    }

    @Test
    public void pickedFilesOverTheLimitAreRefused() throws Exception {
        send(R.id.llUploadImage, picked(file("huge.png", 10 * 1024 * 1024 + 1)));
        assertEquals("Image should less than 10MB", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadVideo, picked(file("long.mp4", 16 * 1024 * 1024 + 1)));
        assertEquals("Video should less than 16MB", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadAudio, picked(file("long.mp3", 16 * 1024 * 1024 + 1)));
        assertEquals("Audio should less than 16MB", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploaddoc, picked(file("thick.pdf", 16 * 1024 * 1024 + 1)));
        assertEquals("Document should less than 16MB", ShadowToast.getTextOfLatestToast());
        assertTrue(received().isEmpty());
    }

    /** The friend uploads the file through the Goyo backend and sends it to the chat as the app does. */
    private QBChatMessage receive(String type, File file) throws Exception {
        MediaPostResponse upload = new DataManager().getMediaObservable(friend.authKey, new MediaPostRequestModel(file.getPath())).blockingFirst();
        QBAttachment attachment = new QBAttachment(type);
        attachment.setId(String.valueOf(upload.getData().getFileId()));
        attachment.setUrl(upload.getData().getFile_Path());
        QBChatMessage message = new QBChatMessage();
        message.setBody(type);
        message.addAttachment(attachment);
        message.setProperty("save_to_history", "1");
        message.setDateSent(System.currentTimeMillis() / 1000);
        QBServer.get().sendMessage(friendClient, dialog, message);
        return message;
    }

    /** Taps the bubble's view in the chat's row for the position. */
    private void tapRow(int position, int id) {
        ListView list = (ListView) view(R.id.listView);
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        idle();
    }

    @Test
    public void openReceivedPhoto() throws Exception {
        receive("photo", image("sunset.png", 300, 200));
        openChat();
        tapRow(0, R.id.ll_image_message_attachmentL);
        idleUntil(() -> ShadowToast.showedToast("file saved successfully"));
        tapRow(0, R.id.ll_image_message_attachmentL);
        Activity viewer = Robolectric.buildActivity(DisplayAttachedImageActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals("1 of 1", ((TextView) viewer.findViewById(R.id.text_toolbar)).getText().toString());
        ImageView shown = viewer.findViewById(R.id.image_full_view);
        idleUntil(() -> shown.getDrawable() != null);
    }

    /** Taps a received bubble until the file is downloaded, then once more to open it; the screen it started. */
    private Intent openReceived(int position, int id) throws Exception {
        tapRow(position, id);
        idleUntil(() -> ShadowToast.showedToast("file saved successfully"));
        ShadowToast.reset();
        tapRow(position, id);
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    @Config(shadows = NoPdfium.class)
    public void openReceivedVideoAudioAndDocuments() throws Exception {
        receive("video", file("clip.mp4", 3000));
        receive("audio", file("song.mp3", 3000));
        String pdfUrl = receive(Constants.FOLDER_PDF, file("menu.pdf", 3000)).getAttachments().iterator().next().getUrl();
        receive(Constants.FOLDER_DOC, file("plan.doc", 3000));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        openChat();

        Activity viewer = Robolectric.buildActivity(DisplayAttachedImageActivity.class, openReceived(0, R.id.video_message_attachmentL)).setup().get();
        viewer.findViewById(R.id.imgPlayVideo).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        assertNull(openReceived(1, R.id.audio_message_attachmentL));
        ListView list = (ListView) view(R.id.listView);
        ImageView play = list.getAdapter().getView(1, null, list).findViewById(R.id.audio_message_attachmentL);
        assertEquals(R.drawable.pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());

        Intent pdf = openReceived(2, R.id.ll_document_message_attachmentL);
        Activity pdfView = Robolectric.buildActivity(PdfViewActivity.class, pdf).setup().get();
        assertEquals(pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1), ((TextView) pdfView.findViewById(R.id.txtPdfName)).getText().toString());
        // Neither pdfium's native library nor PdfRenderer's loads on this host, so no page is drawn.
        idleUntil(() -> ShadowToast.showedToast("Unable to open this PDF"));

        Intent doc = openReceived(3, R.id.ll_word_documentL);
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        assertEquals("application/msword", doc.getType());
    }

    @Test
    public void viewerPagesAndForwards() throws Exception {
        Account dewi = register("Dewi");
        QBClient dewiClient = other(dewi);
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.PRIVATE);
        request.setOccupantsIds(new ArrayList<>(Collections.singletonList(dewi.qbId)));
        QBChatDialog toDewi = QBServer.get().createDialog(QBClient.current(), request);
        String firstUrl = receive("photo", image("one.png", 200, 100)).getAttachments().iterator().next().getUrl();
        receive("photo", image("two.png", 100, 200));
        openChat();
        openReceived(0, R.id.ll_image_message_attachmentL);
        Activity viewer = Robolectric.buildActivity(DisplayAttachedImageActivity.class, openReceived(1, R.id.ll_image_message_attachmentL)).setup().get();
        TextView position = viewer.findViewById(R.id.text_toolbar);
        assertEquals("2 of 2", position.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1 of 2", position.getText().toString());

        viewer.findViewById(R.id.imgShare).performClick();
        Activity forward = Robolectric.buildActivity(ChildActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        idle();
        ListView chats = forward.findViewById(R.id.lstFriends);
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            View row = chats.getAdapter().getView(i, null, chats);
            if (dewi.name.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString())) row.performClick();
        }
        forward.findViewById(R.id.txtDone).performClick();
        idleUntil(() -> {
            try {
                return !QBServer.get().getMessages(dewiClient, toDewi.getDialogId(), new QBRequestGetBuilder()).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        QBChatMessage forwarded = QBServer.get().getMessages(dewiClient, toDewi.getDialogId(), new QBRequestGetBuilder()).get(0);
        assertEquals("photo", forwarded.getBody());
        assertEquals(firstUrl, forwarded.getAttachments().iterator().next().getUrl());
    }

    /** pdfium without its native library, as on this host: documents can't be opened. */
    @Implements(PdfiumCore.class)
    public static class NoPdfium {
        @Implementation
        protected PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
            throw new IOException("pdfium has no native library here");
        }
    }

    /** Serves the test's files to the app as a content provider does, typed by extension. */
    public static class Files extends ContentProvider {
        static final String AUTHORITY = "test.files";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
