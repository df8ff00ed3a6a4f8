// Stand-in for the coloring library, which no registry serves: the palette, colours used last first.
package com.infocombinat.coloringlib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SelectionPalette extends RecyclerView.Adapter<SelectionPalette.ViewHolder> {

    /** GLITTER: fills paint with glitter while the glitter button is on. */
    public enum TypeAdapterRV { GLITTER }

    final TypeAdapterRV type;
    private final ColoringActivityLib activity;
    private final Coloring coloring;
    private final List<Integer> colors;
    private final int itemLayout;

    SelectionPalette(ColoringActivityLib activity, Coloring coloring, List<Integer> colors, int itemLayout, TypeAdapterRV type) {
        this.activity = activity;
        this.coloring = coloring;
        this.colors = colors;
        this.itemLayout = itemLayout;
        this.type = type;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        view.getLayoutParams().width = parent.getWidth() * activity.getPalettePagesCount() / colors.size();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final int color = position < coloring.history.size()
                ? coloring.history.get(position) : colors.get(position - coloring.history.size());
        holder.itemView.setBackgroundColor(color);
        if (color == coloring.color) {
            activity.markColorButtonActive(holder.itemView);
        } else {
            activity.markColorButtonInactive(holder.itemView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onPaletteClick(view, color);
            }
        });
    }

    @Override
    public int getItemCount() {
        return coloring.history.size() + colors.size();
    }
}
