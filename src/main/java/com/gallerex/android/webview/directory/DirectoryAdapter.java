/*
 * Feeds a RecyclerView with attendee rows and filters them by name. The full list is kept in
 * mItems and the shown list in filteredList; the constructor and updateListItems point both at the
 * same list, and the Filter later replaces only filteredList with matches taken from mItems.
 * Before that, each attendee gets a random opaque background color, stored per attendee id in
 * colorMap so it survives later updates, plus first-last and last-first names. sortOrderType
 * drives both the sort and which name onBindViewHolder shows, and row clicks report the adapter
 * position to the listener.
 */
package com.gallerex.android.webview.directory;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.util.Log;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.ViewHolder> implements Filterable {
  private static final String TAG = "DirectoryAdapter";

  private List<Attendee> mItems;
  private List<Attendee> filteredList;
  onItemClickListener mItemClickListener;

  /**
   * 0 sorts by first name and shows "First Last"; 1 sorts by last name and shows "Last, First".
   * Any other value leaves the order as it is, and rows show the first-last name.
   */
  private int sortOrderType = 1;
  /**
   * Keyed by attendee id, so an attendee seen again in updateListItems keeps its first color
   * instead of drawing a new one.
   */
  private Map<Integer, Integer> colorMap = new HashMap<>();
  private Set<String> avatarDownloads = new HashSet<>();

  public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
    this.mItemClickListener = mItemClickListener;
  }

  public DirectoryAdapter(List<Attendee> eventAttendeeArrayList) {
    int backgroundColor;

    for (Attendee attendee : eventAttendeeArrayList) {

      if (this.colorMap.containsKey(attendee.getEventAttendeeId())) {

        backgroundColor = this.colorMap.get(attendee.getEventAttendeeId());

      } else {
        Random generator = new Random();

        // random opaque color, remembered per attendee
        int r = generator.nextInt(256);
        int g = generator.nextInt(256);
        int b = generator.nextInt(256);
        // For example r=200, g=30, b=90 gives the packed color 0xFFC81E5A.
        backgroundColor = Color.argb(255, r, g, b);

        this.colorMap.put(attendee.getEventAttendeeId(), backgroundColor);
      }

      attendee.setBackgroundColor(backgroundColor);
      // set full name
      if (attendee.getFirstName() != null && attendee.getLastName() != null) {
        // Runs only when both names are set: first " Ann " and last "Lee" give fullName "Ann Lee"
        // and lastFirstName "Lee, Ann". With either name null, these fields keep their previous
        // values.
        attendee.setFullName(attendee.getFirstName().trim() + " " + attendee.getLastName().trim());
        attendee.setLastFirstName(attendee.getLastName().trim() + ", " + attendee.getFirstName().trim());
        attendee.setSubtitle(attendee.getSubtitle());
      }
    }

    // Both fields refer to the one list passed in, so the sorts below reorder the same list.
    // addData and clear also change the shown rows until a filter result replaces filteredList.
    this.mItems = eventAttendeeArrayList;
    this.filteredList = eventAttendeeArrayList;

    sortListFirstName(mItems);
    sortListFirstName(filteredList);
    // With the default sortOrderType 1 this re-sorts by last name; Collections.sort is stable, so
    // entries the last-name comparator treats as equal keep the first-name order from above.
    updateListOrder(sortOrderType);
  }

  private void sortListFirstName(List<Attendee> attendees) {

    Collections.sort(attendees, Attendee.FIRST_NAME_SORT);

  }

  private void sortListLastName(List<Attendee> attendees) {

    Collections.sort(attendees, Attendee.LAST_NAME_SORT);

  }

  /**
   * Stores the value even when it matches no case, in which case nothing is re-sorted or redrawn.
   */
  public void updateListOrder(int sortOrder) {
    sortOrderType = sortOrder;

    switch (sortOrder) {
      case 0: // first name

        Log.d(TAG, "!!!!!! Case 0");

        sortListFirstName(mItems);
        sortListFirstName(filteredList);

        this.notifyDataSetChanged();
        break;
      case 1: // last name

        Log.d(TAG, "!!!!!! Case 1");

        sortListLastName(mItems);
        sortListLastName(filteredList);

        this.notifyDataSetChanged();
        break;
      default:
        break;
    }
  }

  public void addData(final Attendee attendee) {
    // Appends unsorted to the full list; the row appears only while filteredList is that same
    // list.
    mItems.add(attendee);
    this.notifyDataSetChanged();
  }

  public void clear() {
    // Empties the full list; after a non-empty filter has run, filteredList is a separate list and
    // keeps its rows.
    this.mItems.clear();
    this.notifyDataSetChanged();
  }

  /**
   * Same color and name preparation as the constructor, then the new list replaces both fields and
   * is sorted by the stored sortOrderType.
   */
  public void updateListItems(List<Attendee> newAttendeesList) {
    int backgroundColor;

    for (Attendee attendee : newAttendeesList) {

      if (this.colorMap.containsKey(attendee.getEventAttendeeId())) {

        backgroundColor = this.colorMap.get(attendee.getEventAttendeeId());

      } else {
        Random generator = new Random();

        // random opaque color, remembered per attendee
        int r = generator.nextInt(256);
        int g = generator.nextInt(256);
        int b = generator.nextInt(256);
        backgroundColor = Color.argb(255, r, g, b);

        this.colorMap.put(attendee.getEventAttendeeId(), backgroundColor);
      }

      attendee.setBackgroundColor(backgroundColor);
      // set full name
      if (attendee.getFirstName() != null && attendee.getLastName() != null) {
        attendee.setFullName(attendee.getFirstName().trim() + " " + attendee.getLastName().trim());
        attendee.setLastFirstName(attendee.getLastName().trim() + ", " + attendee.getFirstName().trim());
        attendee.setSubtitle(attendee.getSubtitle());
      }
    }

    this.mItems = newAttendeesList;
    this.filteredList = newAttendeesList;

    sortListLastName(newAttendeesList);
    sortListLastName(filteredList);
    updateListOrder(sortOrderType);
    notifyDataSetChanged();
  }

  @Override
    public Filter getFilter() {
      return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
          // Runs on the Filter's worker thread; an empty query shows the whole mItems list again,
          // and anything else is lowercased and matched.
          List<Attendee> filteredList = charSequence.length() == 0 ? mItems : getFilteredResults(charSequence.toString().toLowerCase());

          FilterResults filterResults = new FilterResults();
          filterResults.values = filteredList;
          return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
          // Only the shown list changes; matches keep mItems' current sort order.
          filteredList = (List<Attendee>) filterResults.values;
          notifyDataSetChanged();
        }
      };
    }

    /**
     * Case-insensitive substring match on first or last name only; fullName and subtitle are not
     * searched. A missing name matches nothing.
     */
    protected List<Attendee> getFilteredResults(String constraint) {
      List<Attendee> results = new ArrayList<>();

      // For example the constraint "an" keeps an attendee with first name "Ann" and one with last
      // name "Morgan".
      for (Attendee item : mItems) {
        if ((item.getFirstName() != null && item.getFirstName().toLowerCase().contains(constraint.toLowerCase()))
                || (item.getLastName() != null && item.getLastName().toLowerCase().contains(constraint.toLowerCase()))) {
          results.add(item);
        }
      }
      return results;
    }

  public Attendee getItem(int position) {
    // Positions index filteredList, the same list getItemCount and onBindViewHolder use, so click
    // positions resolve here.
    return this.filteredList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they change whenever a filter or re-sort moves rows.
    return position;
  }

  @Override
  public int getItemCount() {
    return filteredList.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View v = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.directory_item, parent, false) ;
    return new ViewHolder(v);

  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    final Attendee attendee = filteredList.get(position);
    String imageUrl = (String) attendee.getUserAvatarUrl();
    Log.d(TAG, "imageUrl = " + imageUrl);

    // Picasso falls back to the default graphic when the URL fails to load; with no URL, the
    // default graphic is loaded directly.
    if (imageUrl != null) {
      Picasso.with(holder.attendeeImage.getContext())
              .load(imageUrl)
              .error(R.drawable.default_user_graphic)
              .into(holder.attendeeImage);

    } else {
      Picasso.with(holder.attendeeImage.getContext())
              .load(R.drawable.default_user_graphic)
              .into(holder.attendeeImage);

    }
    String fullName = attendee.getFullName();
    String userSubtitle = attendee.getSubtitle();
    // A recycled holder still shows the previous row's text: an attendee without a name shows none.
    holder.fullName.setText(null);
    holder.attendeeSubtitle.setText(null);

    // This is the same sortOrderType the sort used, so the shown name matches the order: case 1
    // shows "Lee, Ann", the others "Ann Lee".
    switch (this.sortOrderType) {
      case 0:

        // When the name is null or empty, neither text view is set.
        if ((fullName != null) && (!TextUtils.isEmpty(fullName))) {
          holder.fullName.setText(fullName);

          holder.attendeeSubtitle.setText(userSubtitle);
        }
        break;
      case 1:
        // last name
        String ln_fn = attendee.getLastFirstName();
        if (ln_fn != null && (!TextUtils.isEmpty(ln_fn))) {
          holder.fullName.setText(ln_fn);

          holder.attendeeSubtitle.setText(userSubtitle);
        }
        break;
      default:

        if ((fullName != null) && (!TextUtils.isEmpty(fullName)))  {
          holder.fullName.setText(fullName);

          holder.attendeeSubtitle.setText(userSubtitle);
        }
        break;
    }

    // Selection is shown only when the row's root view is a CardView.
    if (holder.itemView != null && holder.itemView instanceof CardView) {
      ((CardView) holder.itemView).setSelected(attendee.isSelected());
    }
  }



  /**
   * Holds one row's views, bound by id through ButterKnife, with the whole row as the click
   * target.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.attendee_profile)
    ImageView attendeeImage;

    @BindView(R.id.full_name)
    TextView fullName;

    @BindView(R.id.attendee_badge)
    View attendeeBadge;

    @BindView(R.id.attendee_initial)
    TextView attendeeInitial;

    @BindView(R.id.attendee_check)
    ImageView attendeeCheck;

    @BindView(R.id.subtitle)
    TextView attendeeSubtitle;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Log.d(TAG, "item on click");

      // getAdapterPosition() is RecyclerView.NO_POSITION (-1) for a click after a data change,
      // before the next layout: there is no row to open then.
      if (mItemClickListener != null && this.getAdapterPosition() != RecyclerView.NO_POSITION) {
        // The position indexes filteredList, so resolve it with getItem.
        mItemClickListener.onItemClick(view, this.getAdapterPosition());
      }

    }

  }

    /**
     * The position passed is an adapter position into the shown, filtered list.
     */
    public interface onItemClickListener {
    void onItemClick(View view, int position);
  }

}
