package com.jalnebex.huilinwj.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that represents each page as a {@link Fragment} that is
 * persistently kept in the fragment manager as long as the user can return
 * to the page. Pages that are destroyed are only detached, so their fragment
 * instances stay in memory.
 *
 * <p>The host ViewPager must have a valid ID set.</p>
 */
public abstract class PagerFragmentAdapter extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager fragmentManager;
    private FragmentTransaction transaction = null;
    private Fragment currentFragment = null;
    
    /**
     * @param fm The {@link android.support.v4.app.FragmentManager} that will be used to
     * add and remove the fragments from the activity.
     */
    public PagerFragmentAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    	return;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages added or removed within one update share a single transaction, opened lazily here
        // and committed in the finish-update method.
        if (transaction == null)
            transaction = fragmentManager.beginTransaction();

        final long itemId = getItemId(position);
        // Do we already have this fragment?
        Fragment fragment = getFragment(container, position);
        // A fragment that is still in the manager is only reattached, so its state survives
        // instead of a new instance being built.
        if (fragment != null)
            transaction.attach(fragment);
        else {
            fragment = getItem(position);
            // The tag combines the container ID and the item ID, so the same fragment can be
            // looked up again later with getFragment.
            transaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current one starts hidden from the menu and from user visibility;
        // the set-primary method flips these flags when a page becomes current.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	if (transaction == null)
    		transaction = fragmentManager.beginTransaction();
        // Removed pages are detached rather than removed, so their fragments stay in the manager
        // and keep their memory.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    	final Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // The transaction is cleared after commit, so the next update opens a fresh one; the
            // manager call that follows runs the pending work straight away.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so the restore method below does nothing.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     *
     * <p>The default implementation returns the given position.
     * Subclasses should override this method if the positions of items can change.</p>
     *
     * @param position Position within this adapter
     * @return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        // Example: container ID 7 and item ID 2 give "android:switcher:7:2". Changing this format
        // would stop existing fragments from being found.
        return "android:switcher:" + viewId + ":" + id;
    }
    
    /**
     * Gets the fragment attached to a container at a position, if one has already been created.
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return The fragment for the requested position, if one has been created, null otherwise.
     */
    public Fragment getFragment(ViewGroup container, int position) {
        final long itemId = getItemId(position);
        final String name = makeFragmentName(container.getId(), itemId);
        return fragmentManager.findFragmentByTag(name);
    }
}
