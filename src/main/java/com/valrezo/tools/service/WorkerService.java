package com.valrezo.tools.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * A service that hands each intent it is started with to handleWork() on its worker thread, one
 * at a time, and stops itself when no work is left.
 */
public abstract class WorkerService extends IntentService {

    public WorkerService() {
        super("WorkerService");
    }

    protected abstract void handleWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        handleWork(intent);
    }
}
