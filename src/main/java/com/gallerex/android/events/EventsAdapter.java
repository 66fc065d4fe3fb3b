/*
 * Supplies event rows to a RecyclerView from an in-memory list of EventsListModel.Event, filling
 * each row's image, title, date range and location. Callers replace or extend the list through
 * updateListItems, addData or clear, and each of these redraws the whole list. Row clicks go from
 * each ViewHolder to the one listener set on the adapter, along with the row's current adapter
 * position, which callers then pass back to getItem.
 */
package com.gallerex.android.events;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.R;
import com.gallerex.android.util.Log;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {
    private static final String TAG = EventsAdapter.class.getSimpleName();

    /**
     * Owned by the adapter: updateListItems copies the caller's list, so later changes to that
     * list do not reach the rows until the next update.
     */
    private List<EventsListModel.Event> mItems = new ArrayList<>();

    /**
     * Null until setOnItemClickListener is called; clicks before that are only logged.
     */
    onItemClickListener mItemClickListener;
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void addData(final EventsListModel.Event data) {
        mItems.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void updateListItems(final List<EventsListModel.Event> itemsList) {
        // A null list throws here; EventsFragment checks for null before calling.
        mItems = new ArrayList<>(itemsList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public EventsListModel.Event getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public EventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.content_events_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EventsAdapter.ViewHolder viewHolder, final int position) {
        EventsListModel.Event item = mItems.get(position);
        String imageUrl = item.getmImageUrl();
        // A null or empty URL skips the load and sets the default image directly. Setting it
        // explicitly also replaces any image left over from a recycled row, whose pending load is
        // cancelled first so that it cannot replace the default image later.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            // The image is decoded to at most 400 by 400 pixels; onlyScaleDown leaves smaller
            // images at their own size, and a failed load shows the default event image.
            Picasso.with(viewHolder.itemImage.getContext())
                    .load(imageUrl)
                    .resize(400, 400)
                    .onlyScaleDown()
                    .error(R.drawable.ic_default_event)
                    .into(viewHolder.itemImage);
        } else {
            Picasso.with(viewHolder.itemImage.getContext()).cancelRequest(viewHolder.itemImage);
            viewHolder.itemImage.setImageResource(R.drawable.ic_default_event);
        }

        String title = item.getmTitle();
        viewHolder.title.setText(title);

        String startDate = item.getmStartDate();
        String endDate = item.getmEndDate();
        // Without both dates the row shows none, rather than the text "null".
        String bothDates = startDate + " - " +endDate;
        viewHolder.date.setText(startDate != null && endDate != null ? bothDates : null);

        String location = item.getmLocation();
        viewHolder.location.setText(location);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Non-static so that onClick reads the enclosing adapter's mItemClickListener at click time,
     * and a listener set after rows exist still takes effect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        @BindView(R.id.event_title)
        TextView title;

        @BindView(R.id.event_date)
        TextView date;

        @BindView(R.id.event_location)
        TextView location;

        @BindView(R.id.event_item_image)
        ImageView itemImage;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "item on click");
            if (mItemClickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the row is removed or the data
                // is changing; EventsFragment's listener ignores negative positions.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
