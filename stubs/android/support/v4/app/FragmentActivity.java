// Stand-in for the support-library FragmentActivity that Glide 3.7.0 names in its signatures
// (Glide.with(FragmentActivity), RequestManagerRetriever). The app's screens are androidx
// activities, so none is ever an instance of this class and Glide takes its Activity path.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        throw new UnsupportedOperationException("support-library fragments are not used");
    }
}
