// Stand-in for the support-library Fragment that Glide 3.7.0 names in its signatures
// (Glide.with(Fragment), SupportRequestManagerFragment). The app uses androidx fragments only.
package android.support.v4.app;

import android.app.Activity;

public class Fragment {
    public Fragment() {
    }

    public FragmentActivity getActivity() {
        return null;
    }

    public FragmentManager getChildFragmentManager() {
        throw new UnsupportedOperationException("support-library fragments are not used");
    }

    public Fragment getParentFragment() {
        return null;
    }

    public void onAttach(Activity activity) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }
}
