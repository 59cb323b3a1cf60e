package com.qihoo360.videosdk.data.net.task;

import android.content.Context;

import com.qihoo360.videosdk.tracking.ReportEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a tracking beacon once, off the main thread; a failed beacon is dropped.
 */
public class ReportSender implements Runnable {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final ReportEvent event;

    public ReportSender(Context context, ReportEvent event) {
        this.context = context;
        this.event = event;
    }

    public void send() {
        if (event != null) {
            EXECUTOR.execute(this);
        }
    }

    @Override
    public void run() {
        try {
            RequestTask.get(event.buildUrl());
        } catch (Exception e) {
        }
    }
}
