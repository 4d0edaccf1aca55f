/*
 * Robolectric tests of chat attachments between two accounts that talk through QuickBlox's
 * QBServer and QBClient classes. setUp starts the backend, registers the "picked" content provider
 * and opens a private dialog with a friend. The send path taps the attach menu, answers the
 * picker's result with a content URI and reads what the friend's client received. The receive path
 * has the friend post attachments, then taps rows once to download and again to open. Files are
 * made on the fly by image and file, and Picked serves them to the chat.
 */
package com.pritafen.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritafen.app.TestSupport.Account;
import com.pritafen.app.data.DataManager;
import com.pritafen.app.model.MediaPostRequestModel;
import com.pritafen.app.model.MediaPostResponse;
import com.pritafen.app.util.Constants;
import com.pritafen.app.view.activities.ChildActivity;
import com.pritafen.app.view.activities.DisplayAttachedImageActivity;
import com.pritafen.app.view.activities.PdfViewActivity;
import com.pritafen.app.view.activities.VideoActivity;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.stub.QBClient;
import com.quickblox.stub.QBServer;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okio.Okio;

import static com.pritafen.app.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Attachments (jobs M1 to M7) in an open private chat, with a second user receiving through the QuickBlox stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /**
     * The second account. Its client reads the dialog's history to check what arrived and sends
     * the attachments the chat receives.
     */
    private Account friend;
    private QBClient friendClient;
    private QBChatDialog dialog;
    /**
     * Opened lazily by send or openReceived, or directly by a test, and then reused so that one
     * test can send or open several times.
     */
    private Activity chat;

    /**
     * Order matters: the friend must exist before chatWith, which puts the friend's qbId in the
     * dialog.
     */
    @Before
    public void setUp() throws Exception {
        backend();
        // The chat keeps downloads under /data/data/<package> (a path written in its code), on this host's disk.
        deleteAll(new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()));
        // URIs from picked() use this authority, so the chat's resolver calls reach Picked.
        Robolectric.setupContentProvider(Picked.class, "picked");
        logIn(register("Mia"));
        friend = register("Fajar");
        friendClient = other(friend);
        dialog = chatWith(friend);
    }

    /** Where the chat keeps downloaded documents. */
    private static File documents() {
        // Where a received document is looked up by the last segment of its URL. For example, an
        // address ending /plan.doc maps to documents()/plan.doc.
        return new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/app_PritafenDir/Document");
    }

    /**
     * Deletes depth first. listFiles gives null for a plain or missing file, so only directories
     * are descended, and a directory is emptied before its own delete. Failures to delete are
     * ignored.
     */
    private static void deleteAll(File file) {
        File[] inside = file.listFiles();
        if (inside != null) for (File f : inside) deleteAll(f);
        file.delete();
    }

    /**
     * A private dialog whose occupant list holds just the given account's QuickBlox id, created
     * through the current client.
     */
    static QBChatDialog chatWith(Account a) throws Exception {
        QBChatDialog request = new QBChatDialog();
        request.setType(QBDialogType.PRIVATE);
        request.setOccupantsIds(Collections.singletonList(a.qbId));
        return QBServer.get().createDialog(QBClient.current(), request);
    }

    /**
     * Wraps the checked exception as an AssertionError so the call can sit inside idleUntil
     * lambdas, which cannot throw checked exceptions.
     */
    static List<QBChatMessage> messages(QBClient client, QBChatDialog dialog) {
        try {
            return QBServer.get().getMessages(client, dialog.getDialogId(), new QBRequestGetBuilder());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the chat with the intent SearchUserListActivity starts it with. */
    static Activity openChat(QBChatDialog dialog, String name) {
        // The dialog is nested in a Bundle under "chatDialog", and that bundle travels as the
        // "dialog" extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatDialog", dialog);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildActivity.class).putExtra("which", "chat")
                .putExtra("dialog", bundle).putExtra("fromSearch", true).putExtra("name", name).putExtra("chat_type", "SingleChat");
        // setup() takes the activity through create, start and resume. idle() then lets posted
        // work, such as loading the history, finish before the caller looks at views.
        Activity chat = Robolectric.buildActivity(ChildActivity.class, intent).setup().get();
        idle();
        return chat;
    }

    /**
     * The chat's views live in the fragment tagged "ChatFragment", so ids are looked up in that
     * fragment's view rather than in the activity.
     */
    private View view(int id) {
        return ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("ChatFragment").getView().findViewById(id);
    }

    /**
     * Saves a blank ARGB_8888 bitmap of the given size as a PNG in the files directory. Only its
     * dimensions matter, for example 1024x768 in sendPhoto.
     */
    static File image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Writes the name's bytes, then setLength pads with zeros or cuts to exactly size bytes. For
     * example, file("clip.mp4", 300000) is 300000 bytes that begin with "clip.mp4".
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(name.getBytes());
            out.setLength(size);
        }
        return file;
    }

    private static Uri picked(File file) {
        return Uri.parse("content://picked" + file.getAbsolutePath());
    }

    /** In the open chat (all permissions granted), taps the attach menu's entry and picks the file from the picker it starts. */
    private void send(int entry, Uri uri) {
        // The first call grants camera, storage and location permissions before opening the chat.
        // Later calls reuse it, so each send starts from the same screen.
        if (chat == null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            chat = openChat(dialog, friend.name);
        }
        view(R.id.imgAdd).performClick();
        view(entry).performClick();
        idle();
        // The image entry shows a chooser dialog first. Item 1 is the choice that leads to the
        // picker requested on the next line.
        if (entry == R.id.llUploadImage) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The picker request is answered as if a file had been chosen: RESULT_OK with the URI as
        // the result's data.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** The message the friend received, and the file its attachment's address gives. */
    private byte[] received(String body) throws Exception {
        // Waits until the friend's history is non-empty, so get(0) is the first message sent in
        // this test.
        idleUntil(() -> !messages(friendClient, dialog).isEmpty());
        QBChatMessage message = messages(friendClient, dialog).get(0);
        assertEquals(body, message.getBody());
        // Fetches the bytes at the attachment's URL, which the caller compares with the file sent
        // or decodes.
        return Okio.buffer(Okio.source(new URL(message.getAttachments().iterator().next().getUrl()).openStream())).readByteArray();
    }

    private void assertSent(int entry, File file, String body) throws Exception {
        send(entry, picked(file));
        // A byte-for-byte match means the upload kept the video, audio or document unchanged,
        // unlike the photo, which is resized.
        assertArrayEquals(Files.readAllBytes(file.toPath()), received(body));
    }

    @Test
    public void attachMenuOpensOnceAllowed() {
        chat = openChat(dialog, friend.name);
        view(R.id.imgAdd).performClick();
        answerDexter(chat, true);
        assertEquals(View.VISIBLE, view(R.id.chatPopUpMenu).getVisibility());
    }

    @Test
    public void attachMenuRefused() {
        chat = openChat(dialog, friend.name);
        view(R.id.imgAdd).performClick();
        answerDexter(chat, false);
        // The refused request ends in a toast instead of the menu.
        assertEquals("Can not access", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendPhoto() throws Exception {
        send(R.id.llUploadImage, picked(image("beach.png", 1024, 768)));
        byte[] sent = received("photo");
        Bitmap uploaded = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The 1024x768 picture arrives as 512x384, each side halved with the 4:3 shape kept.
        assertEquals(512, uploaded.getWidth());
        assertEquals(384, uploaded.getHeight());
        // A thumbnail travels in the message's Constants.QB_COSTOM_IMAGE_PARAM property as Base64
        // text. Flag 0 is Base64.DEFAULT, and the decoded image is 64 pixels wide.
        byte[] thumb = Base64.decode(messages(friendClient, dialog).get(0).getProperty(Constants.QB_COSTOM_IMAGE_PARAM).toString(), 0);
        assertEquals(64, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        assertTrue(ShadowToast.showedToast("File uploaded successfully."));
    }

    @Test
    public void sendVideo() throws Exception {
        // The sizes in these three tests stay well under the limits checked in
        // pickedFilesOverTheLimitAreRefused.
        assertSent(R.id.llUploadVideo, file("clip.mp4", 300000), "video");
    }

    @Test
    public void sendAudio() throws Exception {
        assertSent(R.id.llUploadAudio, file("song.mp3", 200000), "audio");
    }

    @Test
    public void sendDocument() throws Exception {
        assertSent(R.id.llUploaddoc, file("report.doc", 5000), Constants.FOLDER_DOC);
    }

    /**
     * Picked types each URI by its extension, so a .txt file is the wrong type for every entry.
     * Each toast is checked right after its own send.
     */
    @Test
    public void pickedFilesOfWrongFormatAreRefused() throws Exception {
        File notes = file("notes.txt", 100);
        send(R.id.llUploadImage, picked(notes));
        assertEquals("Invalid image format", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadVideo, picked(notes));
        assertEquals("Invalid video format", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadAudio, picked(notes));
        assertEquals("Invalid audio format", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadAudio, Uri.fromFile(file("voice.amr", 100)));
        assertEquals("Please select valid files", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploaddoc, picked(notes));
        // The document check's toast comes later than the others, so it is waited for instead of
        // read at once.
        idleUntil(() -> "Invalid document format".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(messages(friendClient, dialog).isEmpty());
    }

    @Test
    public void pickedFilesOverTheLimitAreRefused() throws Exception {
        // Each file is one byte over its limit: 10 * 1024 * 1024 + 1 = 10485761 bytes for the
        // image, and 16 * 1024 * 1024 + 1 = 16777217 for the rest. The extension keeps the type
        // valid, so size is the only reason for refusal.
        send(R.id.llUploadImage, picked(file("huge.png", 10 * 1024 * 1024 + 1)));
        assertEquals("Image should less than 10MB", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadVideo, picked(file("long.mp4", 16 * 1024 * 1024 + 1)));
        assertEquals("Video should less than 16MB", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploadAudio, picked(file("long.mp3", 16 * 1024 * 1024 + 1)));
        assertEquals("Audio should less than 16MB", ShadowToast.getTextOfLatestToast());
        send(R.id.llUploaddoc, picked(file("thick.pdf", 16 * 1024 * 1024 + 1)));
        assertEquals("Document should less than 16MB", ShadowToast.getTextOfLatestToast());
        assertTrue(messages(friendClient, dialog).isEmpty());
    }

    /** The friend uploads the file through the Goyo backend and sends it to the chat as the app does; its address. */
    private String receive(String type, File file) throws Exception {
        // Uploads with the friend's auth key, and blockingFirst waits for the response. The
        // response's file id and path become the attachment's id and URL.
        MediaPostResponse upload = new DataManager().getMediaObservable(friend.authKey, new MediaPostRequestModel(file.getPath())).blockingFirst();
        return receive(type, String.valueOf(upload.getData().getFileId()), upload.getData().getFile_Path());
    }

    /** The friend sends an attachment with this id and address to the chat as the app does; its address. */
    private String receive(String type, String id, String url) throws Exception {
        // The type doubles as the body, which is the body the chat's senders use in send and
        // received().
        QBAttachment attachment = new QBAttachment(type);
        attachment.setId(id);
        attachment.setUrl(url);
        QBChatMessage message = new QBChatMessage();
        message.setBody(type);
        message.addAttachment(attachment);
        // "save_to_history" set to "1" keeps the message in the dialog's history, which messages()
        // and the chat's list read.
        message.setProperty("save_to_history", "1");
        QBServer.get().sendMessage(friendClient, dialog, message);
        // Returned so that a test can derive the file name the chat uses, from the URL's last
        // segment.
        return attachment.getUrl();
    }

    private View row(int position) {
        ListView list = (ListView) view(R.id.listView);
        // Builds the row from the adapter without a convertView, so no layout pass is needed. Each
        // call makes a fresh view that reflects the row's current state, such as a changed button
        // drawable after a click.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a received bubble, which downloads the file, then once more to open it; the screen that started, if any. */
    private Intent openReceived(int position, int id) throws Exception {
        if (chat == null) chat = openChat(dialog, friend.name);
        row(position).findViewById(id).performClick();
        // The first tap only downloads. The toast is cleared next, so a later wait on the same
        // text cannot succeed on this one.
        idleUntil(() -> ShadowToast.showedToast("file saved successfully"));
        ShadowToast.reset();
        row(position).findViewById(id).performClick();
        idle();
        // The second tap opens the file. It returns null when nothing is started, as for audio,
        // which plays in the row.
        return shadowOf(chat).getNextStartedActivity();
    }

    /**
     * NoPdfium makes every pdfium document load fail, so the PDF row's thumbnail cannot come from
     * pdfium.
     */
    @Test
    @Config(shadows = NoPdfium.class)
    public void openReceivedAttachments() throws Exception {
        // Rows follow this order: 0 photo, 1 video, 2 audio, 3 pdf, 4 doc, 5 zip, which is the
        // order of the positions passed to openReceived below.
        receive("photo", image("sunset.png", 300, 200));
        receive("video", file("clip.mp4", 3000));
        receive("audio", file("song.mp3", 3000));
        String pdf = receive(Constants.FOLDER_PDF, file("menu.pdf", 3000));
        receive(Constants.FOLDER_DOC, file("plan.doc", 3000));
        String zip = receive(Constants.FOLDER_ZIP, file("notes.zip", 3000));
        // Every clip reports a 4000 ms duration and no preparation delay, so audio is ready to
        // play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));

        // The intent from the image row is fed to DisplayAttachedImageActivity. The test waits
        // until the full view has a drawable.
        Activity viewer = Robolectric.buildActivity(DisplayAttachedImageActivity.class, openReceived(0, R.id.ll_image_message_attachmentL)).setup().get();
        ImageView shown = viewer.findViewById(R.id.image_full_view);
        idleUntil(() -> shown.getDrawable() != null);

        viewer = Robolectric.buildActivity(DisplayAttachedImageActivity.class, openReceived(1, R.id.video_message_attachmentL)).setup().get();
        viewer.findViewById(R.id.imgPlayVideo).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        // Audio starts no screen. Its row's button turns to the pause drawable while the clip
        // plays.
        assertNull(openReceived(2, R.id.audio_message_attachmentL));
        ImageView play = row(2).findViewById(R.id.audio_message_attachmentL);
        assertEquals(R.drawable.pause_button, shadowOf(play.getDrawable()).getCreatedFromResId());

        Activity pdfView = Robolectric.buildActivity(PdfViewActivity.class, openReceived(3, R.id.ll_document_message_attachmentL)).setup().get();
        // The viewer's title is the URL's last segment. For example, .../uploads/menu.pdf gives
        // menu.pdf.
        assertEquals(pdf.substring(pdf.lastIndexOf('/') + 1), ((TextView) pdfView.findViewById(R.id.txtPdfName)).getText().toString());
        // Neither pdfium's native library nor PdfRenderer's loads on this host, so no page is drawn.
        idleUntil(() -> ShadowToast.showedToast("Unable to open this PDF"));

        Intent doc = openReceived(4, R.id.ll_word_documentL);
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        assertEquals("application/msword", doc.getType());

        Intent opened = openReceived(5, R.id.ll_word_documentL);
        assertEquals("application/zip", opened.getType());
        // The zip opens from the documents folder under its URL's file name, and the data is that
        // plain path with no scheme.
        assertEquals(new File(documents(), zip.substring(zip.lastIndexOf('/') + 1)).getPath(), opened.getData().toString());
    }

    @Test
    public void failedDownloadIsFetchedAgain() throws Exception {
        // An attachment whose file the backend no longer has.
        receive(Constants.FOLDER_DOC, "404", System.getProperty("goyo.baseUrl") + "uploads/404.doc");
        chat = openChat(dialog, friend.name);
        row(0).findViewById(R.id.ll_word_documentL).performClick();
        idleUntil(() -> ShadowToast.showedToast("file not saved "));
        // A failed download leaves no file behind.
        assertFalse(new File(documents(), "404.doc").exists());
        ShadowToast.reset();
        // Since nothing was saved, the second tap downloads again rather than opening. The same
        // failure toast follows, and no screen is started.
        row(0).findViewById(R.id.ll_word_documentL).performClick();
        idleUntil(() -> ShadowToast.showedToast("file not saved "));
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void audioArrivingWhileOneIsPlayingLeavesItsButtonInControl() throws Exception {
        receive("audio", file("song.mp3", 3000));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        assertNull(openReceived(0, R.id.audio_message_attachmentL));
        // Fajar sends the playing clip once more; its file is already here, so the new row reads its length.
        QBChatMessage again = new QBChatMessage();
        again.setBody("audio");
        // The new message carries the very attachment already downloaded and playing, so the new
        // row finds its file on disk.
        again.addAttachment(messages(friendClient, dialog).get(0).getAttachments().iterator().next());
        again.setProperty("save_to_history", "1");
        QBServer.get().sendMessage(friendClient, dialog, again);
        // The wait ends once the second row is in the list.
        idleUntil(() -> ((ListView) view(R.id.listView)).getCount() == 2);
        // Row 0 is still the clip that is playing. Tapping it after the list grew has to pause
        // that clip, so its button shows play again.
        row(0).findViewById(R.id.audio_message_attachmentL).performClick();
        idle();
        ImageView play = row(0).findViewById(R.id.audio_message_attachmentL);
        assertEquals(R.drawable.play_button, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void viewerPagesAndForwards() throws Exception {
        // A third account and dialog receive the forwarded photo.
        Account dewi = register("Dewi");
        QBClient dewiClient = other(dewi);
        QBChatDialog toDewi = chatWith(dewi);
        receive("photo", image("one.png", 200, 100));
        receive("photo", image("two.png", 100, 200));
        // Downloading and opening the first photo puts both photos on disk, so the viewer started
        // from the second one pages over two files.
        openReceived(0, R.id.ll_image_message_attachmentL);
        Activity viewer = Robolectric.buildActivity(DisplayAttachedImageActivity.class, openReceived(1, R.id.ll_image_message_attachmentL)).setup().get();
        TextView position = viewer.findViewById(R.id.text_toolbar);
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        assertEquals("1 of 2", position.getText().toString());
        // The page's date is the file's, written today to the millisecond: its time of day shows.
        long written = System.currentTimeMillis() / 1000 * 1000 - 1;
        // The date is set on the viewer's second file before paging to it, so the page shows this
        // time in HH:mm.
        ReflectionHelpers.<File[]>getField(viewer, "imageFiles")[1].setLastModified(written);
        pager.setCurrentItem(1);
        assertEquals("2 of 2", position.getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(written)),
                ((TextView) viewer.findViewById(R.id.txt_fileCreationDate)).getText().toString());
        // A second viewer on a folder of one file, then back to the first, which still pages its own two.
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other");
        other.mkdirs();
        image("other/three.png", 40, 40);
        // The other viewer runs its full lifecycle on a one-file folder. The checks that follow
        // show that the first viewer's count stays "of 2".
        Robolectric.buildActivity(DisplayAttachedImageActivity.class, new Intent().putExtra(Constants.ATTACHMENT_URL, other.getPath()))
                .setup().pause().stop().destroy();
        pager.setCurrentItem(0);
        assertEquals("1 of 2", position.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2 of 2", position.getText().toString());

        // Share starts a ChildActivity screen for forwarding. The recipient is chosen there by
        // name and sent with Done.
        viewer.findViewById(R.id.imgShare).performClick();
        Activity forward = Robolectric.buildActivity(ChildActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        idle();
        LocationTest.row(forward.findViewById(R.id.lstFriends), dewi.name).performClick();
        forward.findViewById(R.id.txtDone).performClick();
        idleUntil(() -> !messages(dewiClient, toDewi).isEmpty());
        QBChatMessage forwarded = messages(dewiClient, toDewi).get(0);
        assertEquals("photo", forwarded.getBody());
        // The shown photo: the viewer's second page, its file named after its upload.
        File shown = ReflectionHelpers.<File[]>getField(viewer, "imageFiles")[1];
        // The photo's local name ends in .jpg while the uploaded file ends in .png. After that
        // swap, the forwarded URL must end with the shown file's name.
        assertTrue(forwarded.getAttachments().iterator().next().getUrl().endsWith("/" + shown.getName().replace(".jpg", ".png")));
    }

    /** pdfium without its native library, as on this host: the chat's PDF thumbnails fall back to the icon. */
    @Implements(PdfiumCore.class)
    public static class NoPdfium {
        /**
         * Any attempt to open a document throws IOException, as when the native library is absent.
         */
        @Implementation
        protected PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
            throw new IOException("pdfium has no native library here");
        }
    }

    /** The picker's files, as a content provider hands them out, typed by their extension. */
    public static class Picked extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            // The MIME type comes from the extension in the URI. For example, a path ending
            // notes.txt gives text/plain, and an unknown extension gives null.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens read-only whatever mode is asked, on the file whose absolute path is the URI's
            // path.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The chat only asks for type and content, so the other provider operations return
            // null or 0.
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
