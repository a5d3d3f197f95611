/*
 * Shows two buttons, one that opens the app's rating flow and one that shares the app, each
 * handing the hosting activity to Utility.
 */
package brasavan.com.tvapplib;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brasavan.com.videolib.LogWriter;
import brasavan.com.videolib.Utility;

public class RateAndShareFragment extends Fragment {
    private final String TAG = getClass().getName();

    /**
     * The arguments are an empty Bundle, as the fragment takes no parameters.
     */
    public static RateAndShareFragment newInstance() {
        RateAndShareFragment f = new RateAndShareFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try{
            view = inflater.inflate(R.layout.fragment_rateandshare, container, false);

            AppCompatButton rateButton = view.findViewById(R.id.btn_ras_ratemyapp);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.rateThisApp(getActivity());
                }
            });

            AppCompatButton shareButton = view.findViewById(R.id.btn_ras_sharemyapp);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.shareApp(getActivity(),R.string.app_name);
                }
            });
        }
        catch (Exception ex) {
            // Any failure while inflating or wiring the buttons is logged and null is returned, so
            // the fragment then shows no view.
            LogWriter.getInstance().exception(TAG, ex);
            view = null;
        }
        return view;
    }
}
