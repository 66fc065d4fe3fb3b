/*
 * Shows one filter's values as rows, each with a title and a switch. Chosen values go into a
 * static list shared by every instance of this adapter. Binding a row sets its switch from the
 * value's selected flag, then attaches a listener that writes the new state back and adds or
 * removes matching SelectedFilters entries. Callers read or empty the shared list through the two
 * static methods, so selections outlive the adapter that made them.
 */
package com.gallerex.android.webview.directory;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterValuesAdapter extends RecyclerView.Adapter<FilterValuesAdapter.SubItemViewHolder> {
    private List<FilterValues> subItemList;
    // This will hold all of the checked (selected) filters
    public static ArrayList<SelectedFilters> selectedFiltersList = new ArrayList<>();
    Context context;

    private static final String TAG = "FilterRV";
    public HashMap<String, String> selectedSubItemTitles = new HashMap<>();
    public List<String> testStuff;
    private SparseBooleanArray mCheckedItems = new SparseBooleanArray();

    //Constructor
    FilterValuesAdapter(List<FilterValues> subItemList) {
        // Stores the caller's list without copying, so switch toggles, delete and
        // clearSubItemsList all change that same list. A parent row that is bound again later
        // reads the selected flags back from it.
        this.subItemList = subItemList;

    }
    public void clearSubItemsList() {
        subItemList.clear();
        notifyDataSetChanged();
    }

    public void setList(List<FilterValues> listSearch) {
        subItemList = listSearch;
        notifyItemRangeChanged(0,listSearch.size());
    }

    /**
     * position must be inside the list, or remove throws IndexOutOfBoundsException; the removal
     * notice lets the view animate the row out.
     */
    public void delete(int position) {
        subItemList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * listsize must not exceed the list's size, or get throws. Only the model flags change here,
     * so switches already on screen keep their state until they are bound again.
     */
    public void unselectAll(int listsize) {
        for(int i = 0; i < listsize; i++) {
            subItemList.get(i).setSelected(false);
        }
    }

    @Override
    public SubItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new SubItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_filtervalues, parent, false));
    }

    @Override
    public void onBindViewHolder(final SubItemViewHolder subItemViewHolder, int position) {
        final FilterValues filterValues = subItemList.get(position);
        subItemViewHolder.tvSubItemTitle.setText(filterValues.getSubItemTitle());
        //the next two lines are needed to properly initialize the switch (false)
        subItemViewHolder.mySwitch.setOnCheckedChangeListener(null);
        subItemViewHolder.mySwitch.setChecked(subItemList.get(position).isSelected());
        
        subItemViewHolder.mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int positionAgain = subItemViewHolder.getAdapterPosition();
                subItemList.get(subItemViewHolder.getAdapterPosition()).setSelected(isChecked);
                // A selection is recorded under its main title in selectedSubItemTitles, which
                // holds one value per main title: choosing "Small" and then "Large" under "Size"
                // leaves only "Large".
                if (subItemList.get(subItemViewHolder.getAdapterPosition()).isSelected() == true) { //if switch is pressed
                    //make sure that the subItem hasnt already been added
                    if (!selectedFiltersList.contains(subItemList.get(positionAgain).getSubItemTitle()) &&
                            !selectedFiltersList.contains(subItemList.get(positionAgain).getMainItemTitle()))
                    {
                        //Add the MainItemTitles and SubItemTitles that the user selected
                        selectedSubItemTitles.put(subItemList.get(positionAgain).getMainItemTitle(), subItemList.get(positionAgain).getSubItemTitle());
                        //Add Filters by creating SelectedFilter objects that user selected
                        selectedFiltersList.add(new SelectedFilters(
                                subItemList.get(positionAgain).getFilterKeyName(),
                                subItemList.get(positionAgain).getMainItemTitle(),
                                subItemList.get(positionAgain).getSubItemTitle(),
                                subItemList.get(positionAgain).isSelected()));
                    }
                }
                else if (subItemList.get(subItemViewHolder.getAdapterPosition()).isSelected() == false) {
                    //remove the selected filters whose key and SubItemTitle match the unselected item
                    for (int i = 0; i < selectedFiltersList.size(); i++) {
                        // Entries match on sub item title and filter key, not on main title. With
                        // entries (k1,Red), (k2,Red), (k1,Red), unselecting k1/Red removes index
                        // 0, steps back to check the new index 0 (k2), then removes the k1 entry
                        // now at index 1. selectedSubItemTitles is left unchanged.
                        if (subItemList.get(positionAgain).getSubItemTitle().equals(
                            selectedFiltersList.get(i).getSubItemTitle())
                            && subItemList.get(positionAgain).getFilterKeyName().equals(
                            selectedFiltersList.get(i).getFilterKeyName())) {

                            Log.d(TAG, "!!!!! Unselected " + subItemList.get(positionAgain).getSubItemTitle());
                            Log.d(TAG, "!!!!! selectedFiltersList size = " + selectedFiltersList.size());
                            selectedFiltersList.remove(i);
                            // The next entry now sits at i, so it is checked too.
                            i--;
                            Log.d(TAG, "!!!!! selectedFiltersList size = " + selectedFiltersList.size());
                        }
                    }
                }


            }
        });
    }

    /**
     * Returns the shared static list itself, not a copy, so changes made by the caller are seen by
     * every adapter.
     */
    public static ArrayList<SelectedFilters> getSelectedFiltersList() {
        Log.d(TAG, "!!!!! drawer closed - selectedFilteredList size() = " + selectedFiltersList.size());
        Log.d(TAG, "!!!!! Xselectedfilters size = " + selectedFiltersList.size());
        return selectedFiltersList;
    }
    /**
     * Empties the shared list for every instance; the selected flags on FilterValues items are
     * untouched, so switches bound later still show as on.
     */
    public static void clearSelectedFiltersList() {
        Log.d(TAG, "!!!!! clearing selectedFiltersList");
        selectedFiltersList.clear();
        Log.d(TAG, "!!!!! Xselectedfilters size = " + selectedFiltersList.size());
    }
    @Override
    public int getItemCount() {
        return subItemList.size();
    }

    class SubItemViewHolder extends RecyclerView.ViewHolder {
        // Variables to instantiate
        TextView tvSubItemTitle;
        Switch mySwitch;

        // Instantiated values of the variables that are assigned to texts and buttons here
        SubItemViewHolder(View itemView) {
            super(itemView);
            tvSubItemTitle = (TextView) itemView.findViewById(R.id.filterValues);
            mySwitch = (Switch) itemView.findViewById(R.id.switch1);
        }
    }
}
