/*
 * Backs the connections list: it holds its own copy of attendee rows and fills each row with a
 * name, a last-seen time, an avatar and a wrapping row of tags. updateListItems replaces the whole
 * list and redraws every row. Each holder owns its own tag adapter. Taps on a row or on any of its
 * tags go to the single listener set on this adapter, which gets the row's adapter position and
 * can map it back with getItem. Binding also writes a full name back onto the attendee model.
 */
package com.gallerex.android.webview.directory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.util.DateFormatUtils;
import com.gallerex.android.util.Log;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConnectionsListAdapter extends RecyclerView.Adapter<ConnectionsListAdapter.ViewHolder> {

    private static final String TAG = "ConnectionsListAdapter";
    /**
     * Replaced as a whole by updateListItems and never changed in place; it starts empty, so
     * getItemCount is 0 before the first update.
     */
    private List<Attendee> mItems = new ArrayList<>();
    /**
     * Holders read this at click time, so setting it after rows exist still affects them; while it
     * is null, taps are only logged.
     */
    onItemClickListener mItemClickListener;

    public ConnectionsListAdapter() {
    }

    public void setOnItemClickListener(final onItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void updateListItems(List<Attendee> newEventsList) {

        // Copying keeps later changes to the caller's list from reaching the adapter unannounced;
        // the following call rebinds every row, because no diff is computed.
        mItems = new ArrayList<>(newEventsList);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getItemCount() - 1; the holders call it only
     * after checking for NO_POSITION.
     */
    public Attendee getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here because RecyclerView adds it itself; passing the parent
        // still lets the row's layout params be read.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.connection_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Attendee attendee = mItems.get(position);

        String firstName = attendee.getFirstName();
        String lastName = attendee.getLastName();

        // The full name is stored back on the Attendee model and is only set when both parts are
        // present; otherwise the row shows the part there is.
        if (firstName != null && lastName != null) {
            attendee.setFullName(firstName.trim() + " " + lastName.trim());
            holder.fullName.setText(attendee.getFullName());
        } else {
            // For example, a first name " Ana " with no last name shows "Ana"; if both are null
            // the text becomes empty, which also clears a name left by a recycled row.
            holder.fullName.setText(firstName != null ? firstName.trim() : lastName != null ? lastName.trim() : "");
        }

        // Last Seen
        if (attendee.getAllFieldsMap() != null) {

            Map<String, String> allFieldsMap = attendee.getAllFieldsMap();

            if (allFieldsMap.containsKey("last_seen")) {

                // The map holds strings, so the value is parsed to an int before it is formatted.
                int lastSeen = Integer.parseInt(allFieldsMap.get("last_seen"));
                Log.d(TAG, "Last Seen: " + lastSeen);
                holder.timeAgo.setText(DateFormatUtils.timeAgo(lastSeen));
                holder.timeAgo.setVisibility(View.VISIBLE);

            } else {

                holder.timeAgo.setVisibility(View.GONE);

            }

        } else {

            holder.timeAgo.setVisibility(View.GONE);

        }

        // Avatar
        String userAvatar = (String) attendee.getUserAvatarUrl();

        if (userAvatar != null && !TextUtils.isEmpty(userAvatar)) {

            // If the URL fails to load, the default avatar is shown instead.
            Picasso.with(holder.profileImage.getContext()).load(userAvatar)
                    .fit()
                    .error(R.drawable.ic_connections_avatar)
                    .into(holder.profileImage);

        } else {

            // The placeholder also goes through Picasso rather than being set directly, so Picasso
            // replaces any pending load for this recycled ImageView.
            Picasso.with(holder.profileImage.getContext()).load(R.drawable.ic_connections_avatar)
                    .fit()
                    .error(R.drawable.ic_connections_avatar)
                    .into(holder.profileImage);

        }

        // Tags
        List<Tag> attendeeTags = attendee.getAttendeeTagsList();

        // With no tags, the holder's tag data is cleared and the list is made INVISIBLE rather
        // than GONE, so the row keeps the space of the tag area.
        if (attendeeTags != null && attendeeTags.size() > 0) {

            holder.scrollTagAdapter.updateListItems(attendeeTags);
            holder.scrollTagsRecyclerView.setVisibility(View.VISIBLE);

        } else {

            holder.scrollTagAdapter.clearAllData();
            holder.scrollTagsRecyclerView.setVisibility(View.INVISIBLE);

        }

        // A new listener is set on each bind, replacing the last one. When the row has tags, a
        // touch asks the parent list not to intercept, so gestures over the tags reach the tag
        // list; returning false leaves the event to the tag list's own handling.
        holder.scrollTagsRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (holder.scrollTagAdapter.getItemCount() > 0) {

                    v.getParent().requestDisallowInterceptTouchEvent(true);

                }

                return false;
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.full_name)
        TextView fullName;

        @BindView(R.id.time_ago)
        TextView timeAgo;

        @BindView(R.id.connection_profile_image)
        ImageView profileImage;

        @BindView(R.id.scroll_tags_recyclerview)
        RecyclerView scrollTagsRecyclerView;

        private ScrollTagAdapter scrollTagAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

            // The tag adapter and layout are built once per holder; later binds only swap its
            // data, so recycled rows reuse it.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(itemView.getContext());
            layoutManager.setFlexDirection(FlexDirection.ROW);
            scrollTagsRecyclerView.setLayoutManager(layoutManager);
            scrollTagAdapter = new ScrollTagAdapter();
            scrollTagsRecyclerView.setAdapter(scrollTagAdapter);
            scrollTagAdapter.setOnItemClickListener(new ScrollTagAdapter.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    Log.d(TAG, "Scroll tags click");
                    if (mItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                        // A tap on a tag is reported as a tap on the whole row, using the row's
                        // adapter position; before the row's next layout it has none and is ignored.
                        mItemClickListener.onItemClick(view, getAdapterPosition());

                    }

                }
            });

        }

        @Override
        public void onClick(View v) {

            Log.d(TAG, "item on click");
            // A tap between a list change and the next layout has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Log.d(TAG, "Clicked Connection: " + getItem(getAdapterPosition()).toString());

            if (mItemClickListener != null) {

                mItemClickListener.onItemClick(v, getAdapterPosition());

            }

        }
    }

    /**
     * Implemented by the adapter's owner; position is the row's adapter position, already checked
     * against NO_POSITION before the call.
     */
    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
