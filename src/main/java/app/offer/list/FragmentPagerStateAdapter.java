/*
 * A ViewPager adapter that gives each page its own fragment, keeps the saved state of destroyed
 * pages by position, and also records the data item behind each live page so that after a data
 * change a page can move to its item's new index or be dropped. The pager calls startUpdate, then
 * instantiateItem and destroyItem, which queue their work on one shared transaction, then
 * setPrimaryItem, then finishUpdate, which commits that transaction. getItemPosition writes new
 * positions into the page records and marks the list dirty, and compactFragments then moves each
 * record to its new index. Subclasses supply the fragments, item lookup, equality and index
 * search.
 */
package app.offer.list;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Implementation of {@link PagerAdapter} that
 * represents each page as a {@link Fragment} and keeps the saved state
 * of pages that have been destroyed.
 * <p>
 * <li> Assume that the data sources implement Object#hashCode() and Object#equals(),just like those sources of ViewHolder. </li>
 */
@SuppressWarnings("deprecation")
public abstract class FragmentPagerStateAdapter<T> extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * One pending transaction shared by instantiateItem and destroyItem until finishUpdate commits
     * it. It is null when no work is queued.
     */
    private FragmentTransaction currentTransaction = null;

    /**
     * Indexed by page position. A slot is null when no state was saved for that position.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();
    /**
     * Live page records indexed by position. Slots of destroyed or never-created pages hold null.
     */
    private ArrayList<FragmentState<T>> fragments = new ArrayList<>();
    /**
     * The fragment whose menu and user-visible hint are on. All other pages keep them off.
     */
    private Fragment currentPrimary = null;
    /**
     * Set by getItemPosition so that compactFragments does work only after positions may have
     * changed.
     */
    private boolean dirty = false;

    public FragmentPagerStateAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so a container without an id cannot
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * Returns the cached page state when it still belongs to the given position,
     * otherwise creates the fragment for that position.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached record is reused only when its recorded position still matches. A mismatch
        // means getItemPosition moved it, so the list is compacted and a new fragment is created
        // for this slot.
        if (fragments.size() > position) {
            FragmentState<T> fragmentState = fragments.get(position);
            if (fragmentState != null) {
                if (fragmentState.position == position) {
                    return fragmentState;
                }
                compactFragments();
            }
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        // Saved state is kept by position, not by item, so a new fragment at this index gets the
        // state of whatever page was last destroyed here.
        if (savedStates.size() > position) {
            Fragment.SavedState savedState = savedStates.get(position);
            if (savedState != null) {
                fragment.setInitialSavedState(savedState);
            }
        }
        // Pads with nulls so that set(position) below does not go out of bounds.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden. setPrimaryItem turns the shown page on.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        FragmentState<T> fragmentState = new FragmentState<>(fragment, getItemAt(position), position);
        fragments.set(position, fragmentState);
        // Only queued here. The fragment is attached when finishUpdate commits.
        currentTransaction.add(container.getId(), fragment);
        return fragmentState;
    }

    abstract boolean isSameItem(T item1, T item2);

    abstract T getItemAt(int position);

    // Current position of the item, negative when it is no longer present.
    abstract int indexOfItem(T item);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        @SuppressWarnings("unchecked")
        FragmentState<T> fragmentState = (FragmentState<T>) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // State can only be saved from an added fragment. Otherwise null is stored, so an older
        // state is not applied later to this position.
        savedStates.set(position, fragmentState.fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragmentState.fragment) : null);
        fragments.set(position, null);
        currentTransaction.remove(fragmentState.fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        dirty = true;
        @SuppressWarnings("unchecked")
        FragmentState<T> fragmentState = (FragmentState<T>) object;
        // FragmentState does not override equals, so this finds the exact record object. Records
        // that were already destroyed are not found and report -1.
        int index = fragments.indexOf(fragmentState);
        // -1: position unchanged, -2: item no longer present
        int result = -1;
        if (index >= 0) {
            T item = fragmentState.item;
            // A page whose item now sits elsewhere reports its new position; one whose item is gone
            // reports -2, so the pager drops it. The same value is stored for compactFragments.
            if (isSameItem(item, getItemAt(index))) {
                return -1;
            }
            FragmentState<T> current = fragments.get(index);
            int newPosition = indexOfItem(item);
            if (newPosition < 0) {
                newPosition = -2;
            }
            result = newPosition;
            if (current != null) {
                current.position = newPosition;
            }
        }
        return result;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                  Object object) {
        @SuppressWarnings("unchecked")
        FragmentState<T> fragmentState = (FragmentState<T>) object;
        if (fragmentState == null) return;
        Fragment fragment = fragmentState.fragment;
        // Switching the primary page turns the old one's menu and visible hint off before turning
        // the new one's on.
        if (fragment != currentPrimary) {
            if (currentPrimary != null) {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Commits at once so the fragments' views exist when the pager matches pages to views.
            // State loss is allowed, so a commit after state saving does not throw.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        FragmentState<T> fragmentState = (FragmentState<T>) object;
        // A page owns a view only if it is that exact view, compared by identity.
        return fragmentState.fragment.getView() == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // During super the pager calls getItemPosition for each page, so the new positions and the
        // dirty flag are set before the list is compacted.
        compactFragments();
    }
    /**
     * Compact the "fragments" array to remove
     * empty space left by invalid items.
     */
    private void compactFragments(){
        if(!dirty){
            return;
        }
        dirty=false;
        // Builds a list of the same length, then puts each record at its recorded position,
        // growing the list when a record moved past the end. Records marked -2 are left out.
        ArrayList<FragmentState<T>> source = new ArrayList<>(fragments.size());
        for(int i=0;i<fragments.size();i++){
            source.add(null);
        }
        for(FragmentState<T> state:fragments){
            if(state!=null&&state.position>=0){
                while(source.size()<=state.position){
                    source.add(null);
                }
                source.set(state.position,state);
            }
        }
        fragments = source;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // The Bundle holds "states" for saved states plus one "f<index>" entry for each added
        // fragment. It is null when there is nothing to save.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) != null) {
                Fragment fragment = fragments.get(i).fragment;
                if (fragment != null && fragment.isAdded()) {
                    if (state == null) {
                        state = new Bundle();
                    }
                    String key = "f" + i;
                    fragmentManager.putFragment(state, key, fragment);
                }
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only fragment entries start with "f". The "states" key does not, so it is
                // skipped.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        f.setMenuVisibility(false);
                        // The record takes the item now at that index, so the data must already be
                        // loaded when restoreState runs.
                        FragmentState<T> fragmentState = new FragmentState<>(f,getItemAt(index),index);
                        fragments.set(index, fragmentState);
                    }
                }
            }
        }
    }
    /**
     * The object the pager holds for each page. position is updated by getItemPosition and read by
     * instantiateItem and compactFragments.
     */
    static class FragmentState<D>{
        Fragment fragment;
        D item;
        int position;

        public FragmentState(Fragment fragment, D item, int position) {
            this.fragment = fragment;
            this.item = item;
            this.position = position;
        }
    }
}
