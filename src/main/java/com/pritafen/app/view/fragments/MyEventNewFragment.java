/*
 * Puts two event pages in a ViewPager whose tabs show their titles, with the pages held by this
 * fragment's child fragment manager. EventsPagerAdapter makes a new page in getItem and records
 * each page the pager displays, new or restored, in its pages array. backButtonPressed looks up
 * the page at the pager's current position and passes Back to it when it implements
 * ManageBackpressInMyEventsListener; otherwise it finishes the activity.
 */
package com.pritafen.app.view.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pritafen.app.R;
import com.pritafen.app.util.ManageBackpressInMyEventsListener;

/**
 * My Events hub: an "Attending" tab (AttendingEventFragment) and a "Created" tab
 * (CreatedEventFragment). Back is handed to the page on display.
 */
public class MyEventNewFragment extends BaseFragment implements ManageBackpressInMyEventsListener {

    TabLayout tabsBlockAccount;
    ViewPager vpgrBlockAccount;

    private Unbinder unbinder;
    private EventsPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_my_event_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragment manager: the pages belong to this fragment, not to the activity.
        pagerAdapter = new EventsPagerAdapter(getChildFragmentManager());
        vpgrBlockAccount.setAdapter(pagerAdapter);
        // The tab labels come from getPageTitle.
        tabsBlockAccount.setupWithViewPager(vpgrBlockAccount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void backButtonPressed() {
        // A page that has not been instantiated is still null here; it fails instanceof, and the
        // activity finishes as it would for a page without its own back handling.
        Fragment page = pagerAdapter.pages[vpgrBlockAccount.getCurrentItem()];
        if (page instanceof ManageBackpressInMyEventsListener) {
            ((ManageBackpressInMyEventsListener) page).backButtonPressed();
        } else {
            getActivity().finish();
        }
    }

    static class EventsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order fixes the positions, Attending at 0 and Created at 1, and getCount and the
         * pages array follow this length.
         */
        private static final String[] TITLES = {"Attending", "Created"};
        /**
         * The page instances as the ViewPager shows them; the fragment manager may hand back
         * restored instances instead of new ones from getItem.
         */
        final Fragment[] pages = new Fragment[TITLES.length];

        EventsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the Created page.
            return position == 0 ? AttendingEventFragment.getInstance() : CreatedEventFragment.getInstance();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Runs for both new and restored pages, so pages is filled either way.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            pages[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
