/*
 * Mirrors the JSON of an event record for Gson. Each field maps to one snake_case key through
 * @SerializedName, and the class is a plain holder with a getter and setter per field and no logic
 * between them. Values are stored exactly as received: dates stay raw strings, colors stay
 * unchecked text, and the nested "admin_builder_css" object becomes an AdminBuilder. Wrapper types
 * are used throughout, so any key absent from the JSON, or sent as null, leaves its field null.
 */
package com.gallerex.android.api.model.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventData {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("client_id")
    @Expose
    private Integer clientId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Dates and timestamps are kept as the server's text with no parsing. The timezone string is
     * stored separately, so anything that compares or formats these values has to parse them
     * itself.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * Color fields are stored as sent; nothing here checks that they are well-formed hex.
     */
    @SerializedName("background_hex_color")
    @Expose
    private String backgroundHexColor;
    @SerializedName("navigation_icon_hex_color")
    @Expose
    private String navigationIconHexColor;
    @SerializedName("agenda_background_hex_color")
    @Expose
    private String agendaBackgroundHexColor;
    @SerializedName("agenda_icon_hex_color")
    @Expose
    private String agendaIconHexColor;
    /**
     * Boolean flags are boxed, so null means the key was absent or null. Unboxing a null into a
     * boolean throws NullPointerException, while Boolean.TRUE.equals(value) treats null as false
     * without throwing.
     */
    @SerializedName("published")
    @Expose
    private Boolean published;
    @SerializedName("timezone")
    @Expose
    private String timezone;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Fields typed Object take whatever Gson's default handling builds from the JSON value: null,
     * a String, a Double for any number, a Boolean, or a map or list for nested JSON. Readers must
     * check the runtime type before casting.
     */
    @SerializedName("background_image_file_name")
    @Expose
    private Object backgroundImageFileName;
    @SerializedName("background_image_file_size")
    @Expose
    private Object backgroundImageFileSize;
    @SerializedName("background_image_content_type")
    @Expose
    private Object backgroundImageContentType;
    @SerializedName("background_image_updated_at")
    @Expose
    private Object backgroundImageUpdatedAt;
    @SerializedName("logo_image_file_name")
    @Expose
    private String logoImageFileName;
    /**
     * Because this field is an Integer, a fractional JSON number here makes Gson fail the whole
     * parse, unlike the Object-typed size fields for the background and icon images.
     */
    @SerializedName("logo_image_file_size")
    @Expose
    private Integer logoImageFileSize;
    @SerializedName("logo_image_content_type")
    @Expose
    private String logoImageContentType;
    @SerializedName("logo_image_updated_at")
    @Expose
    private String logoImageUpdatedAt;
    @SerializedName("icon_image_file_name")
    @Expose
    private Object iconImageFileName;
    @SerializedName("icon_image_file_size")
    @Expose
    private Object iconImageFileSize;
    @SerializedName("icon_image_content_type")
    @Expose
    private Object iconImageContentType;
    @SerializedName("icon_image_updated_at")
    @Expose
    private Object iconImageUpdatedAt;
    @SerializedName("now_box_right")
    @Expose
    private Boolean nowBoxRight;
    @SerializedName("show_social_highlights")
    @Expose
    private Boolean showSocialHighlights;
    /**
     * deletedAt is Object, so it may be null, a String or another JSON type under Gson's defaults;
     * this class attaches no meaning to it being non-null.
     */
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("visible")
    @Expose
    private Boolean visible;
    @SerializedName("layout_id")
    @Expose
    private Integer layoutId;
    /**
     * Three independent flags; the class enforces no relation between them, so any combination can
     * arrive.
     */
    @SerializedName("synch_background")
    @Expose
    private Boolean synchBackground;
    @SerializedName("synch_refresh")
    @Expose
    private Boolean synchRefresh;
    @SerializedName("synch_reset")
    @Expose
    private Boolean synchReset;
    /**
     * The meeting code is stored even when meetingCodeEnabled is false or null, so checking the
     * flag is left to whoever reads the code.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("meeting_code_enabled")
    @Expose
    private Boolean meetingCodeEnabled;
    @SerializedName("meeting_code")
    @Expose
    private String meetingCode;
    @SerializedName("meeting_code_last_modified")
    @Expose
    private String meetingCodeLastModified;
    @SerializedName("show_announcements")
    @Expose
    private Boolean showAnnouncements;
    @SerializedName("event_attendee_id")
    @Expose
    private Integer eventAttendeeId;
    @SerializedName("event_url")
    @Expose
    private String eventUrl;
    /**
     * Background image URLs are Object-typed, like the background file metadata, while the logo
     * URLs below are String. A URL string here arrives as a String object but is only usable as
     * one after a cast.
     */
    @SerializedName("background_image_url")
    @Expose
    private Object backgroundImageUrl;
    @SerializedName("background_image_medium")
    @Expose
    private Object backgroundImageMedium;
    @SerializedName("background_image_thumb")
    @Expose
    private Object backgroundImageThumb;
    @SerializedName("logo_image_url")
    @Expose
    private String logoImageUrl;
    @SerializedName("logo_image_medium")
    @Expose
    private String logoImageMedium;
    @SerializedName("logo_image_thumb")
    @Expose
    private String logoImageThumb;
    @SerializedName("icon_image_url")
    @Expose
    private String iconImageUrl;
    @SerializedName("icon_image_medium")
    @Expose
    private Object iconImageMedium;
    @SerializedName("icon_image_thumb")
    @Expose
    private Object iconImageThumb;
    @SerializedName("side_navigation_active")
    @Expose
    private Boolean sideNavigationActive;
    /**
     * The nested JSON object is parsed recursively into AdminBuilder through its no-argument
     * constructor. If the key is absent, this stays null and getAdminBuilderCss returns null.
     */
    @SerializedName("admin_builder_css")
    @Expose
    private AdminBuilder adminBuilderCss;

    /**
     * Getters return the stored reference or boxed value directly, including null; nothing is
     * copied or defaulted.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Setters replace the field with no validation, so code can build or edit an instance after
     * parsing; this class sends the change nowhere.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * No check ties startDate to endDate here; a start after the end is stored as given.
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBackgroundHexColor() {
        return backgroundHexColor;
    }

    public void setBackgroundHexColor(String backgroundHexColor) {
        this.backgroundHexColor = backgroundHexColor;
    }

    public String getNavigationIconHexColor() {
        return navigationIconHexColor;
    }

    public void setNavigationIconHexColor(String navigationIconHexColor) {
        this.navigationIconHexColor = navigationIconHexColor;
    }

    public String getAgendaBackgroundHexColor() {
        return agendaBackgroundHexColor;
    }

    public void setAgendaBackgroundHexColor(String agendaBackgroundHexColor) {
        this.agendaBackgroundHexColor = agendaBackgroundHexColor;
    }

    public String getAgendaIconHexColor() {
        return agendaIconHexColor;
    }

    public void setAgendaIconHexColor(String agendaIconHexColor) {
        this.agendaIconHexColor = agendaIconHexColor;
    }

    public Boolean getPublished() {
        return published;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getBackgroundImageFileName() {
        return backgroundImageFileName;
    }

    public void setBackgroundImageFileName(Object backgroundImageFileName) {
        this.backgroundImageFileName = backgroundImageFileName;
    }

    /**
     * For a JSON value of 2048, this returns a Double 2048.0 under Gson's default handling, not an
     * Integer, so a cast to Integer throws ClassCastException.
     */
    public Object getBackgroundImageFileSize() {
        return backgroundImageFileSize;
    }

    public void setBackgroundImageFileSize(Object backgroundImageFileSize) {
        this.backgroundImageFileSize = backgroundImageFileSize;
    }

    public Object getBackgroundImageContentType() {
        return backgroundImageContentType;
    }

    public void setBackgroundImageContentType(Object backgroundImageContentType) {
        this.backgroundImageContentType = backgroundImageContentType;
    }

    public Object getBackgroundImageUpdatedAt() {
        return backgroundImageUpdatedAt;
    }

    public void setBackgroundImageUpdatedAt(Object backgroundImageUpdatedAt) {
        this.backgroundImageUpdatedAt = backgroundImageUpdatedAt;
    }

    public String getLogoImageFileName() {
        return logoImageFileName;
    }

    public void setLogoImageFileName(String logoImageFileName) {
        this.logoImageFileName = logoImageFileName;
    }

    /**
     * Returns Integer 2048 for the same JSON value, because the field's declared type guides Gson.
     */
    public Integer getLogoImageFileSize() {
        return logoImageFileSize;
    }

    public void setLogoImageFileSize(Integer logoImageFileSize) {
        this.logoImageFileSize = logoImageFileSize;
    }

    public String getLogoImageContentType() {
        return logoImageContentType;
    }

    public void setLogoImageContentType(String logoImageContentType) {
        this.logoImageContentType = logoImageContentType;
    }

    public String getLogoImageUpdatedAt() {
        return logoImageUpdatedAt;
    }

    public void setLogoImageUpdatedAt(String logoImageUpdatedAt) {
        this.logoImageUpdatedAt = logoImageUpdatedAt;
    }

    public Object getIconImageFileName() {
        return iconImageFileName;
    }

    public void setIconImageFileName(Object iconImageFileName) {
        this.iconImageFileName = iconImageFileName;
    }

    public Object getIconImageFileSize() {
        return iconImageFileSize;
    }

    public void setIconImageFileSize(Object iconImageFileSize) {
        this.iconImageFileSize = iconImageFileSize;
    }

    public Object getIconImageContentType() {
        return iconImageContentType;
    }

    public void setIconImageContentType(Object iconImageContentType) {
        this.iconImageContentType = iconImageContentType;
    }

    public Object getIconImageUpdatedAt() {
        return iconImageUpdatedAt;
    }

    public void setIconImageUpdatedAt(Object iconImageUpdatedAt) {
        this.iconImageUpdatedAt = iconImageUpdatedAt;
    }

    public Boolean getNowBoxRight() {
        return nowBoxRight;
    }

    public void setNowBoxRight(Boolean nowBoxRight) {
        this.nowBoxRight = nowBoxRight;
    }

    public Boolean getShowSocialHighlights() {
        return showSocialHighlights;
    }

    public void setShowSocialHighlights(Boolean showSocialHighlights) {
        this.showSocialHighlights = showSocialHighlights;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Integer getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Integer layoutId) {
        this.layoutId = layoutId;
    }

    public Boolean getSynchBackground() {
        return synchBackground;
    }

    public void setSynchBackground(Boolean synchBackground) {
        this.synchBackground = synchBackground;
    }

    public Boolean getSynchRefresh() {
        return synchRefresh;
    }

    public void setSynchRefresh(Boolean synchRefresh) {
        this.synchRefresh = synchRefresh;
    }

    public Boolean getSynchReset() {
        return synchReset;
    }

    public void setSynchReset(Boolean synchReset) {
        this.synchReset = synchReset;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns null when the key is absent, so using this result directly as an if condition throws
     * NullPointerException.
     */
    public Boolean getMeetingCodeEnabled() {
        return meetingCodeEnabled;
    }

    public void setMeetingCodeEnabled(Boolean meetingCodeEnabled) {
        this.meetingCodeEnabled = meetingCodeEnabled;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }

    public String getMeetingCodeLastModified() {
        return meetingCodeLastModified;
    }

    /**
     * Stores the timestamp text as given. Setting the meeting code does not update this field, so
     * the two can drift apart if only one setter is called.
     */
    public void setMeetingCodeLastModified(String meetingCodeLastModified) {
        this.meetingCodeLastModified = meetingCodeLastModified;
    }

    public Boolean getShowAnnouncements() { return showAnnouncements; }

    public void setShowAnnouncements(Boolean showAnnouncements) { this.showAnnouncements = showAnnouncements; }

    public Integer getEventAttendeeId() { return eventAttendeeId; }

    public void setEventAttendeeId(Integer eventAttendeeId) {this.eventAttendeeId = eventAttendeeId;  }

    /**
     * eventUrl is returned as sent; it is not checked to be a valid URL or made absolute here.
     */
    public String getEventUrl() { return eventUrl;  }

    public void setEventUrl(String eventUrl) {this.eventUrl = eventUrl; }

    /**
     * Returns an Object: a String for a JSON string URL, and null for JSON null.
     */
    public Object getBackgroundImageUrl() { return backgroundImageUrl; }

    public void setBackgroundImageUrl(Object backgroundImageUrl) {this.backgroundImageUrl = backgroundImageUrl;  }

    public Object getBackgroundImageMedium() {
        return backgroundImageMedium;
    }

    public void setBackgroundImageMedium(Object backgroundImageMedium) {
        this.backgroundImageMedium = backgroundImageMedium;
    }

    public Object getBackgroundImageThumb() {
        return backgroundImageThumb;
    }

    public void setBackgroundImageThumb(Object backgroundImageThumb) {
        this.backgroundImageThumb = backgroundImageThumb;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public String getLogoImageMedium() {
        return logoImageMedium;
    }

    public void setLogoImageMedium(String logoImageMedium) {
        this.logoImageMedium = logoImageMedium;
    }

    public String getLogoImageThumb() {
        return logoImageThumb;
    }

    public void setLogoImageThumb(String logoImageThumb) {
        this.logoImageThumb = logoImageThumb;
    }

    /**
     * iconImageUrl is a String while the icon medium and thumb values are Object, so readers need
     * different handling for the three icon variants.
     */
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public Object getIconImageMedium() {
        return iconImageMedium;
    }

    public void setIconImageMedium(Object iconImageMedium) {
        this.iconImageMedium = iconImageMedium;
    }

    public Object getIconImageThumb() {
        return iconImageThumb;
    }

    public void setIconImageThumb(Object iconImageThumb) {
        this.iconImageThumb = iconImageThumb;
    }

    public Boolean getSideNavigationActive() { return sideNavigationActive; }

    public void setSideNavigationActive(Boolean sideNavigationActive) { this.sideNavigationActive = sideNavigationActive; }

    /**
     * Returns the nested AdminBuilder or null; its own getters may also return null for any color
     * key the object lacks.
     */
    public AdminBuilder getAdminBuilderCss() { return adminBuilderCss; }

    /**
     * Replacing the AdminBuilder swaps the whole nested object, so passing null removes all four
     * colors at once.
     */
    public void setAdminBuilderCss(AdminBuilder adminBuilderCss) { this.adminBuilderCss = adminBuilderCss; }
}
