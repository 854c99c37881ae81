/*
 * Lets the user type content for a chosen barcode format, then either stores and renders a new
 * barcode or saves edited product text back to a record handed over through the ScanState
 * singleton. onCreate reads the format name from the launching intent and takes the pending
 * record, clearing it as it goes. The create button then does one of two things: it updates the
 * store and finishes, or it maps the name to a ZXing format, inserts a new ScanResult and renders
 * its bitmap on a worker thread. generateBarcode posts that bitmap to the UI thread, where it
 * fills qrBitmap for the save button and swaps the input layout for the result layout. onBackClick
 * undoes that swap once before it closes the activity.
 */
package com.pellevan.scanner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.common.util.AppUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.BarcodeFormat;

import app.codes.activity.ScanBaseActivity;
import app.history.QrCodeStore;
import app.codes.model.ScanResult;
import app.billing.ScanState;

public class ProductActivity extends ScanBaseActivity {
    public ImageView shareButton;
    public ScanResult currentRecord;
    /**
     * Overwritten in onCreate by the "type" intent extra, which picks the keyboard and, on create,
     * the barcode format.
     */
    public String type = "EAN_8";
    public TextView typeTitle;
    public EditText productInput;
    public TextView exampleLabel;
    public ImageView coverImage;
    public ImageView saveButton;
    public TextView createButton;
    public LinearLayout qrLayout;
    public LinearLayout createLayout;
    public TextView resultText;
    /**
     * Stays null until generateBarcode posts a finished bitmap; the save button checks it before
     * saving.
     */
    public Bitmap qrBitmap;
    /**
     * True while the result layout is shown, so onBackClick knows whether to go back to the input
     * form or to close.
     */
    public boolean isGenerated = false;
    /**
     * Set when onCreate found a pending record; it switches the create button into save mode.
     */
    public boolean isEditing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        AppUtils.setStatusBarColor(getResources().getColor(R.color.A1),getWindow());
        typeTitle = findViewById(R.id.type_title);
        qrLayout = findViewById(R.id.qr_requst_lay);
        // The format name is kept as given; names outside the mapping below are encoded as EAN_8
        // when the create button is pressed.
        type = getIntent().getStringExtra("type");
        typeTitle.setText(type);
        productInput = findViewById(R.id.product);
        // Formats that take letters get the text keyboard, the rest the numeric one. The initial
        // example fits the EAN_8 fallback.
        productInput.setInputType(type.matches("AZTEC|CODE_39|CODE_93|CODE_128|DATA_MATRIX|PDF_417")
                ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
        exampleLabel = findViewById(R.id.ex_lab);
        exampleLabel.setText("Ex:12345670");
        saveButton = findViewById(R.id.save);
        shareButton = findViewById(R.id.share);
        resultText = findViewById(R.id.result_text);
        coverImage = findViewById(R.id.cover);
        createLayout = findViewById(R.id.creat_lay);
        createButton = findViewById(R.id.creat_btn);
        // A record handed over for editing is taken once and cleared
        ScanState state = ScanState.SingletonHolder.instance;
        currentRecord = state.qrCode;
        state.qrCode = null;
        // A pending record means edit mode: the input is prefilled with its product text and the
        // button reads "save" instead of "create".
        if (currentRecord != null) {
            isEditing = true;
            productInput.setText(currentRecord.product);
            createButton.setText(getString(R.string.save));
        } else {
            isEditing = false;
            createButton.setText(getString(R.string.create_btn));
        }

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing only rewrites the product text of the existing record and closes; the
                // format is unchanged and no bitmap is rendered.
                if (isEditing) {
                    currentRecord.product = productInput.getText().toString();
                    QrCodeStore.getInstance(ProductActivity.this).updateRecord(currentRecord);
                    finish();
                } else {
                    // Maps the format name to a ZXing format, falling back to EAN_8 for any
                    // unknown name. Each branch also swaps the example hint to one that fits that
                    // format.
                    BarcodeFormat cformat;
                    String formatName = type;
                    String content = productInput.getText().toString();
                    if (formatName.equals("AZTEC")) {
                        cformat=BarcodeFormat.AZTEC;
                        exampleLabel.setText("Ex:www.amazon.com");
                    } else if (formatName.equals("CODABAR")) {
                        cformat=BarcodeFormat.CODABAR;
                        exampleLabel.setText("Ex:12345678");
                    } else if (formatName.equals("CODE_39")) {
                        cformat=BarcodeFormat.CODE_39;
                        exampleLabel.setText("Ex:123456ABC");
                    } else if (formatName.equals("CODE_93")) {
                        cformat=BarcodeFormat.CODE_93;
                        exampleLabel.setText("Ex:WIKIPEDIA");
                    } else if (formatName.equals("CODE_128")) {
                        cformat=BarcodeFormat.CODE_128;
                        exampleLabel.setText("Ex:code128");
                    } else if (formatName.equals("EAN_13")) {
                        cformat=BarcodeFormat.EAN_13;
                        exampleLabel.setText("Ex:5701234567899");
                    } else if (formatName.equals("DATA_MATRIX")) {
                        cformat=BarcodeFormat.DATA_MATRIX;
                        exampleLabel.setText("Ex:Deo free app");
                    } else if (formatName.equals("ITF")) {
                        cformat=BarcodeFormat.ITF;
                        exampleLabel.setText("Ex:00012345678905");
                    } else if (formatName.equals("MAXICODE")) {
                        cformat=BarcodeFormat.MAXICODE;
                        exampleLabel.setText("Ex:12345670");
                    } else if (formatName.equals("PDF_417")) {
                        cformat=BarcodeFormat.PDF_417;
                        exampleLabel.setText("Ex:This is a PDF417");
                    } else if (formatName.equals("RSS_14")) {
                        cformat=BarcodeFormat.RSS_14;
                        exampleLabel.setText("Ex:12345670");
                    } else if (formatName.equals("RSS_EXPANDED")) {
                        cformat=BarcodeFormat.RSS_EXPANDED;
                        exampleLabel.setText("Ex:12345670");
                    } else if (formatName.equals("UPC_A")) {
                        cformat=BarcodeFormat.UPC_A;
                        exampleLabel.setText("Ex:012345678912");
                    } else if (formatName.equals("UPC_E")) {
                        cformat=BarcodeFormat.UPC_E;
                        exampleLabel.setText("Ex:12345670");
                    } else if (formatName.equals("UPC_EAN_EXTENSION")) {
                        cformat=BarcodeFormat.UPC_EAN_EXTENSION;
                        exampleLabel.setText("Ex:12345670");
                    } else {
                        cformat=BarcodeFormat.EAN_8;
                        exampleLabel.setText("Ex:12345670");
                    }


                    // The record is inserted into the store before encoding starts, so it stays
                    // stored even if generateBarcode then fails.
                    currentRecord =new ScanResult(cformat,content);
                    QrCodeStore.getInstance(ProductActivity.this).insert(currentRecord);
                    final BarcodeFormat format=cformat;
                    // Encoding runs off the main thread; generateBarcode itself hands the results
                    // back to the UI thread.
                    new Thread(() -> generateBarcode(content,format)).start();
                    // Logs a "barcode_create" analytics event carrying the chosen format name.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", type);
                    FirebaseAnalytics.getInstance(ProductActivity.this).logEvent("barcode_create", bundle);

                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the worker thread has delivered a bitmap, saving only shows a toast.
                if (qrBitmap == null) {
                    Toast.makeText(ProductActivity.this, getResources().getString(R.string.bitmap_cteating), Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtils.saveBitmap(qrBitmap, ProductActivity.this);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentRecord is set in edit mode and after any create, so sharing does nothing
                // only before either has happened.
                if (currentRecord != null) {
                    AppUtils.shareText(ProductActivity.this, currentRecord.getContentText(), currentRecord.format);
                }
            }
        });

    }


    /**
     * Runs on the worker thread and renders an 800×200 bitmap. On success, the view, field and
     * layout changes are posted to the UI thread together; if encoding throws, only the
     * creat_error toast is posted.
     */
    public void generateBarcode(final String content, final BarcodeFormat format) {
        try {
            final Bitmap bitmap = AppUtils.createBarcodeBitmap(content, format, 800, 200, null, true);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        coverImage.setImageBitmap(bitmap);
                        // Assigned on the UI thread, so the save click handler reads it on the
                        // same thread that wrote it.
                        qrBitmap = bitmap;
                        isGenerated = true;
                        qrLayout.setVisibility(View.VISIBLE);
                        createLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            runOnUiThread(() -> Toast.makeText(ProductActivity.this, getString(R.string.creat_error), Toast.LENGTH_SHORT).show());
        }
    }


    /**
     * The first back press after a barcode is shown returns to the input form, keeping qrBitmap;
     * the next one closes the activity.
     */
    public void onBackClick(View v) {
        if (isGenerated) {
            isGenerated = false;
            qrLayout.setVisibility(View.GONE);
            createLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }


}
