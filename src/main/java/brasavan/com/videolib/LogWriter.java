/*
 * Writes an exception to the Android error log under the given tag, with its text and stack trace,
 * through one shared instance.
 */
package brasavan.com.videolib;

import android.util.Log;

public class LogWriter {
    private static final LogWriter instance = new LogWriter();
    public static LogWriter getInstance() { return instance; }

    public void exception(String tag, Exception ex) {
        Log.e(tag, ex.toString(), ex);
    }
}
