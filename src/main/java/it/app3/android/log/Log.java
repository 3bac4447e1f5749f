/*
 * Static facade over log4j's root logger. init resets the configuration, setLevel and getLevel
 * control the root level, and t, d, i, w and e log under a logger named by the tag. The start
 * methods attach logcat and encrypted-file output as root appenders and keep each in a static
 * field, so repeated starts add it only once and stop removes it. t, d and i check the level
 * first; w and e always pass to log4j, which still filters by level.
 */
package it.app3.android.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.mindpipe.android.logging.log4j.LogCatAppender;

import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public final class Log {

	private final static String LOGCAT_PATTERN = "%m%n";
	
    private static LogCatAppender logCatAppender;
    private static CryptoRollingFileAppender fileAppender;
    
    private final static String TAG = Log.class.getSimpleName();
    
    public static void init() {
        // Resets the whole log4j repository, dropping its appenders and logger levels.
        LogManager.getLoggerRepository().resetConfiguration();
    }

    public static void setLevel(Level level) {
        Logger.getRootLogger().setLevel(level);
    }

    public static Level getLevel() {
        return Logger.getRootLogger().getLevel();
    }

    public static boolean isTrace() { return Logger.getRootLogger().isTraceEnabled(); }

    public static boolean isDebug() {
        return Logger.getRootLogger().isDebugEnabled();
    }

    public static boolean isInformation() {
        return Logger.getRootLogger().isInfoEnabled();
    }

    public static boolean isWarning() {
        // True when the root level is exactly WARN or info is enabled (INFO, DEBUG, TRACE, ALL).
        // For example, a root level of ERROR gives false.
        return Logger.getRootLogger().getLevel() == Level.WARN ||
        		Logger.getRootLogger().isInfoEnabled();
    }

    public static boolean isError() {
        // True at WARN, at ERROR, or when info is enabled; FATAL and OFF give false.
        return Logger.getRootLogger().getLevel() == Level.WARN ||
        		Logger.getRootLogger().getLevel() == Level.ERROR ||
                Logger.getRootLogger().isInfoEnabled();
    }

    public static void t(String tag, String msg) {
        if (isTrace())
            Logger.getLogger(tag).trace(msg);
    }

    /**
     * At trace level, writes the cause, then the message, then each stack frame as a separate
     * line; writes nothing when trace is disabled.
     */
    public static void t(String tag, Exception e) {
        if (isTrace()) {
            Throwable cause = e.getCause();
            if (cause != null) {
                Logger.getLogger(tag).trace(cause.toString() + "");
            }
            String message = e.getMessage();
            if (message != null) {
                Logger.getLogger(tag).trace(message + "");
            }
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                Logger.getLogger(tag).trace(stackTraceElement.toString());
            }
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug())
            Logger.getLogger(tag).debug(msg);
    }

    public static void i(String tag, String msg) {
        if (isInformation())
            Logger.getLogger(tag).info(msg);
    }

    public static void w(String tag, String msg) {
        Logger.getLogger(tag).warn(msg);
    }

    public static void e(String tag, String msg) {
        Logger.getLogger(tag).error(msg);
    }

    public static void e(String tag, Exception e) {
        Throwable cause = e.getCause();
        if (cause != null) {
            Logger.getLogger(tag).error(cause.toString() + "");
        }
        String message = e.getMessage();
        if (message != null) {
            Logger.getLogger(tag).error(message + "");
        }
        for (StackTraceElement stackTraceElement : e.getStackTrace()) {
            Logger.getLogger(tag).error(stackTraceElement.toString());
        }
    }

    public static void startLogcatAppender() {
        // Repeated calls keep the first appender instead of adding duplicates.
        if (logCatAppender == null) {
            logCatAppender = new LogCatAppender(new PatternLayout(LOGCAT_PATTERN));
            Logger.getRootLogger().addAppender(logCatAppender);
        }
    }

    public static void stopLogcatAppender() {
        if (logCatAppender != null) {
            Logger.getRootLogger().removeAppender(logCatAppender);
            logCatAppender = null;
        }
    }
    
    public static void startFileAppender(String filename, byte[] key) {
    	if (fileAppender == null) {
    		try {
    			// An IOException is swallowed and leaves fileAppender null, so a later call tries
    			// again.
    			fileAppender = new CryptoRollingFileAppender(filename, key);
    			Logger.getRootLogger().addAppender(fileAppender);
    		} catch (IOException e) {
    		}
    	}
    }
    
    public static void stopFileAppender() {
    	if (fileAppender != null) {
    		Logger.getRootLogger().removeAppender(fileAppender);
    		fileAppender = null;
    	}
    }
    
	/**
	 * Logs info about the application and the device.
	 * @param c	A context.
	 */
	public static void deviceInfo(Context c) {
		// These lines go through i, so they are dropped unless info is enabled.
		i(TAG, "Current date: " + new Date());
		
		try {
			PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			i(TAG, "Package name: " + pi.packageName);
			i(TAG, "Version code: " + pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {}

		i(TAG, "Device Model Info: " + Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE);
		i(TAG, "Device OS Info: " + Build.VERSION.RELEASE + " " + Build.VERSION.CODENAME + ", SDK " + Build.VERSION.SDK_INT);
		i(TAG, "Device ROM Info: " + Build.FINGERPRINT);
	}
}
