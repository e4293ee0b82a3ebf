// Stand-in for the support-library FragmentTransaction named by Glide 3.7.0's support-fragment
// path, which the app never takes.
package android.support.v4.app;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract int commitAllowingStateLoss();
}
