/*
 * Turns an attendee's data into a list of label/value/type rows, driven by the server-supplied
 * list of DisplayField entries. generateUserData walks that list in order, reads each key's value
 * through getValueForKey and picks a display type through getTypeForKey. Keys in a fixed set of
 * distinction names, and keys starting with "conntag_", are gathered into two combined rows
 * instead of getting one row each.
 */
package com.gallerex.android.api.model.directories;

import android.text.TextUtils;

import com.gallerex.android.util.Log;
import com.gallerex.android.webview.directory.DetailsData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DisplayFields {

    @SerializedName("fields")
    @Expose
    private List<DisplayField> fields = null;
    @SerializedName("topfieldone")
    @Expose
    private String topFieldOne;
    @SerializedName("topfieldtwo")
    @Expose
    private String topFieldTwo;

    /**
     * Keys in this set are read as yes/no flags and merged into the "Distinctions" row. The set is
     * filled by this initializer, which runs because Gson builds the object through the implicit
     * no-argument constructor.
     */
    private Set<String> distinctionsSet = new HashSet<>(Arrays.asList("ambassadorclub", "ambassadorclubexotic", "ambassadorclubexoticplus", "chairmanscircle", "presidentsclub", "presidentsclublifetime", "presidentsclubnewlifetime", "presidentsclubnewring", "moa", "agentaspirant", "smallbusinesspremier", "legionofhonor", "bronzetablet", "silverscroll", "goldentriangle", "crystalexcellence"));

    private static final String TAG = "DisplayFields";

    public List<DisplayField> getFields() {
        return fields;
    }

    public void setFields(List<DisplayField> fields) {
        this.fields = fields;
    }

    public String getTopFieldOne() {
        return topFieldOne;
    }

    public void setTopFieldOne(String topFieldOne) {
        this.topFieldOne = topFieldOne;
    }

    public String getTopFieldTwo() {
        return topFieldTwo;
    }

    public void setTopFieldTwo(String topFieldTwo) {
        this.topFieldTwo = topFieldTwo;
    }

    public List<DetailsData> generateUserData(Attendee attendee) {
        List<DetailsData> detailsDataList = new ArrayList<>();
        if (attendee != null && getFields() != null) {
            List<DisplayField> fieldList = this.getFields();
            String valueString;
            String keyType;
            boolean showDistinctionField = false;
            boolean showConnectionField = false;
            List<String> distinctionList = new ArrayList<>();
            List<String> connectionList = new ArrayList<>();
            DetailsData distinction = new DetailsData();
            distinction.setDataTitle("Distinctions");
            DetailsData connection = new DetailsData();
            connection.setDataTitle("Connection Tags");
            for (DisplayField field : fieldList) {
                Log.d(TAG, field.toString());
                if (distinctionsSet.contains(field.getKey())) {
                    Log.d(TAG, "Distinction item");
                    valueString = (String) getValueForKey(field.getKey(), attendee);
                    keyType = getTypeForKey(field.getKey());
                    // Distinction and connection keys count only when their value equals "yes"
                    // ignoring case; any other value, such as "no", leaves the label out.
                    if (valueString != null && !TextUtils.isEmpty(valueString) && !valueString.equalsIgnoreCase("null") && valueString.equalsIgnoreCase("yes")) {
                        distinctionList.add(field.getLabel());
                        distinction.setDataType(keyType);
                        showDistinctionField = true;
                    }
                } else if (field.getKey().startsWith("conntag_")) {
                    Log.d(TAG, "Connection Tag item");
                    valueString = (String) getValueForKey(field.getKey(), attendee);
                    keyType = getTypeForKey(field.getKey());
                    if (valueString != null && !TextUtils.isEmpty(valueString) && !valueString.equalsIgnoreCase("null") && valueString.equalsIgnoreCase("yes")) {
                        connectionList.add(field.getLabel());
                        connection.setDataType(keyType);
                        showConnectionField = true;
                    }
                } else {
                    valueString = (String) getValueForKey(field.getKey(), attendee);
                    keyType = getTypeForKey(field.getKey());
                    // Plain fields are dropped when the value is null, empty or the text "null" in
                    // any case, so absent data yields no row.
                    if (valueString != null && !TextUtils.isEmpty(valueString) && !valueString.equalsIgnoreCase("null")) {
                        detailsDataList.add(new DetailsData(field.getLabel(), valueString, keyType));
                    }
                }
            }
            // Both group rows get their joined value even when unused. Only the flags decide
            // whether a row is appended, so a group with no "yes" values adds nothing.
            distinction.setDataValue(TextUtils.join("\n", distinctionList));
            connection.setDataValue(TextUtils.join("\n", connectionList));
            if (showDistinctionField) detailsDataList.add(distinction);
            if (showConnectionField) detailsDataList.add(connection);
        }

        return detailsDataList;
    }

    /**
     * Returns "" when the key is null or empty or is not in the attendee's field map, so an
     * unknown key gives a non-null value. Four keys read dedicated attendee getters instead of the
     * map.
     */
    public Object getValueForKey(String key, Attendee attendee) {
        Object value = "";
        if (key != null && !TextUtils.isEmpty(key))
            switch (key) {
                case "bio":
                    value = attendee.getBio();
                    break;
                case "email":
                    value = attendee.getEmail();
                    break;
                case "business_phone":
                    value = attendee.getBusinessPhone();
                    break;
                case "mobile_phone":
                    value = attendee.getMobilePhone();
                    break;
                default:
                    Map<String, String> fieldsMap = attendee.getAllFieldsMap();
                    if (fieldsMap.containsKey(key))
                        value = fieldsMap.get(key);
            }
        return value;
    }

    /**
     * Maps both phone keys to "Phone" and "email" to "Email". "bio", every other key, and a null
     * or empty key give "Item", which is why distinction and connection rows always carry "Item".
     */
    private String getTypeForKey(String key) {
        String type = "Item";
        if (key != null && !TextUtils.isEmpty(key))
            switch (key) {
                case "bio":
                    break;
                case "business_phone":
                case "mobile_phone":
                    type = "Phone";
                    break;
                case "email":
                    type = "Email";
            }
        return type;
    }
}
