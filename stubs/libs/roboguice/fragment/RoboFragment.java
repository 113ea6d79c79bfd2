// Stand-in for RoboGuice's roboguice.fragment.RoboFragment (not served here in an androidx
// build): fills @Inject LocationManager fields in onCreate and @InjectView fields from the
// fragment's view in onViewCreated.
package roboguice.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import roboguice.inject.Injector;

public class RoboFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills only LocationManager fields; RoboGuice injects any bound @Inject field.
        Injector.injectMembers(this, requireContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Injector.injectViews(this, view);
    }
}
