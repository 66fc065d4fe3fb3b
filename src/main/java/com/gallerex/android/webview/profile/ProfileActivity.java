/*
 * Edits the current event's attendee profile. onCreate flattens the stored attendee JSON into
 * attendeeFields. It then builds profileMap with an avatar Header row followed by one Item row for
 * each PROFILE_FIELDS entry, and hands that map to ProfileAdapter. On save, the rows are read back
 * from the same map and the eight fields are posted as JSON for the attendee's event_attendee_id.
 * If the server answers with success, its "data" is stored as the current attendee and the screen
 * closes; a network failure shows a toast.
 */
package com.gallerex.android.webview.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevia.efeventapp.R;
import com.gallerex.android.api.RetroService;
import com.gallerex.android.ui.BaseActivity;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.directory.DetailsData;
import com.gallerex.android.webview.directory.DirectoryUtils;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My profile in the current event: the stored attendee's fields as editable rows (ProfileAdapter).
 * Save posts them as the directory override and stores the server's attendee as the current one.
 */
public class ProfileActivity extends BaseActivity {
    /**
     * Each row's title with the attendee field it shows and saves.
     */
    private static final String[][] PROFILE_FIELDS = {
            {Constants.ProfileKeys.FIRST_NAME, "first_name"},
            {Constants.ProfileKeys.LAST_NAME, "last_name"},
            {Constants.ProfileKeys.EMAIL, "email"},
            {Constants.ProfileKeys.JOB_TITLE, "title"},
            {Constants.ProfileKeys.COMPANY, "company"},
            {Constants.ProfileKeys.WORK_PHONE, "business_phone"},
            {Constants.ProfileKeys.MOBILE_PHONE, "mobile_phone"},
            {Constants.ProfileKeys.BIO, "bio"}};

    /**
     * Every top-level field of the stored attendee as text, filled once in onCreate. saveProfile
     * later takes event_attendee_id from here.
     */
    private Map<String, String> attendeeFields;
    /**
     * Insertion order is kept, so rows run header first and then in PROFILE_FIELDS order. Keys are
     * the row titles, so two equal titles would leave only the later row.
     */
    private LinkedHashMap<String, DetailsData> profileMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the stored JSON cannot be parsed, the map comes back empty and every row starts out
        // empty.
        attendeeFields = DirectoryUtils.addAllFieldsMapForAttendee(PrefUtils.getPrefCurrentEventAttendeeJson(this));
        // The header row's value is the avatar URL, not text to edit.
        profileMap.put(Constants.ProfileKeys.HEADER, new DetailsData(Constants.ProfileKeys.HEADER,
                fieldValue("user_avatar_url"), "Header"));
        for (String[] field : PROFILE_FIELDS) {
            profileMap.put(field[0], new DetailsData(field[0], fieldValue(field[1]), "Item"));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.profile_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's rows are the map's DetailsData, so typed values are read back from the map.
        recyclerView.setAdapter(new ProfileAdapter(this, profileMap));

        findViewById(R.id.profile_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    /**
     * A missing or null field shows as empty.
     */
    private String fieldValue(String key) {
        String value = attendeeFields.get(key);
        // addAllFieldsMapForAttendee stores the text "null" for a JSON null. So {"bio": null}
        // shows as an empty bio rather than the word null.
        return value == null || value.equals("null") ? "" : value;
    }

    private void saveProfile() {
        JSONObject jsonData = new JSONObject();
        try {
            for (String[] field : PROFILE_FIELDS) {
                // Each entry is the same DetailsData the adapter edits, so its value is what the
                // user typed. It is sent under the attendee field name; for example, the JOB_TITLE
                // row's value goes under "title".
                jsonData.put(field[1], profileMap.get(field[0]).getDataValue());
            }
        } catch (JSONException e) {
            // On a JSONException the request still goes out, carrying the fields put before the
            // error.
            e.printStackTrace();
        }

        // The service is built with the stored user token, and the request names the current event
        // id and the attendee's event_attendee_id. The body is the JSON text of the eight fields.
        RetroService.createRetrofitService(PrefUtils.getPrefUserToken(this))
                .updateProfileData(PrefUtils.getPrefCurrentEventId(this), attendeeFields.get("event_attendee_id"), jsonData.toString())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A non-success status changes nothing and leaves the screen open with
                            // no message. Only onFailure shows a toast.
                            if (response.isSuccessful()) {
                                // The server's attendee becomes the stored one, so the profile
                                // shows the saved values when opened again.
                                JSONObject body = new JSONObject(response.body().string());
                                // getString throws a JSONException if "data" is missing. In that
                                // case nothing is stored and the screen stays open.
                                PrefUtils.setPrefCurrentEventAttendeeJson(ProfileActivity.this, body.getString("data"));
                                finish();
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // onFailure covers transport errors such as no connection. Error status
                        // codes come to onResponse instead.
                        Toast.makeText(ProfileActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onConnectionChange(ConnectionQuality currentBandwidthQuality) {
    }
}
