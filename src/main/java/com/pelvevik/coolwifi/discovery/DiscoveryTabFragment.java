/*
 * Builds the discovery screen by placing a MainActionBarView above the tabbed content that the
 * superclass creates, and fills the tab pager with a TabsPagerAdapter. A tab can be chosen with a
 * digit string, either from selectTabFlag when the pager becomes ready or from the hosting
 * activity's intent extra "key_tab_flag_to_select". The HomeView methods forward to the action bar
 * and do nothing until onCreateView has created it.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.fragment.DisconnectNoticeFragment;
import com.pelvevik.coolwifi.fragment.IntentHandler;
import com.pelvevik.coolwifi.home.HomeView;
import com.pelvevik.coolwifi.home.MainActionBarView;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class DiscoveryTabFragment extends DisconnectNoticeFragment implements IntentHandler, HomeView {

	public static final String TAG = "DiscoveryTabFragment";

	private static final boolean DEBUG = false;

	private TabsPagerAdapter pagerAdapter;

	private MainActionBarView actionBar;

	/**
	 * The flag is stored under the same key that handleIntent later reads from intents.
	 */
	public static DiscoveryTabFragment newInstance(String flag) {
		Bundle bundle = new Bundle();
		bundle.putString("key_tab_flag_to_select", flag);
		DiscoveryTabFragment fragment = new DiscoveryTabFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass view is built first and the tabs are set up before it is wrapped below
		// the action bar.
		View content = super.onCreateView(inflater, container, savedInstanceState);
		setupTabs();

		// stacks the action bar on top of the tab content
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		actionBar = new MainActionBarView(getActivity());
		layout.addView(actionBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.action_bar_height)));

		// A view that already has a parent cannot be added to another ViewGroup (addView throws
		// IllegalStateException), so it is detached first.
		if (content.getParent() instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) content.getParent();
			group.removeView(content);
		}
		layout.addView(content);
		return layout;
	}

	@Override
	protected void onTabLayoutReady(SlidingTabLayout tabLayout) {

	}

	@Override
	protected void onPagerReady(ViewPager pager) {
		// This can run more than once: the adapter is created only the first time, and later calls
		// just refresh it.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		} else {
			// With two pages, a limit of 1 keeps the page that is not shown alive as well.
			pager.setOffscreenPageLimit(1);
			pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
			pager.setAdapter(pagerAdapter);
		}
		// The digits-only check keeps Integer.valueOf from throwing on text; for example "1"
		// selects the second tab. Clearing the flag stops a later onPagerReady from selecting it
		// again.
		if (!TextUtils.isEmpty(selectTabFlag) && TextUtils.isDigitsOnly(selectTabFlag)) {
			selectTab(Integer.valueOf(selectTabFlag).intValue());
			selectTabFlag = "";
		}
	}

	@Override
	public boolean handleIntent(Intent intent) {
		boolean handled = false;
		if (intent != null) {
			String flag = intent.getStringExtra("key_tab_flag_to_select");
			if (!TextUtils.isEmpty(flag) && TextUtils.isDigitsOnly(flag)) {
				// The extra is removed before selecting, so handling the same intent again (for
				// example the launch intent in onActivityCreated) does not select the tab a second
				// time.
				intent.removeExtra("key_tab_flag_to_select");
				handled = selectTab(Integer.valueOf(flag).intValue());
			}
		}
		return handled;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Applies any tab selection carried by the intent that started the activity.
		handleIntent(getActivity().getIntent());
	}

	@Override
	public void setConnecting(boolean connecting) {
		// actionBar stays null until onCreateView runs, so calls made before then are ignored.
		if (actionBar != null) {
			actionBar.setNoticeTipping(connecting);
		}
	}

	@Override
	public void setShowing(boolean visible) {
		if (actionBar != null) {
			actionBar.setMenuTipping(visible);
		}
	}

	@Override
	public void reset() {
		if (actionBar != null) {
			actionBar.dismissMenu();
		}
	}

	@Override
	public void setLeftClickListener(View.OnClickListener listener) {
		if (actionBar != null) {
			actionBar.setOnEventButtonClickListener(listener);
		}
	}

	@Override
	public void setRightClickListener(View.OnClickListener listener) {
		if (actionBar != null) {
			actionBar.setOnFeedbackMenuClickListener(listener);
		}
	}

}
