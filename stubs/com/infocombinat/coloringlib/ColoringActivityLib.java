// Stand-in for the coloring library, which no registry serves: the coloring screen's base. It shows
// picture picI, fills the tapped region or takes its colour (dropper), and saves the page after a fill.
package com.infocombinat.coloringlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ColoringActivityLib extends AppCompatActivity {
    private static final String SAVE_FOLDER = "bitmaps";

    protected int picI;
    protected Coloring coloring = new Coloring();
    protected ImageButton colorPickerButton;
    protected ImageButton colorDropperButton;
    protected ImageButton glitterButton;

    private List<Sound.SoundType> sounds = new ArrayList<>();
    private TouchImageView coloringView;
    private RecyclerView recyclerView;
    private int itemLayout;
    private SelectionPalette palette;

    protected abstract void markColorButtonActive(View view);

    protected abstract void markColorButtonInactive(View view);

    protected abstract void markColorDropperActive(View view);

    protected abstract void markColorDropperInactive(View view);

    protected abstract void markGlitterActive(View view);

    protected abstract void markGlitterInactive(View view);

    protected abstract SelectionPalette.TypeAdapterRV getRvAdapter();

    protected abstract int getBlackColorBound();

    protected abstract void UpdateView();

    protected abstract int getPalettePagesCount();

    protected abstract int getColorHistNum();

    public abstract void setColorPickerButton(View view);

    public abstract void setColorDropperButton(View view);

    public abstract void setGlitterButton(View view);

    public void setSound(List<Sound.SoundType> sounds) {
        this.sounds = sounds;
    }

    public void setColoringView(TouchImageView view) {
        coloringView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    onPageTap(event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    public void setLayoutTouchImage(int top, int bottom, int left, int right) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coloringView.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        coloringView.setLayoutParams(params);
    }

    public void setResourcesRecyclerView(RecyclerView recyclerView, int itemLayout) {
        this.recyclerView = recyclerView;
        this.itemLayout = itemLayout;
    }

    public void initRV(Coloring coloring, List<Integer> colors, int count) {
        coloring.color = colors.get(0);
        palette = new SelectionPalette(this, coloring, colors.subList(0, count), itemLayout, getRvAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(palette);
    }

    public void loadImage() {
        Bitmap bitmap = new ImageSaver(this).setFileName("img_" + picI + ".png").setDirectoryName(SAVE_FOLDER).load();
        if (bitmap == null) {
            try (InputStream stream = getAssets().open("img/img_" + picI)) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                Log.e("ColoringActivityLib", "no page " + picI, e);
                return;
            }
        }
        coloring.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        coloringView.setImageBitmap(coloring.bitmap);
        UpdateView();
    }

    public void colorDropperClick(View view) {
        playSounds();
        setColorDropperButton(view);
        coloring.dropper = !coloring.dropper;
        if (coloring.dropper) {
            markColorDropperActive(colorDropperButton);
        } else {
            markColorDropperInactive(colorDropperButton);
        }
    }

    public void glitterClick(View view) {
        playSounds();
        setGlitterButton(view);
        coloring.glitter = !coloring.glitter;
        if (coloring.glitter) {
            markGlitterActive(glitterButton);
        } else {
            markGlitterInactive(glitterButton);
        }
    }

    void onPaletteClick(View view, int color) {
        playSounds();
        if (colorPickerButton != null) {
            markColorButtonInactive(colorPickerButton);
        }
        setColorPickerButton(view);
        markColorButtonActive(colorPickerButton);
        coloring.color = color;
        palette.notifyDataSetChanged();
    }

    private void playSounds() {
        for (Sound.SoundType type : sounds) {
            Sound.playSound(type);
        }
    }

    private void onPageTap(float x, float y) {
        float[] point = {x - coloringView.getPaddingLeft(), y - coloringView.getPaddingTop()};
        Matrix inverse = new Matrix();
        coloringView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        int px = (int) point[0];
        int py = (int) point[1];
        Bitmap bitmap = coloring.bitmap;
        if (bitmap == null || px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight()) {
            return;
        }
        if (coloring.dropper) {
            coloring.color = bitmap.getPixel(px, py);
            coloring.dropper = false;
            markColorDropperInactive(colorDropperButton);
        } else if (coloring.fill(px, py, getBlackColorBound(),
                coloring.glitter && palette.type == SelectionPalette.TypeAdapterRV.GLITTER)) {
            coloring.use(getColorHistNum());
            palette.notifyDataSetChanged();
            coloringView.invalidate();
            UpdateView();
            ImageSaver saver = new ImageSaver(this).setDirectoryName(SAVE_FOLDER);
            saver.setFileName("img_" + picI + ".png").save(bitmap);
            saver.setFileName("img_" + picI + "m.png")
                    .save(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true));
        }
    }
}
