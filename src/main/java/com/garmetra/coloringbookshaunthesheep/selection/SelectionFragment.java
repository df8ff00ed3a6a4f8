/*
 * Builds one pager page of four picture thumbnails and forwards taps to the host activity. The
 * page number arrives through the fragment arguments, and slot i on page p shows picture 4·p + i;
 * for example, page 2 slot 3 is picture 11. Each thumbnail is first loaded from a file in the
 * "bitmaps" directory, such as img_11m.png, and otherwise from the asset img_m/img_11m. A tap
 * reaches the host only if it implements SelectionFragmentCallback.
 */
package com.garmetra.coloringbookshaunthesheep.selection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.garmetra.coloringbookshaunthesheep.R;
import com.garmetra.coloringbookshaunthesheep.util.Common;
import com.infocombinat.coloringlib.ImageSaver;

public class SelectionFragment extends Fragment {

    /**
     * Thumbnail slots per page. The layout has to contain views imageView0 to imageView3 to match.
     */
    private static final int ITEMS_PER_PAGE = 4;
    private static final String IMG_M_FOLDER = "img_m/";

    /**
     * Stays 0 when no arguments were set, so that page shows pictures 0 to 3.
     */
    private int pageIndex;
    private SelectionFragmentCallback selectionFragmentCallback;

    /**
     * Stores the page under the key "pageI", which onCreate reads back.
     */
    static SelectionFragment newInstance(int pageIndex) {
        SelectionFragment selectionFragment = new SelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("pageI", pageIndex);
        selectionFragment.setArguments(arguments);
        return selectionFragment;
    }

    /**
     * Reads the page index from the fragment arguments.
     *
     * @param savedInstanceState Saved state information
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            pageIndex = getArguments().getInt("pageI");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the callback leaves the field null, and thumbnail taps
        // are then ignored.
        if (context instanceof SelectionFragmentCallback) {
            selectionFragmentCallback = (SelectionFragmentCallback) context;
        }
    }
    /**
     * Create method - create fragment view
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Saved state information
     *
     * @return Created fragment view (View)
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.selection_fragment, null);

        for (int i=0; i < ITEMS_PER_PAGE; i++){
            // Looks up each slot by its resource name, "imageView" plus i. A missing name makes
            // img null, and the next call throws.
            ImageView img = fragmentView
                    .findViewById(
                            getResources()
                                    .getIdentifier(
                                            "imageView"+i, "id", getActivity().getPackageName()
                                    )
                    );
            // Global picture index; final so the click listener can capture it.
            final int resI = (ITEMS_PER_PAGE * pageIndex) + i;
            img.setImageBitmap(loadBitmap(resI));

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectionFragmentCallback != null){
                        selectionFragmentCallback.onImageClick(resI);
                    }
                }
            });
        }

        return fragmentView;
    }

    /**
     * Prefers a saved bitmap and falls back to the bundled asset when load returns null. The
     * result can still be null if the asset loader also finds nothing.
     */
    private Bitmap loadBitmap(int resI){
        ImageSaver imageSaver = new ImageSaver(getActivity());
        String fileName = "img_" + resI + "m.png";
        Bitmap bitmap = imageSaver
                .setFileName(fileName)
                .setDirectoryName("bitmaps")
                .load();

        if(bitmap == null){
            String assetPath =  IMG_M_FOLDER + "img_" + resI + "m";
            bitmap = Common.loadBitmapImageFromAsset(getContext(), assetPath);
        }

        return bitmap;
    }
}
