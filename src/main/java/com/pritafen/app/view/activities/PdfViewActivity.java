package com.pritafen.app.view.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritafen.app.R;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/**
 * Shows a downloaded PDF attachment page after page, each page rendered to the screen width. Pages
 * are rendered with pdfium, as the chat's PDF thumbnails are; when pdfium has no native library
 * for the device, the platform PdfRenderer (API 21+) is used instead.
 */
public class PdfViewActivity extends BaseActivity {

    private LinearLayout llPdfPages;
    private int pageWidth;
    private RenderPagesTask renderTask;

    /**
     * Showing the file needs only its name and uri; dirPath, filePath and dialogId are the other
     * things the chat row knows about it.
     */
    public static void start(Context context, String dirPath, String filePath, String fileName, String dialogId, Uri contentUri) {
        Intent intent = new Intent(context, PdfViewActivity.class);
        intent.putExtra("fileName", fileName);
        intent.setData(contentUri);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        ((TextView) findViewById(R.id.txtPdfName)).setText(getIntent().getStringExtra("fileName"));
        llPdfPages = (LinearLayout) findViewById(R.id.llPdfPages);
        pageWidth = getResources().getDisplayMetrics().widthPixels;
        renderTask = new RenderPagesTask();
        renderTask.execute(getIntent().getData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        renderTask.cancel(false);
    }

    /**
     * A white bitmap as wide as the screen, with the page's proportions.
     */
    private Bitmap pageBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(pageWidth, Math.max(1, height * pageWidth / width), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * Publishes each page's bitmap as soon as it is rendered, so the first pages show while the
     * rest are still being drawn.
     */
    private class RenderPagesTask extends AsyncTask<Uri, Bitmap, Boolean> {

        @Override
        protected Boolean doInBackground(Uri... uris) {
            try {
                ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(uris[0], "r");
                try {
                    renderWithPdfium(fd);
                } catch (UnsatisfiedLinkError e) {
                    // The document was never opened, so the descriptor is still unused.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        throw e;
                    }
                    renderWithPdfRenderer(fd);
                }
                return true;
            } catch (Exception | LinkageError e) {
                Log.e("PdfViewActivity", "render failed: " + e);
                return false;
            }
        }

        private void renderWithPdfium(ParcelFileDescriptor fd) throws IOException {
            PdfiumCore pdfiumCore = new PdfiumCore(PdfViewActivity.this);
            PdfDocument pdfDocument = pdfiumCore.newDocument(fd);
            try {
                for (int i = 0; i < pdfiumCore.getPageCount(pdfDocument) && !isCancelled(); i++) {
                    pdfiumCore.openPage(pdfDocument, i);
                    Bitmap bitmap = pageBitmap(pdfiumCore.getPageWidthPoint(pdfDocument, i), pdfiumCore.getPageHeightPoint(pdfDocument, i));
                    pdfiumCore.renderPageBitmap(pdfDocument, bitmap, i, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    publishProgress(bitmap);
                }
            } finally {
                pdfiumCore.closeDocument(pdfDocument);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private void renderWithPdfRenderer(ParcelFileDescriptor fd) throws IOException {
            PdfRenderer renderer = new PdfRenderer(fd);
            try {
                for (int i = 0; i < renderer.getPageCount() && !isCancelled(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    Bitmap bitmap = pageBitmap(page.getWidth(), page.getHeight());
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    publishProgress(bitmap);
                }
            } finally {
                renderer.close();
            }
        }

        @Override
        protected void onProgressUpdate(Bitmap... pages) {
            ImageView imageView = new ImageView(PdfViewActivity.this);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(pages[0]);
            llPdfPages.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onPostExecute(Boolean rendered) {
            if (!rendered) {
                Toast.makeText(PdfViewActivity.this, "Unable to open this PDF", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
