// Stand-in for the coloring library's TouchImageView (com.infocombinat.coloringlib), which no registry
// serves: the ImageView that a page is shown in, fitted to the view.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
