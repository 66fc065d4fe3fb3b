/*
 * Gson fills one navigation section and its list of SectionItem children from the same JSON
 * object. Each level has its own id, display order, plain and localised names and timestamps, and
 * each item also has a sectionId. Timestamps stay as unparsed strings, and every string or list
 * field is null when its key is absent.
 */
package com.gallerex.android.download.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one side navigation section from the sync log's "navigation_data". Numbers and
 * flags are primitives because NavModel takes them as int and boolean; a missing key reads as 0
 * or false.
 */
public class NavigationData {

    /**
     * A missing key reads as 0, which can't be told apart from a real id of 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("event_id")
    @Expose
    private int eventId;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * A missing key reads as 0, so such a section orders with any whose order really is 0.
     */
    @SerializedName("display_order")
    @Expose
    private int displayOrder;
    /**
     * Kept as raw text, never parsed here.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * Both the plain and the localised name are kept; either is null when its key is absent.
     */
    @SerializedName("name_localized")
    @Expose
    private String nameLocalized;
    /**
     * A missing key reads as false.
     */
    @SerializedName("editable")
    @Expose
    private boolean editable;
    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead, so callers
     * must handle both.
     */
    @SerializedName("section_items")
    @Expose
    private List<SectionItem> sectionItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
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

    public String getNameLocalized() {
        return nameLocalized;
    }

    public void setNameLocalized(String nameLocalized) {
        this.nameLocalized = nameLocalized;
    }

    /**
     * Named getEditable rather than isEditable; Gson reads fields directly, so the getter name has
     * no effect on parsing.
     */
    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<SectionItem> getSectionItems() {
        return sectionItems;
    }

    public void setSectionItems(List<SectionItem> sectionItems) {
        this.sectionItems = sectionItems;
    }

    /**
     * One item of a section. Only pluginId is boxed: it is null for items without a plugin.
     */
    public static class SectionItem {

        @SerializedName("id")
        @Expose
        private int id;
        /**
         * Read as 0 when the key is absent.
         */
        @SerializedName("section_id")
        @Expose
        private int sectionId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * faIcon and faIconCode are kept as the server sends them, and each is null when absent.
         */
        @SerializedName("fa_icon")
        @Expose
        private String faIcon;
        @SerializedName("fa_icon_code")
        @Expose
        private String faIconCode;
        /**
         * A String, not a number, so any value the server sends is kept as text.
         */
        @SerializedName("icon_weight")
        @Expose
        private String iconWeight;
        /**
         * Check for null before unboxing; assigning a null pluginId to an int throws
         * NullPointerException.
         */
        @SerializedName("plugin_id")
        @Expose
        private Integer pluginId;
        @SerializedName("plugin_type")
        @Expose
        private String pluginType;
        /**
         * Orders items within a section; reads as 0 when absent.
         */
        @SerializedName("display_order")
        @Expose
        private int displayOrder;
        @SerializedName("created_at")
        @Expose
        private String createdAt;
        @SerializedName("updated_at")
        @Expose
        private String updatedAt;
        @SerializedName("name_localized")
        @Expose
        private String nameLocalized;
        /**
         * Null when the key is absent, as with pluginType.
         */
        @SerializedName("plugin_link")
        @Expose
        private String pluginLink;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSectionId() {
            return sectionId;
        }

        public void setSectionId(int sectionId) {
            this.sectionId = sectionId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFaIcon() {
            return faIcon;
        }

        public void setFaIcon(String faIcon) {
            this.faIcon = faIcon;
        }

        public String getFaIconCode() {
            return faIconCode;
        }

        public void setFaIconCode(String faIconCode) {
            this.faIconCode = faIconCode;
        }

        public String getIconWeight() {
            return iconWeight;
        }

        public void setIconWeight(String iconWeight) {
            this.iconWeight = iconWeight;
        }

        /**
         * Compare the result with equals: == on two Integer objects is reliable only inside the
         * cached range -128 to 127, so two ids of 200 could compare unequal.
         */
        public Integer getPluginId() {
            return pluginId;
        }

        public void setPluginId(Integer pluginId) {
            this.pluginId = pluginId;
        }

        public String getPluginType() {
            return pluginType;
        }

        public void setPluginType(String pluginType) {
            this.pluginType = pluginType;
        }

        public int getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(int displayOrder) {
            this.displayOrder = displayOrder;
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

        public String getNameLocalized() {
            return nameLocalized;
        }

        public void setNameLocalized(String nameLocalized) {
            this.nameLocalized = nameLocalized;
        }

        public String getPluginLink() {
            return pluginLink;
        }

        public void setPluginLink(String pluginLink) {
            this.pluginLink = pluginLink;
        }
    }
}
