package com.gallerex.android.webview.directory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;

import java.util.List;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ItemViewHolder> {
    //Variable to instantiate
    private List<Filters> itemList;
    // shared by all nested sub item recycler views
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    //Constructor
    FiltersAdapter(List<Filters> itemList) {
        this.itemList = itemList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creates the view and assigns to itemViewHolder object
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.recyclerview_filter, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        // Each bind creates a new layout manager and sub item adapter. Switch states come from
        // each FilterValues item's own flag and the static selected list, so they survive
        // rebinding.
        Filters filters = itemList.get(position); //represents filter
        // Tell us what we're putting in the text views
        itemViewHolder.tvItemTitle.setText(filters.getItemTitle());

        // Does the following to process RecyclerView within RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                itemViewHolder.rvSubItem.getContext(),
                LinearLayoutManager.VERTICAL,
                false);

        // prefetch as many rows as there are sub items
        layoutManager.setInitialPrefetchItemCount(filters.getSubItemList().size());

        // create a sub item recycler view adapter
        FilterValuesAdapter subItemAdapter = new FilterValuesAdapter(filters.getSubItemList());
        itemViewHolder.rvSubItem.setLayoutManager(layoutManager);

        // set sub item adapter for sub item recycler view
        itemViewHolder.rvSubItem.setAdapter(subItemAdapter);
        itemViewHolder.rvSubItem.setRecycledViewPool(viewPool);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        //Variables that represent the associated main items
        TextView tvItemTitle;
        RecyclerView rvSubItem;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvItemTitle = (TextView) itemView.findViewById(R.id.filterName);
            rvSubItem = (RecyclerView) itemView.findViewById(R.id.filtervalues_recyclerview);
        }
    }
}
