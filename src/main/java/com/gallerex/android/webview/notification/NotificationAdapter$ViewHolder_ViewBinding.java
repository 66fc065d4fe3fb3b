/*
 * Binds the four row views of NotificationAdapter.ViewHolder by id under a row's root view, and
 * nulls them on unbind. The adapter's onBindViewHolder uses all four without null checks, so every
 * row layout needs each id.
 */
package com.gallerex.android.webview.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.efeventapp.R;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapter.ViewHolder target;

    @UiThread
    public NotificationAdapter$ViewHolder_ViewBinding(NotificationAdapter.ViewHolder target, View source) {
        // The target is kept only so unbind can reach the fields it must clear.
        this.target = target;

        // An optional lookup returns null rather than throwing when the id is absent from the row
        // layout.
        target.notificationContainer = Utils.findOptionalViewAsType(source, R.id.notification_cont, "field 'notificationContainer'", LinearLayout.class);
        target.unreadImage = Utils.findOptionalViewAsType(source, R.id.unread_img, "field 'unreadImage'", ImageView.class);
        target.notificationMsg = Utils.findOptionalViewAsType(source, R.id.notification_msg, "field 'notificationMsg'", TextView.class);
        target.notificationTime = Utils.findOptionalViewAsType(source, R.id.notification_time, "field 'notificationTime'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationAdapter.ViewHolder target = this.target;
        // Unbinding twice throws, since the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.notificationContainer = null;
        target.unreadImage = null;
        target.notificationMsg = null;
        target.notificationTime = null;
    }
}
