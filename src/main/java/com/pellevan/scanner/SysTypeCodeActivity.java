/*
 * Shape step of the code designer, with three horizontal strips of image options built from fixed
 * resource lists. Each strip has its own TypeAdapter, select listener and scroll listener, and
 * each listener is handed this activity. The left and right frames are wired to the previous and
 * advance listeners of the first, second and third strips in turn. The next button gets a
 * TypeCodeCreateListener. contentIndex, styleIndex and partIndex are public and start at 0;
 * nothing in this class changes them. The shared ScanItem from ScanState is kept in codeOptions
 * for the listeners.
 */
package com.pellevan.scanner;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.SysTypeFirstPrevClickListener;
import app.listeners.SysTypeFirstScrollListener;
import app.listeners.SysTypeFirstSelectListener;
import app.listeners.SysTypeSecondPrevClickListener;
import app.listeners.SysTypeSecondScrollListener;
import app.listeners.SysTypeSecondSelectListener;
import app.listeners.SysTypeThirdPrevClickListener;
import app.listeners.SysTypeThirdScrollListener;
import app.listeners.SysTypeThirdSelectListener;
import app.listeners.TypeCodeAdvanceListener;
import app.listeners.TypeCodeAdvanceListener2;
import app.listeners.TypeCodeAdvanceListener3;
import app.listeners.TypeCodeCreateListener;
import app.codes.activity.ScanBaseActivity;
import app.codes.adapter.TypeAdapter;
import app.billing.ScanState;
import app.model.ScanItem;

import java.util.ArrayList;

public class SysTypeCodeActivity extends ScanBaseActivity {
    /**
     * Ten content images, from sys_content_0 to sys_content_9, in strip order.
     */
    public ArrayList contentIds;
    public TypeAdapter contentAdapter;
    public RecyclerView contentList;
    /**
     * Starts at 0, the first entry of contentIds.
     */
    public int contentIndex = 0;

    /**
     * Five style images, from sys_b_0 to sys_b_4.
     */
    public ArrayList styleIds;
    public TypeAdapter styleAdapter;
    public RecyclerView styleList;
    public int styleIndex = 0;

    /**
     * Six part images, from sys_c_0 to sys_c_5.
     */
    public ArrayList partIds;
    public TypeAdapter partAdapter;
    public RecyclerView partList;
    public int partIndex = 0;

    public TextView nextButton;

    public FrameLayout leftBody;
    public FrameLayout leftFrame;
    public FrameLayout leftBall;
    public FrameLayout rightBody;
    public FrameLayout rightFrame;
    public FrameLayout rightBall;
    public boolean isMyCode = false;

    public ScanItem codeOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_type_code);
        isMyCode = getIntent().getBooleanExtra("isMycode", false);
        leftBody = findViewById(R.id.body_left);
        leftFrame = findViewById(R.id.frame_left);
        leftBall = findViewById(R.id.ball_left);
        rightBody = findViewById(R.id.body_right);
        rightFrame = findViewById(R.id.frame_right);
        rightBall = findViewById(R.id.ball_right);
        contentList = findViewById(R.id.recyclerView1);
        styleList = findViewById(R.id.recyclerView2);
        partList = findViewById(R.id.recyclerView3);
        nextButton = findViewById(R.id.next_btn);
        // Taken once in onCreate, whereas the logo step reads it again in each onStart.
        codeOptions = ScanState.SingletonHolder.instance.item;

        // Left frames get previous listeners and right frames get advance listeners, paired by
        // strip: body with the first, frame with the second and ball with the third.
        leftBody.setOnClickListener(new SysTypeFirstPrevClickListener(this));
        leftFrame.setOnClickListener(new SysTypeSecondPrevClickListener(this));
        leftBall.setOnClickListener(new SysTypeThirdPrevClickListener(this));
        rightBody.setOnClickListener(new TypeCodeAdvanceListener(this));
        rightFrame.setOnClickListener(new TypeCodeAdvanceListener2(this));
        rightBall.setOnClickListener(new TypeCodeAdvanceListener3(this));
        nextButton.setOnClickListener(new TypeCodeCreateListener(this));
        // The id lists are rebuilt on every onCreate, with no null check as in the logo step.
        contentIds = new ArrayList();
        contentIds.add(R.mipmap.sys_content_0);
        contentIds.add(R.mipmap.sys_content_1);
        contentIds.add(R.mipmap.sys_content_2);
        contentIds.add(R.mipmap.sys_content_3);
        contentIds.add(R.mipmap.sys_content_4);
        contentIds.add(R.mipmap.sys_content_5);
        contentIds.add(R.mipmap.sys_content_6);
        contentIds.add(R.mipmap.sys_content_7);
        contentIds.add(R.mipmap.sys_content_8);
        contentIds.add(R.mipmap.sys_content_9);
        styleIds = new ArrayList();
        styleIds.add(R.mipmap.sys_b_0);
        styleIds.add(R.mipmap.sys_b_1);
        styleIds.add(R.mipmap.sys_b_2);
        styleIds.add(R.mipmap.sys_b_3);
        styleIds.add(R.mipmap.sys_b_4);
        partIds = new ArrayList();
        partIds.add(R.mipmap.sys_c_0);
        partIds.add(R.mipmap.sys_c_1);
        partIds.add(R.mipmap.sys_c_2);
        partIds.add(R.mipmap.sys_c_3);
        partIds.add(R.mipmap.sys_c_4);
        partIds.add(R.mipmap.sys_c_5);

        // A new instance has null adapters, so each strip gets its adapter, select listener and
        // horizontal layout here. Otherwise the highlight is reset to position 0, which matches
        // the index fields' starting value.
        if (contentAdapter == null) {
            contentAdapter = new TypeAdapter(contentIds);
            contentAdapter.listener = new SysTypeFirstSelectListener(this);
            contentList.setAdapter(contentAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            contentList.setLayoutManager(layoutManager);
        } else {
            contentAdapter.setSelectedPosition(0);
        }

        if (styleAdapter == null) {
            styleAdapter = new TypeAdapter(styleIds);
            styleAdapter.listener = new SysTypeSecondSelectListener(this);
            styleList.setAdapter(styleAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            styleList.setLayoutManager(layoutManager);
        } else {
            styleAdapter.setSelectedPosition(0);
        }

        if (partAdapter == null) {
            partAdapter = new TypeAdapter(partIds);
            partAdapter.listener = new SysTypeThirdSelectListener(this);
            partList.setAdapter(partAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            partList.setLayoutManager(layoutManager);
        } else {
            partAdapter.setSelectedPosition(0);
        }
        // Each strip reports scrolling to its own listener, and every one of them is bound to this
        // activity.
        contentList.addOnScrollListener(new SysTypeFirstScrollListener(this));
        styleList.addOnScrollListener(new SysTypeSecondScrollListener(this));
        partList.addOnScrollListener(new SysTypeThirdScrollListener(this));
    }

    public void onBackClick(View view) {
        finish();
    }
    
}
