/*
 * Lets the user set the logo on the shared ScanItem held by ScanState, either from a four-column
 * grid of 22 built-in images or from a gallery image. The grid adapter reports taps to a
 * SysCodeLogoCallback, the upload, remove and next buttons get their own listeners, and pickImage
 * and requestStoragePermission are static helpers that take this activity. pickImage starts the
 * system picker, and its result comes back in onActivityResult. There the file is decoded into
 * codeOptions.logoBitmap, shown in the cover image, the remove button is revealed and the grid
 * highlight is cleared. codeOptions is read in onStart, so it is set before any result or click
 * handler uses it.
 */
package com.pellevan.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.common.util.AppUtils;

import app.listeners.LogoCallbackListener;
import app.listeners.LogoOpenTypeListener;
import app.listeners.LogoResetClickListener;
import app.listeners.SysCodeLogoCallback;
import app.listeners.SysCodeLogoClickListener;
import app.codes.activity.ScanBaseActivity;
import app.codes.adapter.LogoAdapter;
import app.billing.ScanState;
import app.model.ScanItem;

import java.util.ArrayList;

/**
 * Logo step of the code designer, between the colours and the shapes. The user picks a built-in
 * logo or a gallery image for the shared ScanItem, and the next button goes on to the shapes.
 */
public class SysCodeLogoActivity extends ScanBaseActivity {
    /**
     * Request code that ties the result in onActivityResult back to pickImage; results under any
     * other code are ignored there.
     */
    private static final int REQUEST_PICK = 11111;

    /**
     * Resource ids of the built-in logos in grid order; the adapter is built on this same list, so
     * a grid position indexes into it.
     */
    public ArrayList logoIds;
    public LogoAdapter logoAdapter;
    public RecyclerView logoList;
    public TextView nextButton, uploadButton, removeButton;
    /**
     * Value of the "isMycode" extra, false when the extra is absent.
     */
    public boolean isMyCode = false;
    public ImageView coverImage;
    /**
     * Shared ScanItem from ScanState; writing its logo fields here changes the same item the other
     * design steps hold.
     */
    public ScanItem codeOptions;
    public static void pickImage(SysCodeLogoActivity activity) {
        Intent picker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        picker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(picker, REQUEST_PICK);
    }

    public static void requestStoragePermission(SysCodeLogoActivity activity) {
        // Read and write storage and camera are asked for in one request, and the outcome goes to
        // a LogoCallbackListener bound to this activity.
        AppUtils.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                new LogoCallbackListener(activity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data falls through, leaving the logo unchanged.
        if ((resultCode == RESULT_OK) && data != null) {
            switch (requestCode) {
                case REQUEST_PICK:
                    String path = AppUtils.getPickedImagePath(this, data);
                    Log.d("Robin", "path:" + path);
                    // A null or empty path skips decoding, so the previous logo stays.
                    if (!TextUtils.isEmpty(path)) {
                        // use the picked image as the logo
                        try {
                            // codeOptions is assigned in onStart, which has already run by the time a
                            // result is delivered. A file that is no image keeps the current logo.
                            Bitmap picked = BitmapFactory.decodeFile(path);
                            if (picked == null) break;
                            codeOptions.logoBitmap = picked;
                            coverImage.setImageBitmap(codeOptions.logoBitmap);
                            removeButton.setVisibility(View.VISIBLE);
                            // Position -1 clears the grid highlight, so no built-in logo looks
                            // chosen while a gallery image is in use.
                            logoAdapter.setSelectedPosition(-1);
                        } catch (Exception e) {

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_code_logo);
        // The colour step passes this flag on when it opens this screen.
        isMyCode = getIntent().getBooleanExtra("isMycode", false);
        coverImage = findViewById(R.id.cover);
        uploadButton = findViewById(R.id.upload);
        removeButton = findViewById(R.id.remove);
        // The remove button stays hidden until a gallery image has been decoded.
        removeButton.setVisibility(View.GONE);
        logoList = findViewById(R.id.recyclerView);
        nextButton = findViewById(R.id.next_btn);
        uploadButton.setOnClickListener(new SysCodeLogoClickListener(this));
        removeButton.setOnClickListener(new LogoResetClickListener(this));
        nextButton.setOnClickListener(new LogoOpenTypeListener(this));
        // On a new instance both fields are null, so the list and the adapter are built here; the
        // adapter's else branch only resets the selection.
        if (logoIds == null) {
            logoIds = new ArrayList();
            logoIds.add(R.mipmap.logo_1);
            logoIds.add(R.mipmap.logo_2);
            logoIds.add(R.mipmap.logo_3);
            logoIds.add(R.mipmap.logo_4);
            logoIds.add(R.mipmap.logo_5);
            logoIds.add(R.mipmap.logo_6);
            logoIds.add(R.mipmap.logo_7);
            logoIds.add(R.mipmap.logo_8);
            logoIds.add(R.mipmap.logo_9);
            logoIds.add(R.mipmap.logo_10);
            logoIds.add(R.mipmap.logo_11);
            logoIds.add(R.mipmap.logo_12);
            logoIds.add(R.mipmap.logo_13);
            logoIds.add(R.mipmap.logo_14);
            logoIds.add(R.mipmap.logo_15);
            logoIds.add(R.mipmap.logo_16);
            logoIds.add(R.mipmap.logo_17);
            logoIds.add(R.mipmap.logo_18);
            logoIds.add(R.mipmap.logo_19);
            logoIds.add(R.mipmap.logo_20);
            logoIds.add(R.mipmap.logo_21);
            logoIds.add(R.mipmap.logo_22);
        }
        if (logoAdapter == null) {
            logoAdapter = new LogoAdapter(logoIds);
            logoAdapter.listener = new SysCodeLogoCallback(this);
            logoList.setAdapter(logoAdapter);
            // With four columns, the 22 logos fill five full rows and two cells of a sixth.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            logoList.setLayoutManager(layoutManager);
        } else {
            logoAdapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared item is read here rather than in onCreate, so a screen that comes back to the
        // front picks up the current item.
        codeOptions = ScanState.SingletonHolder.instance.item;
    }

    public void onBackClick(View view) {
        finish();
    }



}
