package com.pellevan.scanner;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codes.activity.ScanBaseActivity;
import app.codes.adapter.CreateSectionAdapter;
import app.listeners.CreateTypeListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Create-type chooser: a QR section and a section of other barcode formats. A pick is routed by
 * CreateTypeListener.
 */
public class CreateActivity extends ScanBaseActivity {
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // false is the QR section (create_qr_code), true the other formats (create_other).
        CreateSectionAdapter adapter = new CreateSectionAdapter(this, new ArrayList<>(Arrays.asList(false, true)));
        adapter.listener = new CreateTypeListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void onBackClick(View view) {
        finish();
    }
}
