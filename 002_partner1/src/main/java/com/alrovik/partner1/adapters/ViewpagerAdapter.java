/*
 * Holds fragments and their tab titles in two parallel lists that addFragment fills together, so
 * index i of one always matches index i of the other. The pager then asks for the page count, each
 * page's fragment and its title by that same index.
 */
package com.alrovik.partner1.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments, each with the title its tab shows, in the order they were added.
 */
public class ViewpagerAdapter extends FragmentPagerAdapter {
    /**
     * Page order is insertion order, and getItem hands back these same instances rather than
     * creating new ones.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewpagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
