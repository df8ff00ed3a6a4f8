/*
 * Builds the final pager page, which only inflates a fixed layout; it has no picture slots,
 * arguments or callback, and SelectionPagerAdapter uses it at position PAGES_N - 1.
 */
package com.garmetra.coloringbookshaunthesheep.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garmetra.coloringbookshaunthesheep.R;

public class SelectionFragmentLast extends Fragment {

    static SelectionFragmentLast newInstance() {
        return new SelectionFragmentLast();
    }
    public SelectionFragmentLast(){
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selection_fragment_last, null);
    }
}
