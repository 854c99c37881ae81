/*
 * Shows the barcode behind a shared item. An ACTION_SEND intent carrying text becomes a ScanResult
 * at once, while one carrying an image is decoded on a background thread first. Either way the
 * result lands in barcodeResult, and updateViews then fills the labels and has showBarcode or
 * showQrCode draw the code. Decoding and drawing run on worker threads and hand their results back
 * through runOnUiThread, since views may only be touched on the UI thread. If the image uri can't
 * be resolved to a readable path, its stream is copied into app storage and the copy is decoded
 * instead.
 */
package com.pellevan.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import app.codes.activity.ScanBaseActivity;
import app.codes.model.ScanResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowShareActivity extends ScanBaseActivity {


    /**
     * Receives the detail text of the current result in updateViews.
     */
    public TextView contentText;

    public ImageView typeCoverImage;

    public TextView titleText;

    public TextView descText;

    /**
     * Main picture; the drawn barcode or QR bitmap is set here when a worker thread finishes.
     */
    public ImageView coverImage;

    public ImageView renameCoverImage;

    public ImageView favoriteCoverImage;

    /**
     * The result on screen. It is written by the text branch of onCreate or by a decode callback,
     * and read by updateViews and showBarcode, so it must be set before either of them runs.
     */
    public ScanResult barcodeResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        contentText = findViewById(R.id.content_text);
        typeCoverImage = findViewById(R.id.type_cover);
        titleText = findViewById(R.id.title);
        descText = findViewById(R.id.desc);
        coverImage = this.findViewById(R.id.cover);
        renameCoverImage = findViewById(R.id.rename_cover);
        // The rename and favorite covers are removed from the layout here, and the later more_nav
        // is made INVISIBLE, which keeps its space.
        renameCoverImage.setVisibility(View.GONE);
        favoriteCoverImage = findViewById(R.id.favorite_cover);
        favoriteCoverImage.setVisibility(View.GONE);
        findViewById(R.id.more_nav).setVisibility(View.INVISIBLE);


        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND with a declared MIME type is handled; any other action, or a null type,
        // leaves the views empty.
        if (Intent.ACTION_SEND.equals(action) && type != null) {

            // Read up front, but only the image branch uses it.
            Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (type.startsWith("text/")) {

                String content = intent.getStringExtra(Intent.EXTRA_TEXT);

                // The subject is read as the name of a BarcodeFormat constant; a null subject
                // becomes the empty string so the comparisons below can't throw.
                String format = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                if (format == null) {
                    format = "";
                }

                // The chain keeps the name only if it matches a constant exactly, case included,
                // and turns anything else into QR_CODE. For example "EAN_13" stays EAN_13, while
                // "ean_13", "" or an unknown name all become QR_CODE, which also keeps
                // BarcodeFormat.valueOf below from throwing.
                if (format.equals(BarcodeFormat.AZTEC.name())) {
                    format = BarcodeFormat.AZTEC.name();
                } else if (format.equals(BarcodeFormat.CODABAR.name())) {
                    format = BarcodeFormat.CODABAR.name();
                } else if (format.equals(BarcodeFormat.CODE_39.name())) {
                    format = BarcodeFormat.CODE_39.name();
                } else if (format.equals(BarcodeFormat.CODE_93.name())) {
                    format = BarcodeFormat.CODE_93.name();
                } else if (format.equals(BarcodeFormat.CODE_128.name())) {
                    format = BarcodeFormat.CODE_128.name();
                } else if (format.equals(BarcodeFormat.EAN_13.name())) {
                    format = BarcodeFormat.EAN_13.name();
                } else if (format.equals(BarcodeFormat.EAN_8.name())) {
                    format = BarcodeFormat.EAN_8.name();
                } else if (format.equals(BarcodeFormat.DATA_MATRIX.name())) {
                    format = BarcodeFormat.DATA_MATRIX.name();
                } else if (format.equals(BarcodeFormat.ITF.name())) {
                    format = BarcodeFormat.ITF.name();
                } else if (format.equals(BarcodeFormat.MAXICODE.name())) {
                    format = BarcodeFormat.MAXICODE.name();
                } else if (format.equals(BarcodeFormat.PDF_417.name())) {
                    format = BarcodeFormat.PDF_417.name();
                } else if (format.equals(BarcodeFormat.QR_CODE.name())) {
                    format = BarcodeFormat.QR_CODE.name();
                } else if (format.equals(BarcodeFormat.RSS_14.name())) {
                    format = BarcodeFormat.RSS_14.name();
                } else if (format.equals(BarcodeFormat.RSS_EXPANDED.name())) {
                    format = BarcodeFormat.RSS_EXPANDED.name();
                } else if (format.equals(BarcodeFormat.UPC_A.name())) {
                    format = BarcodeFormat.UPC_A.name();
                } else if (format.equals(BarcodeFormat.UPC_E.name())) {
                    format = BarcodeFormat.UPC_E.name();
                } else if (format.equals(BarcodeFormat.UPC_EAN_EXTENSION.name())) {
                    format = BarcodeFormat.UPC_EAN_EXTENSION.name();
                } else {
                    format = BarcodeFormat.QR_CODE.name();
                }

                // QR content goes straight to showQrCode; other formats go through showBarcode,
                // which reads the text from barcodeResult, so barcodeResult is assigned first.
                if (format.equals(BarcodeFormat.QR_CODE.name())) {
                    barcodeResult = new ScanResult(BarcodeFormat.QR_CODE, content);
                    showQrCode(barcodeResult.getContentText());
                } else {
                    barcodeResult = new ScanResult(BarcodeFormat.valueOf(format), content);
                    showBarcode(format);
                }
                // Sets the labels and starts another drawing chosen from barcodeResult.format.
                updateViews();

            } else if (type.startsWith("image/")) {
                // Without an EXTRA_STREAM uri nothing happens and the views stay empty.
                if (imageUri != null) {
                    try {
                        // If the uri can't be turned into a readable path this call throws and
                        // control moves to the copying fallback in the catch block.
                        String filePath = AppUtils.getReadablePath(this, imageUri);
                        // Decoding runs off the UI thread; the Result is posted back with
                        // runOnUiThread so the views are only updated on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Result result = AppUtils.decodeImage(filePath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null Result shows an error toast and leaves
                                        // barcodeResult and the views unchanged.
                                        if (result == null) {
                                            Toast.makeText(ShowShareActivity.this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show();
                                        } else {
                                            barcodeResult = new ScanResult(result);
                                            updateViews();
                                        }
                                    }
                                });
                            }
                        })
                                .start();


                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback runs only on API 24 (N) and up; on older versions a failed
                        // path lookup ends with the logged stack trace.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            // A folder of its own: a shared name can't replace another private file.
                            String sharedDir = getFilesDir() + File.separator + "shared";
                            String copiedPath = null;

                            String imageFileName;

                            // The file name is the last segment of the uri path, so a path
                            // "/media/images/42" gives "42"; a path without '/' gives null and the
                            // copy is skipped.
                            String path = imageUri.getPath();


                            int lastSeparator = path.lastIndexOf('/');
                            imageFileName = lastSeparator != -1 ? path.substring(lastSeparator + 1) : null;


                            if (!TextUtils.isEmpty(imageFileName)) {
                                File image = new File(sharedDir + File.separator + imageFileName);
                                // Creates the shared folder on first use; a file already there
                                // under the same name is overwritten by the copy.
                                image.getParentFile().mkdirs();

                                // The stream comes from the content resolver, so content uris
                                // without a file path can still be read; try-with-resources closes
                                // it even when copying throws.
                                try (InputStream is = getContentResolver().openInputStream(imageUri)) {
                                    if (is != null) {

                                        FileOutputStream fos = new FileOutputStream(image);

                                        // Copies in 2 KB chunks through 2 KB buffers until read
                                        // returns -1 at the end of the stream.
                                        byte[] buf = new byte[2048];
                                        int count;

                                        BufferedInputStream bis = new BufferedInputStream(is, 2 * 1024);
                                        BufferedOutputStream bos = new BufferedOutputStream(fos, 2 * 1024);
                                        try {
                                            while ((count = bis.read(buf, 0, buf.length)) != -1) {
                                                bos.write(buf, 0, count);
                                            }
                                            // Flushing before close pushes the buffered tail into
                                            // the file; each close swallows its own error so one
                                            // failing close does not skip the other.
                                            bos.flush();
                                        } finally {
                                            try {
                                                bos.close();
                                            } catch (IOException e1) {
                                                // ignore
                                            }
                                            try {
                                                bis.close();
                                            } catch (IOException e1) {
                                                // ignore
                                            }
                                        }
                                        fos.close();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }


                                // The path is taken whenever a file name was found, also when the
                                // copy above threw and was only logged.
                                copiedPath = image.getAbsolutePath();
                            }


                            // Copied into an effectively final local because the anonymous
                            // Runnable can only capture such variables.
                            String finalCopiedPath = copiedPath;
                            Runnable run = new Runnable() {
                                @Override
                                public void run() {

                                    // Same decode-and-post sequence as the first attempt, now on
                                    // the copied file; the path is null here when the uri had no
                                    // usable file name.
                                    Result result = AppUtils.decodeImage(finalCopiedPath);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (result == null) {
                                                Toast.makeText(ShowShareActivity.this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show();
                                            } else {
                                                barcodeResult = new ScanResult(result);
                                                updateViews();
                                            }
                                        }
                                    });


                                }
                            };
                            new Thread(run).start();


                        }
                    }

                }
            }
        }


    }

    /**
     * Draws the content of barcodeResult as a barcode of the named format, 800 by 200 pixels, on a
     * worker thread, then sets it on coverImage from the UI thread. The name maps to a constant by
     * exact match; an unknown name, and also "QR_CODE", which this chain does not list, falls back
     * to EAN_8. An exception while setting the bitmap is logged and the previous picture stays.
     */
    public final void showBarcode(String formatName) {

        String barcodeText = barcodeResult.getContentText();


        final BarcodeFormat barcodeFormat;
        if (formatName.equals(BarcodeFormat.AZTEC.name())) {
            barcodeFormat = BarcodeFormat.AZTEC;
        } else if (formatName.equals(BarcodeFormat.CODABAR.name())) {
            barcodeFormat = BarcodeFormat.CODABAR;
        } else if (formatName.equals(BarcodeFormat.CODE_39.name())) {
            barcodeFormat = BarcodeFormat.CODE_39;
        } else if (formatName.equals(BarcodeFormat.CODE_93.name())) {
            barcodeFormat = BarcodeFormat.CODE_93;
        } else if (formatName.equals(BarcodeFormat.CODE_128.name())) {
            barcodeFormat = BarcodeFormat.CODE_128;
        } else if (formatName.equals(BarcodeFormat.EAN_13.name())) {
            barcodeFormat = BarcodeFormat.EAN_13;
        } else if (formatName.equals(BarcodeFormat.EAN_8.name())) {
            barcodeFormat = BarcodeFormat.EAN_8;
        } else if (formatName.equals(BarcodeFormat.DATA_MATRIX.name())) {
            barcodeFormat = BarcodeFormat.DATA_MATRIX;
        } else if (formatName.equals(BarcodeFormat.ITF.name())) {
            barcodeFormat = BarcodeFormat.ITF;
        } else if (formatName.equals(BarcodeFormat.MAXICODE.name())) {
            barcodeFormat = BarcodeFormat.MAXICODE;
        } else if (formatName.equals(BarcodeFormat.PDF_417.name())) {
            barcodeFormat = BarcodeFormat.PDF_417;
        } else if (formatName.equals(BarcodeFormat.RSS_14.name())) {
            barcodeFormat = BarcodeFormat.RSS_14;
        } else if (formatName.equals(BarcodeFormat.RSS_EXPANDED.name())) {
            barcodeFormat = BarcodeFormat.RSS_EXPANDED;
        } else if (formatName.equals(BarcodeFormat.UPC_A.name())) {
            barcodeFormat = BarcodeFormat.UPC_A;
        } else if (formatName.equals(BarcodeFormat.UPC_E.name())) {
            barcodeFormat = BarcodeFormat.UPC_E;
        } else if (formatName.equals(BarcodeFormat.UPC_EAN_EXTENSION.name())) {
            barcodeFormat = BarcodeFormat.UPC_EAN_EXTENSION;
        } else {
            barcodeFormat = BarcodeFormat.EAN_8;
        }


        // barcodeText and barcodeFormat are captured as locals before the thread starts, so later
        // changes to barcodeResult don't alter this drawing.
        Thread thread = new Thread(() -> {
            Bitmap bitmap = AppUtils.createBarcodeBitmap(barcodeText, barcodeFormat, 800, 200, null, true);
            runOnUiThread(() -> {
                try {
                    coverImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        });
        thread.start();


    }

    /**
     * Draws text as a QR code of size 600 on a worker thread and sets it on coverImage from the UI
     * thread; when drawings overlap they may finish in any order and the last to finish stays
     * visible.
     */
    public final void showQrCode(String text) {

        Thread thread = new Thread(() -> {
            Bitmap bitmap = AppUtils.createQrBitmap(text, 600, null);
            runOnUiThread(() -> {
                try {
                    coverImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        });
        thread.start();

    }

    /**
     * Fills the labels from barcodeResult and starts a fresh drawing of the code; it must run on
     * the UI thread and only after barcodeResult is set.
     */
    public void updateViews() {

        contentText.setText(barcodeResult.getDetailText());
        // The description is the timestamp and the format name joined by a comma.
        descText.setText(barcodeResult.timestamp + "," + barcodeResult.format);
        titleText.setText(barcodeResult.kind);
        typeCoverImage.setImageResource(barcodeResult.getIconRes());
        // format is compared as a string with the QR_CODE constant name; every other name goes
        // through showBarcode and its EAN_8 fallback.
        if (!barcodeResult.format.equals(BarcodeFormat.QR_CODE.name())) {
            showBarcode(barcodeResult.format);

        } else {
            // Null content is replaced by a single space so the QR drawer always gets a string.
            showQrCode(barcodeResult.getContentText() == null ? " " : barcodeResult.getContentText());
        }


    }

    /**
     * Closes this screen and opens MainActivity; with FLAG_ACTIVITY_CLEAR_TOP, activities sitting
     * above an existing MainActivity in the task are cleared.
     */
    public void onBackClick(View view) {
        finish();
        Intent intent = new Intent(ShowShareActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Left empty, so a tap on the more control does nothing; more_nav is also hidden in onCreate.
     */
    public void onMoreClick(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
