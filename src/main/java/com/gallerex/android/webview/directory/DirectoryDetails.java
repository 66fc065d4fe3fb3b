/*
 * Shows one attendee's details from two JSON strings in the starting intent: the attendee under
 * DirectoryActivity.CURRENT_ATTENDEE and, when present, the directory's display fields under
 * DirectoryActivity.DISPLAY_FIELDS. onCreate fills in the name, a line of top fields and the
 * avatar. It then inflates one row for each DetailsData that DisplayFields.generateUserData builds
 * from the attendee. Tapping a phone or email row hands its value to the dialer or a mail app, and
 * the up arrow closes the screen as back does.
 */
package com.gallerex.android.webview.directory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.model.directories.Attendee;
import com.gallerex.android.api.model.directories.DisplayFields;
import com.gallerex.android.ui.BaseActivity;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Details of one attendee, opened from the directory and connections lists: avatar, name, the
 * directory's two top fields, and one row per display field. Phone rows dial, email rows write.
 */
public class DirectoryDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directory_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Gson gson = new Gson();
        // The attendee extra is required. Without it Gson returns null, and the getFirstName call
        // below throws.
        Attendee attendee = gson.fromJson(getIntent().getStringExtra(DirectoryActivity.CURRENT_ATTENDEE), Attendee.class);
        String displayFieldsJSON = getIntent().getStringExtra(DirectoryActivity.DISPLAY_FIELDS);
        // A missing display-fields extra falls back to a new DisplayFields instead of null, so the
        // lookups and generateUserData below still have an object to call.
        DisplayFields displayFields = displayFieldsJSON == null ? new DisplayFields()
                : gson.fromJson(displayFieldsJSON, DisplayFields.class);

        // A missing part of the name is left out, not shown as "null"
        String firstName = attendee.getFirstName() == null ? "" : attendee.getFirstName();
        String lastName = attendee.getLastName() == null ? "" : attendee.getLastName();
        ((TextView) findViewById(R.id.details_full_name)).setText((firstName + " " + lastName).trim());
        ArrayList<Object> topFields = new ArrayList<>();
        // Only the two named top fields are looked up, and each kept value joins the line in that
        // order. Values "Sales" and "Acme" show as "Sales, Acme", and a single kept value shows
        // with no comma.
        for (String key : new String[]{displayFields.getTopFieldOne(), displayFields.getTopFieldTwo()}) {
            Object value = displayFields.getValueForKey(key, attendee);
            // Empty values and the literal text "null" are left out, as in the directory's rows.
            if (value != null && !TextUtils.isEmpty(value.toString()) && !value.equals("null")) {
                topFields.add(value);
            }
        }
        ((TextView) findViewById(R.id.details_top_fields)).setText(TextUtils.join(", ", topFields));

        // The cast expects the avatar value to be a String or null. Picasso's error drawable
        // covers a URL that fails to load, and the else branch covers no URL at all.
        String imageUrl = (String) attendee.getUserAvatarUrl();
        ImageView profileImage = (ImageView) findViewById(R.id.details_profile_image);
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this).load(imageUrl).error(R.drawable.default_user_graphic).into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.default_user_graphic);
        }

        LinearLayout rows = (LinearLayout) findViewById(R.id.details_rows);
        for (final DetailsData data : displayFields.generateUserData(attendee)) {
            // Inflating with rows as parent but attachToRoot false gives the row its layout
            // params; it joins the list only through addView, in the order generateUserData
            // returns.
            View row = LayoutInflater.from(this).inflate(R.layout.details_item, rows, false);
            ((TextView) row.findViewById(R.id.details_title)).setText(data.getDataTitle());
            ((TextView) row.findViewById(R.id.details_value)).setText(data.getDataValue());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only Phone and Email rows react to a tap, so Item and Header rows do
                    // nothing. data is final so the listener can read it.
                    if (data.getDataType().equals("Phone")) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. ACTION_SENDTO with a mailto: URI opens a mail app
                        // addressed to the value.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.getDataValue())));
                    } else if (data.getDataType().equals("Email")) {
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + data.getDataValue())));
                    }
                }
            });
            rows.addView(row);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Connection quality changes are ignored on this screen.
     */
    @Override
    protected void onConnectionChange(ConnectionQuality currentBandwidthQuality) {
    }
}
