/*
 * Shows a list of tag strings in a RecyclerView. onCreateViewHolder builds each row as a plain
 * TextView in code, and onBindViewHolder only changes its text, so any holder can be reused for
 * any position.
 */
package com.gb.laprensa.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Muestra las etiquetas de una nota, cada una en un TextView creado en código.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> tags;

    public DataAdapter(Context context, ArrayList<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView txtTag = new TextView(context);
        // Converts 4dp to pixels for this screen. At a density of 2.0 this gives 8px, so the
        // margins are 8px and the padding is 16px left and right and 8px top and bottom.
        int margen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margen, margen, margen, margen);
        txtTag.setLayoutParams(params);
        txtTag.setPadding(margen * 2, margen, margen * 2, margen);
        txtTag.setBackgroundColor(0xFFEEEEEE);
        return new ViewHolder(txtTag);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The adapter holds the caller's list itself. The list is read again at each bind and each
        // count, so the caller must notify the adapter after changing the list.
        holder.txtTag.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTag;

        ViewHolder(TextView txtTag) {
            super(txtTag);
            this.txtTag = txtTag;
        }
    }
}
