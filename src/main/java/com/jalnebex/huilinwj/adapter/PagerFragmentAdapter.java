package com.jalnebex.huilinwj.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.al;
import android.support.v4.app.z;
import android.support.v4.view.ak;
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
public abstract class PagerFragmentAdapter extends ak {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final z fragmentManager;
    private al transaction = null;
    private Fragment currentFragment = null;
    
    /**
     * @param fm The {@link android.support.v4.app.z} that will be used to
     * add and remove the fragments from the activity.
     */
    public PagerFragmentAdapter(z fm) {
        fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void a(ViewGroup container) {
    	return;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // Pages added or removed within one update share a single transaction, opened lazily here
        // and committed in the finish-update method.
        if (transaction == null)
            transaction = fragmentManager.a();

        final long itemId = getItemId(position);
        // Do we already have this fragment?
        Fragment fragment = getFragment(container, position);
        // A fragment that is still in the manager is only reattached, so its state survives
        // instead of a new instance being built.
        if (fragment != null)
            transaction.c(fragment);
        else {
            fragment = getItem(position);
            // The tag combines the container ID and the item ID, so the same fragment can be
            // looked up again later with getFragment.
            transaction.a(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
        }
        // Every page except the current one starts hidden from the menu and from user visibility;
        // the set-primary method flips these flags when a page becomes current.
        if (fragment != currentFragment) {
            fragment.g(false);
            fragment.h(false);
        }

        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
    	if (transaction == null)
    		transaction = fragmentManager.a();
        // Removed pages are detached rather than removed, so their fragments stay in the manager
        // and keep their memory.
        transaction.b((Fragment) object);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
    	final Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.g(false);
                currentFragment.h(false);
            }
            if (fragment != null) {
                fragment.g(true);
                fragment.h(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void b(ViewGroup container) {
        if (transaction != null) {
            // The transaction is cleared after commit, so the next update opens a fresh one; the
            // manager call that follows runs the pending work straight away.
            transaction.i();
            transaction = null;
            fragmentManager.c();
        }
    }

    @Override
    public boolean a(View view, Object object) {
        return ((Fragment) object).H() == view;
    }

    @Override
    public Parcelable a() {
        // No adapter state is saved, so the restore method below does nothing.
        return null;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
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
        return fragmentManager.a(name);
    }
}
