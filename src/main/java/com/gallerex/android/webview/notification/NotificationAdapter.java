/*
 * RecyclerView adapter that shows one row per Notification, with message, relative time and read
 * state. Rows report taps through an onItemClickListener set with setOnItemClickListener. The list
 * passed in is held by reference, so addData and clear change the caller's list, while
 * updateListItems swaps in a copy.
 */
package com.gallerex.android.webview.notification;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.model.notifications.Notification;
import com.gallerex.android.util.DateFormatUtils;
import com.gallerex.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private static final String TAG = "NotificationAdapter";

    /**
     * Null until set; until then, taps on rows are logged and ignored.
     */
    onItemClickListener mItemClickListener;

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(View v, int position);
    }

    private List<Notification> mItems;

    public NotificationAdapter(List<Notification> userItems) {
        // Keeps the caller's list itself; the activity passes the response's data list, so later
        // edits here also change that response.
        mItems = userItems;
    }

    public void addData(Notification notification) {
        mItems.add(notification);
        // Redraws every row, since no finer change notification is sent.
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void updateListItems(List<Notification> data) {
        // Copies the data, so later changes to the caller's list do not reach the adapter without
        // another call.
        mItems = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public Notification getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Get element from your dataset at this position
        // - replace the contents of the view with that element
        Notification notification = mItems.get(position);
        Log.d(TAG, "Notification: " + notification.toString());
        String message = notification.getMessage();
        // An empty string counts the same as null and takes the clearing branch.
        if (message != null && !TextUtils.isEmpty(message)) {
            holder.notificationMsg.setText(message);
        } else {
            // A recycled row still shows the previous notification's text.
            holder.notificationMsg.setText("");
        }
        String createdAt = notification.getCreatedAt();
        if (createdAt != null && !TextUtils.isEmpty(createdAt)) {
            // The shown time is whatever DateFormatUtils.timeAgo makes of the raw created-at
            // string.
            holder.notificationTime.setText(DateFormatUtils.timeAgo(createdAt));
        } else {
            holder.notificationTime.setText("");
        }
        boolean wasRead = notification.getWasRead();
        // Both branches set visibility and color, so a recycled row never keeps the previous row's
        // state; INVISIBLE keeps the indicator's space so the text stays aligned.
        if (wasRead) {
            holder.unreadImage.setVisibility(View.INVISIBLE);
            holder.notificationContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.unreadImage.setVisibility(View.VISIBLE);
            holder.notificationContainer.setBackgroundColor(Color.parseColor("#e5f6fd"));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so row 3 has id 3, and an id moves with its slot rather than with
        // its notification.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.notification_cont)
        LinearLayout notificationContainer;
        @BindView(R.id.unread_img)
        ImageView unreadImage;
        @BindView(R.id.notification_msg)
        TextView notificationMsg;
        @BindView(R.id.notification_time)
        TextView notificationTime;

        public ViewHolder(@NonNull View v) {
            super(v);
            // Fields are bound before the click listener is set, and each holder listens to its
            // own root view.
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "item on click");
            if (mItemClickListener != null) {
                // The position is passed on unchecked and can be RecyclerView.NO_POSITION (-1) if
                // the row was removed before layout.
                mItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
