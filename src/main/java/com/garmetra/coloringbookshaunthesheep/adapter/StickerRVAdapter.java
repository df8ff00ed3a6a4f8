/*
 * Shows one sticker image per asset path in a RecyclerView, and a tap on an item plays the click
 * sound and adds that image as a new sticker to the shared StickerView. The path list and the
 * StickerView are handed in by the caller and kept for the adapter's life. The item layout's root
 * view is used directly as the ImageView.
 */
package com.garmetra.coloringbookshaunthesheep.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garmetra.coloringbookshaunthesheep.R;
import com.garmetra.coloringbookshaunthesheep.util.Common;
import com.infocombinat.coloringlib.Sound;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import java.util.ArrayList;

/** The sticker list: each item shows its asset sticker, and a tap adds it to the StickerView. */
public class StickerRVAdapter extends RecyclerView.Adapter<StickerRVAdapter.ViewHolder> {
    /**
     * Asset paths in display order; its size is the item count, and position N shows paths.get(N).
     */
    private final ArrayList<String> paths;
    private final StickerView stickerView;

    public StickerRVAdapter(ArrayList<String> paths, StickerView stickerView) {
        this.paths = paths;
        this.stickerView = stickerView;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The bitmap is decoded from assets each time a holder is bound, so scrolling back to an
        // item decodes it again; it is null when the asset is missing or can't be decoded.
        final Bitmap bitmap = Common.loadBitmapImageFromAsset(holder.itemView.getContext(), paths.get(position));
        ((ImageView) holder.itemView).setImageBitmap(bitmap);
        // The listener is set anew on every bind so that it captures the bitmap of the position
        // now shown, not of an earlier one the holder was recycled from.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Sound.playSound(Sound.SoundType.CLICK);
                // Each tap wraps the same bitmap in a new drawable and sticker, so tapping one
                // item twice adds two stickers.
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(view.getResources(), bitmap)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
