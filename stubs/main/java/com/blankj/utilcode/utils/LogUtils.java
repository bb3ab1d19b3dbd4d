// Stand-in for blankj AndroidUtilCode 1.x LogUtils (package com.blankj.utilcode.utils), which no
// registry serves: switchable logging to logcat with a level filter and a default tag.
package com.blankj.utilcode.utils;

import android.util.Log;

public final class LogUtils {

    private static boolean logSwitch = true;
    private static int minPriority = Log.VERBOSE;
    private static String defaultTag = "LogUtils";

    private LogUtils() {
    }

    /**
     * @param logSwitch      false silences every log call
     * @param log2FileSwitch writing logs to a file is not part of this stand-in (the only caller
     *                       passes false)
     * @param logFilter      lowest level logged: 'v', 'd', 'i', 'w' or 'e'
     * @param tag            tag used by the calls that give none
     */
    public static void init(boolean logSwitch, boolean log2FileSwitch, char logFilter, String tag) {
        LogUtils.logSwitch = logSwitch;
        LogUtils.minPriority = priorityOf(logFilter);
        if (tag != null && tag.length() > 0) {
            LogUtils.defaultTag = tag;
        }
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, defaultTag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (!logSwitch || priority < minPriority) {
            return;
        }
        Log.println(priority, tag == null ? defaultTag : tag, msg == null ? "null" : msg);
    }

    private static int priorityOf(char filter) {
        switch (Character.toLowerCase(filter)) {
            case 'd':
                return Log.DEBUG;
            case 'i':
                return Log.INFO;
            case 'w':
                return Log.WARN;
            case 'e':
                return Log.ERROR;
            default:
                return Log.VERBOSE;
        }
    }
}
