/*
 * Builds a DisplayFields list and one Attendee from inline JSON, and sets the attendee's
 * all-fields map from that same JSON through DirectoryUtils. It then flattens generateUserData's
 * rows into "title|value|type" strings so they can be compared with an expected list.
 */
package com.gallerex.android.api.model.directories;

import static org.junit.Assert.assertEquals;

import com.gallerex.android.webview.directory.DetailsData;
import com.gallerex.android.webview.directory.DirectoryUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rows an attendee's details screen shows. */
@RunWith(RobolectricTestRunner.class)
public class DisplayFieldsTest {

    @Test
    public void detailsSkipEmptyValuesAndMergeYesDistinctionsAndTags() {
        Gson gson = new Gson();
        // The JSON is written with single quotes, which are swapped for double quotes before Gson
        // parses it.
        DisplayFields display = gson.fromJson(("{'fields':[{'key':'email','label':'Email'},{'key':'mobile_phone','label':'Mobile'},"
                + "{'key':'business_phone','label':'Office'},{'key':'bio','label':'Bio'},{'key':'title','label':'Title'},"
                + "{'key':'company','label':'Company'},{'key':'presidentsclub','label':'Club'},{'key':'moa','label':'MOA'},"
                + "{'key':'chairmanscircle','label':'Circle'},{'key':'conntag_golf','label':'Golf'},"
                + "{'key':'conntag_wine','label':'Wine'}]}").replace('\'', '"'), DisplayFields.class);
        String json = ("{'email':'eva@example.org','mobile_phone':'+43 1','business_phone':null,'bio':'Moderator.','title':'',"
                + "'company':null,'presidentsclub':'YES','moa':'no','chairmanscircle':'yes','conntag_golf':'Yes','conntag_wine':'No'}")
                .replace('\'', '"');
        Attendee attendee = gson.fromJson(json, Attendee.class);
        // The map is built from the same raw string as the Attendee, so both views of the attendee
        // hold the same values.
        attendee.setAllFieldsMap(DirectoryUtils.addAllFieldsMapForAttendee(json));
        List<String> rows = new ArrayList<>();
        for (DetailsData d : display.generateUserData(attendee)) {
            rows.add(d.getDataTitle() + "|" + d.getDataValue() + "|" + d.getDataType());
        }
        // Expected: Office and Company (null) and Title (empty) give no row; presidentsclub "YES"
        // and chairmanscircle "yes" count, moa "no" does not, and the labels that count merge into
        // one Distinctions row joined by a newline; conntag_golf "Yes" gives Connection Tags
        // "Golf", while Wine is dropped for "No".
        assertEquals(Arrays.asList("Email|eva@example.org|Email", "Mobile|+43 1|Phone", "Bio|Moderator.|Item",
                "Distinctions|Club\nCircle|Item", "Connection Tags|Golf|Item"), rows);
    }
}
