/*
 * Abstract RecyclerView adapter for DocumentModel rows, which the screen subclasses to receive
 * clicks. Each bind loads the thumbnail with Glide and shows the title and formatted creation
 * time. The checkbox shows only while CreateDocToPdfActivity.isSelectionMode is set, checked from
 * the model's selected flag. A long press marks the row and calls onItemLongClick. Later taps
 * toggle the mark while selection mode is on, and otherwise go to onItemClick.
 */
package com.lorsaria.scannerandpdfgenerator.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsaria.scannerandpdfgenerator.R;
import com.lorsaria.scannerandpdfgenerator.activities.CreateDocToPdfActivity;
import com.lorsaria.scannerandpdfgenerator.roomdatabase.DocumentModel;
import com.lorsaria.scannerandpdfgenerator.utils.DateUtils;

import java.util.List;

/**
 * Document rows. Selection mode is the screen's static flag; the selected marks live on the
 * models, so the screen can read and clear them.
 */
public abstract class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {

    private final Context context;
    /**
     * Not copied: the adapter and the screen share this list, so the screen must follow any
     * removal with a notify call before the rows change.
     */
    private List<DocumentModel> documents;

    public DocumentAdapter(Context context, List<DocumentModel> documents) {
        this.context = context;
        this.documents = documents;
    }

    public abstract void onItemClick(int pos);

    public abstract void onItemLongClick(int pos);

    public abstract void onSelectionChanged(int pos, boolean isSelected);

    /**
     * The held list itself: the screen removes deleted documents from it.
     */
    public List<DocumentModel> getDocuments() {
        return documents;
    }

    /**
     * Replaces the list and redraws every row, for when the screen loads its documents anew.
     */
    public void setDocuments(List<DocumentModel> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_document, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DocumentModel doc = documents.get(position);
        // Glide cancels the earlier load on a recycled view, so a fast scroll does not leave a
        // stale thumbnail in the row.
        Glide.with(context).load(doc.getDocThumbNail()).into(holder.ivThumbnail);
        holder.tvTitle.setText(doc.getDocTitle());
        holder.tvDate.setText(DateUtils.formatDate(doc.getCreateTime()));
        holder.cbSelect.setVisibility(CreateDocToPdfActivity.isSelectionMode ? View.VISIBLE : View.GONE);
        // Set on every bind because holders are reused; otherwise a row would keep the check state
        // of the document it showed before.
        holder.cbSelect.setChecked(doc.getSelected());
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView tvTitle;
        TextView tvDate;
        CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
            cbSelect = itemView.findViewById(R.id.cbSelect);

            itemView.setOnLongClickListener(v -> {
                int pos = getAdapterPosition();
                // NO_POSITION occurs while the row is being removed or before layout catches up
                // with a data change. The press is then ignored, and false leaves it unconsumed.
                if (pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                documents.get(pos).setSelected(true);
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
                // For example, in selection mode a tap on the selected row at position 2 clears
                // its mark, redraws only that row and reports (2, false).
                if (CreateDocToPdfActivity.isSelectionMode) {
                    boolean selected = !documents.get(pos).getSelected();
                    documents.get(pos).setSelected(selected);
                    notifyItemChanged(pos);
                    onSelectionChanged(pos, selected);
                } else {
                    onItemClick(pos);
                }
            });
        }
    }
}
