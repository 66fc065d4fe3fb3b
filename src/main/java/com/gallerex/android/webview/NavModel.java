/*
 * Holds one entry of a navigation list as a flat record: a model type plus a header group and an
 * item group of fields, all public and also reachable through plain getters and setters. Nothing
 * here checks which group is filled for a given type, so readers must pick fields by modelType
 * themselves. Dates, localized names and the badge count are kept as raw strings with no parsing
 * or formatting.
 */
package com.gallerex.android.webview;

public class NavModel {

    /**
     * Distinct int codes for modelType; a new kind needs a value not already used by these four.
     */
    public static final int TYPE_EVENT_TITLE = 0;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_VERSION = 3;

    /**
     * New instances default to TYPE_EVENT_TITLE (0) until setModelType or a direct write changes
     * it.
     */
    public int modelType = TYPE_EVENT_TITLE;

    /**
     * headerId through isHeaderEditable form one group and itemId through badgeCount another; both
     * groups exist on every instance whatever modelType holds.
     */
    public int headerId;

    public int eventId;

    public String headerName;

    /**
     * Ordering position for the header group; the item group has its own itemDisplayOrder.
     */
    public int displayOrder;

    public String headerCreatedDate;

    public String headerUpdatedDate;

    public String headerNameLocalized;

    /**
     * Reached through isHeaderEditable() and setHeaderEditable(), so the setter name drops the
     * "is" prefix.
     */
    public boolean isHeaderEditable;

    public int itemId;

    public int sectionId;

    public String itemName;

    public String itemIconName;

    public String itemIconCode;

    /**
     * Stored as text alongside itemIconName and itemIconCode; no unit or range is enforced here.
     */
    public String iconWeight;

    public int itemPluginId;

    public String itemPluginType;

    public int itemDisplayOrder;

    public String itemCreatedDate;

    public String itemUpdatedDate;

    public String itemNameLocalized;

    public String itemPluginLink;

    /**
     * Kept as a String, so a count such as 3 is stored as "3", and an empty or null value passes
     * through unchanged.
     */
    public String badgeCount;

    /**
     * Every getter and setter only reads or writes its public field, so a direct field write has
     * the same effect as the setter and no value is validated.
     */
    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getHeaderId() {
        return headerId;
    }

    public void setHeaderId(int headerId) {
        this.headerId = headerId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getHeaderCreatedDate() {
        return headerCreatedDate;
    }

    public void setHeaderCreatedDate(String headerCreatedDate) {
        this.headerCreatedDate = headerCreatedDate;
    }

    public String getHeaderUpdatedDate() {
        return headerUpdatedDate;
    }

    public void setHeaderUpdatedDate(String headerUpdatedDate) {
        this.headerUpdatedDate = headerUpdatedDate;
    }

    public String getHeaderNameLocalized() {
        return headerNameLocalized;
    }

    public void setHeaderNameLocalized(String headerNameLocalized) {
        this.headerNameLocalized = headerNameLocalized;
    }

    public boolean isHeaderEditable() {
        return isHeaderEditable;
    }

    public void setHeaderEditable(boolean headerEditable) {
        isHeaderEditable = headerEditable;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemIconName() {
        return itemIconName;
    }

    public void setItemIconName(String itemIconName) {
        this.itemIconName = itemIconName;
    }

    public String getItemIconCode() {
        return itemIconCode;
    }

    public void setItemIconCode(String itemIconCode) {
        this.itemIconCode = itemIconCode;
    }

    public String getIconWeight() {
        return iconWeight;
    }

    public void setIconWeight(String iconWeight) {
        this.iconWeight = iconWeight;
    }

    public int getItemPluginId() {
        return itemPluginId;
    }

    public void setItemPluginId(int itemPluginId) {
        this.itemPluginId = itemPluginId;
    }

    public String getItemPluginType() {
        return itemPluginType;
    }

    public void setItemPluginType(String itemPluginType) {
        this.itemPluginType = itemPluginType;
    }

    public int getItemDisplayOrder() {
        return itemDisplayOrder;
    }

    public void setItemDisplayOrder(int itemDisplayOrder) {
        this.itemDisplayOrder = itemDisplayOrder;
    }

    public String getItemCreatedDate() {
        return itemCreatedDate;
    }

    public void setItemCreatedDate(String itemCreatedDate) {
        this.itemCreatedDate = itemCreatedDate;
    }

    public String getItemUpdatedDate() {
        return itemUpdatedDate;
    }

    public void setItemUpdatedDate(String itemUpdatedDate) {
        this.itemUpdatedDate = itemUpdatedDate;
    }

    public String getItemNameLocalized() {
        return itemNameLocalized;
    }

    public void setItemNameLocalized(String itemNameLocalized) {
        this.itemNameLocalized = itemNameLocalized;
    }

    public String getItemPluginLink() {
        return itemPluginLink;
    }

    public void setItemPluginLink(String itemPluginLink) {
        this.itemPluginLink = itemPluginLink;
    }

    public String getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(String badgeCount) {
        this.badgeCount = badgeCount;
    }
}
