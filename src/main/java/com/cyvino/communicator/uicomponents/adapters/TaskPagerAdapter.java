/*
 * Hands out the given fragments by position, so the tab order is the list order.
 */
package com.cyvino.communicator.uicomponents.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a form screen: one fragment per tab, in the given order.
 */
public class TaskPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public TaskPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        // Only the visible page is resumed; the other pages stay no further than started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the given instances themselves, not new ones.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
