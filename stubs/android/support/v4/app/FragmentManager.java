// Stand-in for the support-library FragmentManager named by Glide 3.7.0's support-fragment path,
// which the app never takes.
package android.support.v4.app;

public abstract class FragmentManager {
    public abstract FragmentTransaction beginTransaction();

    public abstract Fragment findFragmentByTag(String tag);
}
