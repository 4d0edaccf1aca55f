/*
 * Shows each file in a folder as a swipeable page, opening at a chosen file, and lets the file on
 * screen be forwarded as a chat message. start passes the folder path, the starting file and an
 * optional dialog id as intent extras. onCreate lists the folder into imageFiles, which the pager
 * adapter counts and each SwipeFragment reads back through getActivity, so that listing must exist
 * before any page is built. The share button builds a QBChatMessage into the static chatMessage,
 * then opens ChildActivity, which can fetch it through getAttachmentQBMsg. Media URL, position and
 * temp path travel through App's shared state.
 */
package com.pritafen.app.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pritafen.app.App;
import com.pritafen.app.R;
import com.pritafen.app.util.CommonUtils;
import com.pritafen.app.util.Constants;
import com.pritafen.app.util.ProportionalImageView;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;

import java.io.File;

public class DisplayAttachedImageActivity extends BaseActivity {

    /**
     * Kept so the share click listener can build its Intent from the activity, where this would
     * mean the listener.
     */
    Context context;
    /**
     * Replaced in onCreate by the intent extra, which is null when start got a null or empty id.
     */
    private String dialogId = "";
    Toolbar toolbar;
    TextView text_toolbar, txt_fileCreationDate;
    /**
     * The files of this screen's folder, read by its pager adapter and its pages. chatMessage is
     * static so getAttachmentQBMsg can hand it to the forward screen.
     */
    File[] imageFiles;
    static QBChatMessage chatMessage;
    /**
     * Page count the adapter reports, taken from the same folder listing as imageFiles so that
     * both agree.
     */
    int NUM_ITEMS;
    ImageView imgShare;
    ViewPager viewPager;
    /**
     * Index into imageFiles of the page on screen, read by the share button.
     */
    int currentDisplayPosition = 0;
    ImageFragmentPagerAdapter imageFragmentPagerAdapter;
    LinearLayout llBack;

    /**
     * path must name a folder, and imgName is compared against each entry's full File.getPath
     * value, so a bare file name never matches.
     */
    public static void start(Context context, String path, String imgName, String dlgId) {
        Intent intent = new Intent(context, DisplayAttachedImageActivity.class);
        intent.putExtra(Constants.ATTACHMENT_URL, path);
        intent.putExtra("openWithImg", imgName);
        if (dlgId != null && !dlgId.equals("")) {
            intent.putExtra("dialogId", dlgId);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_pager);
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar_child);
        setSupportActionBar(toolbar);

        text_toolbar = toolbar.findViewById(R.id.text_toolbar);
        txt_fileCreationDate = findViewById(R.id.txt_fileCreationDate);
        imgShare = toolbar.findViewById(R.id.imgShare);
        llBack = toolbar.findViewById(R.id.llBack);

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Null when start was given no dialog id, and passed on unchanged to the forward screen.
        dialogId = getIntent().getStringExtra("dialogId");
        String attachmentUrl = getIntent().getStringExtra(Constants.ATTACHMENT_URL);
        // The extra is a folder, not a single file, and each of its entries becomes one page.
        File folder = new File(attachmentUrl);

        // Page i shows imageFiles[i], in whatever order File.listFiles returns, which is not
        // guaranteed to be sorted.
        imageFiles = folder.listFiles();
        NUM_ITEMS = folder.listFiles().length;

        String openWithFileName = getIntent().getStringExtra("openWithImg");
        // Stays at 0 when no entry matches, so a folder of 3 files with no match opens on the
        // first file and shows "1 of 3".
        int openWithFilePosition = 0;
        for (int i = 0; i < imageFiles.length; i++) {
            if (imageFiles[i].getPath().equals(openWithFileName)) {
                openWithFilePosition = i;
                break;
            }
        }

        // The adapter reads NUM_ITEMS and imageFiles, so it is created only after both are set.
        imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(imageFragmentPagerAdapter);
        viewPager.setCurrentItem(openWithFilePosition);

        // The page listener is registered only below, so the starting page is recorded here by
        // hand.
        currentDisplayPosition = openWithFilePosition;

        // The counter is 1-based: position 2 in a folder of 5 files shows "3 of 5".
        text_toolbar.setText(String.valueOf(openWithFilePosition + 1) + " of " + String.valueOf(imageFiles.length));
        txt_fileCreationDate.setText(CommonUtils.getTimeText(imageFiles[openWithFilePosition].lastModified(), ""));

        // Keeps the counter, the file date and currentDisplayPosition in step as the user swipes.
        viewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    public void onPageSelected(int position) {
                        currentDisplayPosition = position;
                        text_toolbar.setText(String.valueOf(position + 1) + " of " + String.valueOf(imageFiles.length));
                        txt_fileCreationDate.setText(CommonUtils.getTimeText(imageFiles[position].lastModified(), ""));
                    }
                });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = imageFiles[currentDisplayPosition].getPath();

                if (path != null) {
                    try {
                        // Skips empty paths and the literal text "null".
                        if (!path.equals("null") && !path.equals("")) {
                            // For "/dir/IMG_12.jpg" the caption becomes "IMG_12.jpg" and then
                            // "IMG_12". A name with no dot makes the extension cut throw, which
                            // the catch below absorbs, leaving App's media URL as it was.
                            String mediaCaption = path.substring(path.lastIndexOf('/') + 1, path.length());
                            if (mediaCaption != null && !mediaCaption.equals("")) {
                                //Remove extension
                                mediaCaption = mediaCaption.substring(0, mediaCaption.lastIndexOf('.'));
                                // When App reports stored media under that caption, its path
                                // becomes the media URL that generateAttamentQBMsg puts on the
                                // attachment. Otherwise App's earlier media URL is kept.
                                String filePath = App.getInstance().checkMediaExist(mediaCaption);
                                if (filePath != null) {
                                    App.getInstance().setMediaUrl(filePath);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The forward screen sends the message at this position of its list, which holds
                // only the message built below (not the shown file's place in the folder).
                App.getInstance().setMediaPosition(0);
                // Must run before ChildActivity starts, because that screen reads the message back
                // through getAttachmentQBMsg.
                generateAttamentQBMsg(imageFiles[currentDisplayPosition]);
                Intent intent = new Intent(context, ChildActivity.class);
                intent.putExtra("which", "forwardselectedmsgs");
                // May be null when the screen was opened without a dialog id.
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the static chatMessage with a new message for file. The message carries a base64
     * thumbnail, a type and id taken from the file name, App's current media URL, and the send
     * time in seconds. It also records the file's path in App as the temp path.
     */
    private void generateAttamentQBMsg(File file) {
        chatMessage = new QBChatMessage();

        String path = file.getPath();
        Log.e("path : ", "" + path);
        String fileName = file.getName();
        String id = "";
        String type = "";

        Bitmap bitmap;
        // Videos get a mini thumbnail taken from a frame. Any other file is decoded and cut to a
        // 64 by 64 thumbnail.
        if (path.endsWith(Constants.SAVE_VIDEOS_FILE_EXTENSION)) {
            Log.e(">>", "true");
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            bitmap = BitmapFactory.decodeFile(path);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 64, 64);
        }
        String base64Str = "";
        // When no bitmap is produced, the thumbnail property below is still set, with an empty
        // string as its value.
        if (bitmap != null) {
            base64Str = CommonUtils.encodeImage(bitmap);
        }

        // Any file not ending in the video extension is treated as a photo. The id is the file
        // name with every occurrence of that extension removed.
        if (path.endsWith(Constants.SAVE_VIDEOS_FILE_EXTENSION)) {
            id = fileName.replace(Constants.SAVE_VIDEOS_FILE_EXTENSION, "");
            type = "video";
        } else {
            id = fileName.replace(Constants.SAVE_IMAGES_FILE_EXTENSION, "");
            type = "photo";
        }

        QBAttachment attachment = new QBAttachment(type);
        attachment.setId(id);
        // Whatever App holds at this moment: set by the share listener when a stored match was
        // found, otherwise an earlier value.
        attachment.setUrl(App.getInstance().getMediaUrl());
        chatMessage.addAttachment(attachment);
        chatMessage.setBody(type);
        if (type.equals("photo")) {
            chatMessage.setProperty(Constants.QB_COSTOM_IMAGE_PARAM, base64Str);
        } else if (type.equals("video")) {
            chatMessage.setProperty(Constants.QB_COSTOM_VIDEO_PARAM, base64Str);
        }

        chatMessage.setProperty("save_to_history", "1");
        // Integer division truncates milliseconds to whole seconds, so 12,999 ms becomes 12.
        chatMessage.setDateSent(System.currentTimeMillis() / 1000);
        App.getInstance().setTempPath(path);

    }

    /**
     * Returns the message from the last share, or null before any share in this process. Being
     * static, it outlives this screen after it finishes.
     */
    public static QBChatMessage getAttachmentQBMsg() {
        return chatMessage;
    }


    /**
     * Page count and content both come from the fields filled in onCreate.
     */
    public class ImageFragmentPagerAdapter extends FragmentPagerAdapter {
        public ImageFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // Only the index goes into the fragment's arguments, and the file itself is looked up
            // from the host activity when the view is built.
            return SwipeFragment.newInstance(position);
        }
    }

    /**
     * Static, so the framework can re-create it from its arguments without an enclosing activity
     * instance.
     */
    public static class SwipeFragment extends Fragment {

        static SwipeFragment newInstance(int position) {
            SwipeFragment swipeFragment = new SwipeFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            swipeFragment.setArguments(args);
            return swipeFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View swipeView = inflater.inflate(R.layout.activity_show_image, container, false);
            ProportionalImageView imageView = (ProportionalImageView) swipeView.findViewById(R.id.image_full_view);
            ImageView imgPlayVideo = swipeView.findViewById(R.id.imgPlayVideo);
            final int position = getArguments().getInt("position");
            // Assumes the host is this activity and that its imageFiles array is already filled.
            final File[] imageFiles = ((DisplayAttachedImageActivity) getActivity()).imageFiles;

            // Indexes the screen's array, so the array must be filled before any page is created.
            loadImage(imageFiles[position], imageView, imgPlayVideo);

            // The button only acts on video files, and loadImage hides it for all others.
            imgPlayVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("DisplayVideo", imageFiles[position].getAbsoluteFile().toString());
                    if (imageFiles[position].getAbsoluteFile().toString().endsWith(Constants.SAVE_VIDEOS_FILE_EXTENSION)) {
                        String videoPath = imageFiles[position].getPath();
                        Log.e("DisplayVideo path", videoPath);
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        intent.putExtra(Constants.ATTACHMENT_URL, videoPath);
                        getActivity().startActivity(intent);
                    }

                }
            });

            return swipeView;
        }

        private void loadImage(File file, ImageView imageView, ImageView imgPlayVideo) {
            // A video gets its thumbnail decoded at once on this thread and the play button shown.
            // Any other file is loaded by Glide with the memory cache in use and the play button
            // hidden.
            if (file.getAbsoluteFile().toString().endsWith(Constants.SAVE_VIDEOS_FILE_EXTENSION)) {
                Log.e(">>", "true");
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                imageView.setImageBitmap(bitmap);

                imgPlayVideo.setVisibility(View.VISIBLE);
            } else {
                imgPlayVideo.setVisibility(View.GONE);

                Glide.with(getActivity())
                        .load(file)
                        .apply(new RequestOptions()
                                .skipMemoryCache(false))
                        .into(imageView);
            }

        }
    }

}
