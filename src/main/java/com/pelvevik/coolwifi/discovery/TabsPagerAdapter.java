/*
 * Supplies the two discovery pages: position 0 is a VideoListFragment and position 1 is a
 * GameListFragment, with titles taken from their static getTitle methods. Positions outside 0..1
 * get a blank Fragment and an empty title.
 */
package com.pelvevik.coolwifi.discovery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Weak cache per position. getItem(position) returns the same fragment while it is alive and builds
	 * a new one after it is collected.
	 */
	private final WeakReference<Fragment>[] fragmentRefs;

	@SuppressWarnings("unchecked")
	public TabsPagerAdapter(FragmentManager fm) {
		super(fm);
		// The array is sized from getCount (2) when the adapter is built; Array.newInstance is
		// used because Java cannot create a generic array directly.
		fragmentRefs = (WeakReference<Fragment>[]) Array.newInstance(WeakReference.class, getCount());
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (position >= 0 && position < getCount()) {
			if (fragmentRefs[position] != null) {
				fragment = fragmentRefs[position].get();
			}
			if (fragment == null) {
				if (position == 0) {
					fragment = new VideoListFragment();
				} else {
					fragment = new GameListFragment();
				}
				// Only fragments for valid positions are cached; the blank fallback below is
				// created fresh on every call.
				fragmentRefs[position] = new WeakReference<>(fragment);
			}
		} else {
			fragment = new Fragment();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence title = "";
		if (position >= 0 && position < getCount()) {
			if (position == 0) {
				title = VideoListFragment.getTitle();
			} else {
				title = GameListFragment.getTitle();
			}
		}
		return title;
	}

}
