/*
 * Shows or hides a progress bar that is looked up by id in the activity on each call.
 */
package brasavan.com.videolib;

import android.app.Activity;
import android.view.View;

public class ProgressBarHandler {
    private final Activity mActivity;
    private final int mProgressBarId;

    public ProgressBarHandler(Activity activity, int progressBarId) {
        mActivity = activity;
        mProgressBarId = progressBarId;
    }

    public void show() { setVisibility(View.VISIBLE); }

    public void hide() { setVisibility(View.GONE); }

    private void setVisibility(int visibility) {
        View progressBar = mActivity.findViewById(mProgressBarId);
        // If the current layout has no view with that id, the call does nothing; GONE also frees
        // the bar's space, unlike INVISIBLE.
        if (progressBar != null)
            progressBar.setVisibility(visibility);
    }
}
