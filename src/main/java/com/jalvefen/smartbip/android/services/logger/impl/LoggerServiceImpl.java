/*
 * Sets up the app-wide app3 Log at TRACE level, adds a logcat appender in debug mode, and adds a
 * file appender under the external storage root when file writing is asked for. The public setup
 * has to run before setWriteToFile, because it stores the key and fills logPath and logName that
 * the file appender path is built from.
 */
package com.jalvefen.smartbip.android.services.logger.impl;

import android.content.Context;
import android.os.Environment;

import com.jalvefen.smartbip.android.R;
import com.jalvefen.smartbip.android.services.logger.LoggerService;

import it.app3.android.log.Log;

import org.apache.log4j.Level;

public class LoggerServiceImpl implements LoggerService {

    protected static final String TAG = LoggerServiceImpl.class.getSimpleName();

    protected String logName;
    protected String logPath;

    protected byte[] key;

    @Override
    public boolean isEnabled() {
        // Returns true without checking anything; no enabled flag is kept.
        return true;
    }

    private void setup(Context ctx, boolean debug) {
        // Example: an app_name of "Foo" gives the file name "Foo.log".
        logName = ctx.getString(R.string.app_name) + ".log";
        logPath = Environment.getExternalStorageDirectory().getPath();

        // setup app3 log
        Log.init();
        Log.setLevel(Level.TRACE);

        if (debug) {
            Log.startLogcatAppender();
        }
    }

    @Override
    public void setup(Context ctx, byte[] key, boolean writeToFile, boolean debug) {
        // The key is stored first so that the file appender started by setWriteToFile, a few steps
        // later, receives it.
        this.key = key;
        setup(ctx, debug);
        if (writeToFile) {
            setWriteToFile(true);
            // log some basic device info first of all
            Log.deviceInfo(ctx);
        }
    }

    @Override
    public void setWriteToFile(boolean writeToFile) {
        if (writeToFile) {
            // The path joins the two fields set by setup, e.g. <storage root>/Foo.log, and the
            // stored key is passed along with it.
            Log.startFileAppender(logPath + "/" + logName, key);
        } else {
            Log.stopFileAppender();
        }
    }

    @Override
    public String getLogName() {
        return logName;
    }

    @Override
    public String getLogPath() {
        return logPath;
    }

}
