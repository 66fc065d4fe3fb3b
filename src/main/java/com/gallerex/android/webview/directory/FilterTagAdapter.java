package com.gallerex.android.webview.directory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.R;
import com.gallerex.android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates recycler view that fills in tags for the filter drawer panel
 */

public class FilterTagAdapter extends RecyclerView.Adapter<FilterTagAdapter.ViewHolder> {
    private static final String TAG = "FilterTagAdapter";

    private boolean filterMode = false;
    private List<Tag> mItems = new ArrayList<>();
    /**
     * Selected tags keyed by tag key, so a key is selected at most once; onBindViewHolder reads
     * this to draw each button's selected state.
     */
    private Map<String, Tag> selectedTagsMap = new HashMap<>();

    onItemClickListener mItemClickListener;
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public boolean isFilterMode() {
        return filterMode;
    }

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Selecting a key that is already selected replaces the stored tag for that key.
     */
    public void addSelectedTag(Tag tag) {
        if (selectedTagsMap != null) {
            selectedTagsMap.put(tag.getKey(), tag);
        }
    }

    /**
     * Only requested tags whose key matches a current item, ignoring case, are added, as that item
     * under its own key, so call this after updateListItems. A key already selected keeps its
     * existing entry. Each requested tag is checked against every item.
     */
    public void addDefaultSelections(List<Tag> filterTagList) {
        for (Tag requestedDefaultTag : filterTagList) {
            for (Tag tag : mItems) {
                if (tag.getKey().equalsIgnoreCase(requestedDefaultTag.getKey())) {
                    if (!selectedTagsMap.containsKey(tag.getKey())) {
                        selectedTagsMap.put(tag.getKey(), tag);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the clicked button's state is toggled in onClick.
     */
    public void removeSelectedTag(Tag tag) {
        if (selectedTagsMap != null) {
            selectedTagsMap.remove(tag.getKey());
        }
    }

    public int selectedTagsCount() {
        return (selectedTagsMap == null)?0:selectedTagsMap.size();
    }

    /**
     * Returns the live map, so changes made through it show on the next bind.
     */
    public Map<String, Tag> getSelectedTagsMap() {
        return selectedTagsMap;
    }

    /**
     * Does not refresh the list; call notifyDataSetChanged to redraw the buttons as unselected.
     */
    public void clearAllSelections() {
        if(selectedTagsMap != null) {
            selectedTagsMap.clear();
        }
    }

    /**
     * Copied, so later changes to the caller's list leave the adapter's items unchanged.
     * Selections are kept across the swap.
     */
    public void updateListItems(List<Tag> newEventsList) {
        // set new items in list
        mItems = new ArrayList<>(newEventsList);

        // update recycler view
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public Tag getItem(int position) {
        return mItems.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_tag_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // Get the current tag
        final Tag tag = mItems.get(position);
        final String label = tag.getLabel();

        if (label != null && !TextUtils.isEmpty(label)) {
            viewHolder.tagButton.setText(label);
        } else {
            // A recycled button still carries the previous row's label.
            viewHolder.tagButton.setText("");
        }

        // Both branches are needed because a recycled button still carries the previous row's
        // selected state.
        if (selectedTagsMap.containsKey(tag.getKey())) {
            viewHolder.tagButton.setSelected(true);
        } else {
            viewHolder.tagButton.setSelected(false);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // The class to hold a tag button and use it
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.filter_tag_item)
        Button tagButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Both the row and its button get the same listener, so a click on either goes through
            // onClick.
            itemView.setOnClickListener(this);
            tagButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "item on click");
            // A click that arrives after a data change, before the next layout, has no row.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Tag item = getItem(getAdapterPosition());

            Log.d(TAG, "Clicked Tag: " + item.toString());

            if (filterMode) { // Process clicks on tag buttons for filtering the event
                // The state before the toggle decides the change: a selected button is removed, an
                // unselected one added.
                if (v.isSelected()) {
                    removeSelectedTag(item); // Remove item from the filtered items list
                } else {
                    addSelectedTag(item); // Add item to the filtered items list
                }
            }
            // Toggled in every mode, so outside filter mode the button changes state without
            // touching the selected map.
            v.setSelected(!v.isSelected());

            if (mItemClickListener != null) {
                // The listener sees the view after its state has flipped.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
