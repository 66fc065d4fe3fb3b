/*
 * Holds one directory attendee as Gson parses it, plus the display and selection state the app
 * attaches, and offers two comparators for ordering attendee lists. Both comparators go through
 * compareNames, which treats a null name as the empty string and ignores case, so attendees with a
 * missing name group before those with any name.
 */
package com.gallerex.android.api.model.directories;

import com.gallerex.android.webview.directory.Tag;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson model of a directory attendee. The fields after the server's keys are set by the app
 * (names for display, colour, selection, every field as text, tags). They are not transient,
 * because attendees travel between screens as Gson JSON and must keep them.
 */
public class Attendee {

    /**
     * Boxed, so a missing key leaves it null, and unboxing it into an int would then throw.
     */
    @SerializedName("event_attendee_id")
    @Expose
    private Integer eventAttendeeId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("bio")
    @Expose
    private String bio;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("business_phone")
    @Expose
    private String businessPhone;
    @SerializedName("mobile_phone")
    @Expose
    private String mobilePhone;
    /**
     * A String, or null when the attendee has no picture.
     */
    @SerializedName("user_avatar_url")
    @Expose
    private Object userAvatarUrl;
    /**
     * Null until a setter or a JSON round trip fills them.
     */
    private String fullName;
    private String lastFirstName;
    private String subtitle;
    /**
     * A primitive, so it reads as 0 until set.
     */
    private int backgroundColor;
    /**
     * False until set.
     */
    private boolean selected;
    /**
     * Every attendee key with its value as text. Empty unless DirectoryUtils fills it.
     */
    private Map<String, String> allFieldsMap = new HashMap<>();
    /**
     * Unlike allFieldsMap, which starts as an empty map, this stays null until set, so callers
     * must check it before iterating.
     */
    private List<Tag> attendeeTagsList;

    /**
     * Sorts by first name, then last name, ignoring case; a missing name sorts as "".
     */
    public static final Comparator<Attendee> FIRST_NAME_SORT = new Comparator<Attendee>() {
        @Override
        public int compare(Attendee a1, Attendee a2) {
            // Example: "ann Lee" against "Ann Bell" gives 0 on first names, because case is
            // ignored, so the last names decide and "Bell" sorts first.
            int result = compareNames(a1.getFirstName(), a2.getFirstName());
            // Only a tie on the first key falls through to the second.
            return result != 0 ? result : compareNames(a1.getLastName(), a2.getLastName());
        }
    };

    /**
     * Sorts by last name, then first name, ignoring case; a missing name sorts as "".
     */
    public static final Comparator<Attendee> LAST_NAME_SORT = new Comparator<Attendee>() {
        @Override
        public int compare(Attendee a1, Attendee a2) {
            // Example: a null last name against "Bell" compares "" with "Bell", which is negative,
            // so the attendee with no last name sorts first.
            int result = compareNames(a1.getLastName(), a2.getLastName());
            // Two attendees whose names are all equal apart from case compare as 0, so a stable
            // sort keeps them in their input order.
            return result != 0 ? result : compareNames(a1.getFirstName(), a2.getFirstName());
        }
    };

    private static int compareNames(String name1, String name2) {
        // Mapping null to "" means compareNames(null, null) is 0 and compareNames(null, "bo") is
        // negative, so the comparators never throw on missing names.
        return (name1 == null ? "" : name1).compareToIgnoreCase(name2 == null ? "" : name2);
    }

    public Integer getEventAttendeeId() {
        return eventAttendeeId;
    }

    public void setEventAttendeeId(Integer eventAttendeeId) {
        this.eventAttendeeId = eventAttendeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public void setBusinessPhone(String businessPhone) {
        this.businessPhone = businessPhone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * Declared as Object, so callers cast it to String after checking for null.
     */
    public Object getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(Object userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLastFirstName() {
        return lastFirstName;
    }

    public void setLastFirstName(String lastFirstName) {
        this.lastFirstName = lastFirstName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the live map, so any change the caller makes changes this attendee.
     */
    public Map<String, String> getAllFieldsMap() {
        return allFieldsMap;
    }

    /**
     * Accepts null, after which getAllFieldsMap returns null rather than an empty map.
     */
    public void setAllFieldsMap(Map<String, String> allFieldsMap) {
        this.allFieldsMap = allFieldsMap;
    }

    public List<Tag> getAttendeeTagsList() {
        return attendeeTagsList;
    }

    public void setAttendeeTagsList(List<Tag> attendeeTagsList) {
        this.attendeeTagsList = attendeeTagsList;
    }
}
