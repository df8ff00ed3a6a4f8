/*
 * Supplies the selection pager's pages: positions 0 to PAGES_N - 2 get a SelectionFragment for
 * that page index, and the last position gets SelectionFragmentLast. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
 */
package com.garmetra.coloringbookshaunthesheep.selection;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SelectionPagerAdapter extends FragmentStatePagerAdapter {
    public SelectionPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With PAGES_N = 12, only position 11 takes this branch.
        if(position == (SelectionActivity.PAGES_N - 1)){
            return SelectionFragmentLast.newInstance();
        }

        return SelectionFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Количество страниц
        return SelectionActivity.PAGES_N;
    }
}
