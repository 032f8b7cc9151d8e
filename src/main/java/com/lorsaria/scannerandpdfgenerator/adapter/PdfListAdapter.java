/*
 * Abstract RecyclerView adapter for saved PDF rows, which AllPdfViewActivity subclasses. Each
 * DocSelection's name holds the file's absolute path, and the row shows only its last segment. The
 * checkbox appears while AllPdfViewActivity.selectionMode is set and mirrors the item's selected
 * flag. A long press selects the row and calls onItemLongClick. A tap toggles the mark in
 * selection mode, and otherwise calls onItemClick.
 */
package com.lorsaria.scannerandpdfgenerator.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.activities.AllPdfViewActivity;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocSelection;

import java.io.File;
import java.util.List;

/**
 * PDF file rows; each item's name is the file's absolute path. Selection works as in
 * DocumentAdapter, driven by AllPdfViewActivity.selectionMode.
 */
public abstract class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Final, but shared with the screen, which may add or remove items and must then call a notify
     * method itself.
     */
    private final List<DocSelection> items;

    public PdfListAdapter(Context context, List<DocSelection> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onItemClick(int position);

    public abstract void onItemLongClick(int position);

    public abstract void onSelectionChanged(int position, boolean checked);

    /**
     * The held list itself: the screen takes it as its own during selection.
     */
    public List<DocSelection> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DocSelection item = items.get(position);
        // For example, a name of /sdcard/Docs/report.pdf shows as report.pdf.
        holder.tvName.setText(new File(item.getName()).getName());
        holder.cbSelect.setVisibility(AllPdfViewActivity.selectionMode ? View.VISIBLE : View.GONE);
        // Set on every bind, since recycled holders keep the previous item's check state.
        holder.cbSelect.setChecked(item.getSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            cbSelect = itemView.findViewById(R.id.cbSelect);

            itemView.setOnLongClickListener(v -> {
                int pos = getAdapterPosition();
                // Ignored while the row has no adapter position, as during removal; false leaves
                // the press unconsumed.
                if (pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                // Marked before the callback, so the screen already counts this item as selected
                // when it enters selection mode.
                items.get(pos).setSelected(true);
                onItemLongClick(pos);
                // After the callback, so the rebind sees the selection flag the screen sets there.
                notifyDataSetChanged();
                return true;
            });
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (AllPdfViewActivity.selectionMode) {
                    boolean selected = !items.get(pos).getSelected();
                    items.get(pos).setSelected(selected);
                    notifyItemChanged(pos);
                    onSelectionChanged(pos, selected);
                } else {
                    onItemClick(pos);
                }
            });
        }
    }
}
