/*
 * Feeds a RecyclerView with navigation-drawer rows, held as a flat list of NavModel entries that
 * are each tagged with one of four row types. updateListItems rebuilds the list from
 * NavigationData sections: an event-title row first, then each section's header followed by its
 * item rows, and a version row at the end. getItemViewType maps each entry's tag to a layout for
 * onCreateViewHolder. onBindViewHolder fills the row from the model, from shared preferences, and
 * from the link color read once in the constructor. Item rows report clicks to the listener given
 * to setOnItemClickListener.
 */
package com.gallerex.android.webview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.BuildConfig;
import com.calrevia.efeventapp.R;
import com.gallerex.android.api.model.events.AdminBuilder;
import com.gallerex.android.download.model.NavigationData;
import com.gallerex.android.download.model.eventattendee.AttendeeData;
import com.gallerex.android.events.EventsListModel;
import com.gallerex.android.ui.widget.CustomTypefaces;
import com.gallerex.android.util.Constants;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Row order and types live only in mItems, and every mutator below changes that list and then
 * notifies RecyclerView.
 */
public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = NavigationAdapter.class.getSimpleName();
    /**
     * Tags shared by NavModel.getModelType, getItemViewType and onCreateViewHolder, so changing a
     * value changes which layout an entry gets.
     */
    private static final int TYPE_EVENT_TITLE = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_VERSION = 3;

    /**
     * Parses the admin style, attendee and event JSON strings read from preferences.
     */
    Gson gson = new Gson();
    private final List<NavModel> mItems;
    private final Context context;
    onItemClickListener mItemClickListener;
    /**
     * Stays null when no admin style JSON is stored, and rows then keep their layout colors.
     */
    private String linkColor;

    public void setOnItemClickListener(final NavigationAdapter.onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The style JSON is read only here, so a link color saved to preferences afterwards does not
     * reach rows this adapter binds.
     */
    public NavigationAdapter(Context context, String eventLogoURL) {
        this.context = context;
        mItems = new ArrayList<>();
        AdminBuilder adminStyleData;
        adminStyleData = gson.fromJson(PrefUtils.getPrefAdminBuilderCss(context), AdminBuilder.class);
        if (adminStyleData != null) {
            linkColor = adminStyleData.getLinkColor();
            Log.d(TAG, "linkColor: " + linkColor);
        }
    }

    /**
     * Returns the live backing list. Changing it without a notify call leaves the displayed rows
     * out of step.
     */
    public List<NavModel> getAllItems() {
        return mItems;
    }

    public void addData(final NavModel model) {
        mItems.add(model);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size, or ArrayList.add throws
     * IndexOutOfBoundsException. Later rows are rebound because their positions shift by one.
     */
    public void addItemAtPosition(final NavModel model, int position) {
        mItems.add(position, model);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Removes by index, so position must name an existing row. Later rows shift up and are rebound
     * so their bind-time positions stay current.
     */
    public void deleteItemAtPosition(int position) {
        Log.d(TAG, "delete position: " + String.valueOf(position));
        mItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Discards all entries, including any badge counts, and rebuilds the list. Example with the
     * profile flag on, section A holding a1 and a2, and section B holding b1: title, A, My
     * Profile, a1, a2, B, b1, version, which is eight rows. An empty input leaves only the title
     * and version rows.
     */
    public void updateListItems(List<NavigationData> newCollectionsList) {
        mItems.clear();
        NavModel eventTitle = new NavModel();
        eventTitle.setModelType(TYPE_EVENT_TITLE);
        mItems.add(eventTitle);
        NavModel header;
        boolean profileAdded = false;
        for (Iterator<NavigationData> iterator = newCollectionsList.iterator(); iterator.hasNext(); ) {
            NavigationData model = iterator.next();
            header = new NavModel();
            header.setModelType(TYPE_HEADER);
            header.setHeaderId(model.getId());
            header.setEventId(model.getEventId());
            header.setHeaderName(model.getName());
            header.setDisplayOrder(model.getDisplayOrder());
            header.setHeaderCreatedDate(model.getCreatedAt());
            header.setHeaderUpdatedDate(model.getUpdatedAt());
            header.setHeaderNameLocalized(model.getNameLocalized());
            header.setHeaderEditable(model.getEditable());
            mItems.add(header);
            // A null item list throws in the loop below. An empty list yields a header with no
            // items.
            List<NavigationData.SectionItem> sectionItems = model.getSectionItems();
            // profileAdded keeps the profile row to one, placed after the first section's header
            // and before that section's items.
            if (Constants.navigationProfileSectionEnabled && !profileAdded) {
                NavModel profileItem = new NavModel();
                profileItem.setModelType(TYPE_ITEM);
                profileItem.setItemName("My Profile");
                profileItem.setItemIconName("fa-user");
                mItems.add(profileItem);
                profileAdded = true;
            }
            for (NavigationData.SectionItem item : sectionItems) {
                NavModel nModel = new NavModel();
                nModel.setModelType(TYPE_ITEM);
                nModel.setItemId(item.getId());
                nModel.setSectionId(item.getSectionId());
                nModel.setItemName(item.getName());
                nModel.setItemIconName(item.getFaIcon());
                nModel.setItemIconCode(item.getFaIconCode());
                nModel.setIconWeight(item.getIconWeight());
                // Plugin id and type are set only when present, so a null source value leaves
                // NavModel's own value in place.
                if (item.getPluginId() != null)
                    nModel.setItemPluginId(item.getPluginId());
                if (item.getPluginType() != null)
                    nModel.setItemPluginType(item.getPluginType());
                nModel.setItemDisplayOrder(item.getDisplayOrder());
                nModel.setItemCreatedDate(item.getCreatedAt());
                nModel.setItemUpdatedDate(item.getUpdatedAt());
                nModel.setItemNameLocalized(item.getNameLocalized());
                nModel.setItemPluginLink(item.getPluginLink());
                mItems.add(nModel);
            }
        }

        PrefUtils.getPrefUserName(context);
        //Add the version
        header = new NavModel();
        // Added after all sections, so the version row always ends the list.
        header.setModelType(TYPE_VERSION);
        // The version text is BuildConfig.VERSION_NAME passed into the app_version format resource.
        // It is not read from the installed package.
        header.setHeaderName(context.getString(R.string.app_version, BuildConfig.VERSION_NAME));
        mItems.add(header);

        notifyDataSetChanged();
    }

    /**
     * Only the first item row whose name contains "notification", in any case, gets the badge.
     * Item rows checked before the match must have a non-null name, or toLowerCase
     * throws. The list is rebound even when nothing matches.
     */
    public void updateNotificationBadge(String badgeCount) {
        for (Iterator<NavModel> iterator = mItems.iterator(); iterator.hasNext(); ) {
            NavModel model = iterator.next();
            if (model.getModelType() == TYPE_ITEM) {
                if (model.getItemName().toLowerCase().contains("notification")) {
                    Log.d(TAG, "Found Notification Item");
                    model.setBadgeCount(badgeCount);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Layouts are inflated without attaching to parent, as RecyclerView requires. A type
        // outside the four tags would return null, but getItemViewType returns only these four.
        switch (viewType) {
            case TYPE_EVENT_TITLE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_event_header, parent, false);
                viewHolder = new EventTitleViewHolder(view);
                break;
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case TYPE_VERSION:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_version, parent, false);
                viewHolder = new VersionViewHolder(view);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_item, parent, false);
                viewHolder = new ItemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NavModel model = mItems.get(position);
        String dataName = model.getItemName();
        String iconName = model.getItemIconName();
        String iconCode = model.getItemIconCode();

        // Fixed labels, matched ignoring case, swap the icon code for a built-in glyph. Other
        // names keep the code from the section data.
        if (dataName != null && !dataName.isEmpty()) {
            if (dataName.equalsIgnoreCase("Home")) {
                iconCode = "\uf015";
            } else if (dataName.equalsIgnoreCase("Notifications")) {
                iconCode = "\uf0f3";
            } else if (dataName.equalsIgnoreCase("Refresh")) {
                iconCode = "\uf021";
            } else if (dataName.equalsIgnoreCase("Change Event")) {
                iconCode = "\uf0ec";
            } else if (dataName.equalsIgnoreCase("Log Out")) {
                iconCode = "\uf08b";
            } else if (dataName.equalsIgnoreCase("Reset All Files")) {
                iconCode = "\uf127";
            }
        }
        // The choice is written back into the model, so it persists for later binds and for
        // getItem callers.
        model.setItemIconCode(iconCode);
        switch (model.getModelType()) {
            case TYPE_EVENT_TITLE:
                // Attendee and event JSON are read from preferences on every bind, so the title
                // row shows the current stored values.
                String attendee = PrefUtils.getPrefCurrentEventAttendeeJson(context);

                if (attendee != null && !TextUtils.isEmpty(attendee)) {
                    AttendeeData attendeeData = gson.fromJson(attendee, AttendeeData.class);
                    StringBuilder attendeeName = new StringBuilder();
                    String fname = attendeeData.getFirstName();
                    String lname = attendeeData.getLastName();

                    // A space is added only after a first name. First "Ana" with last "Lee" gives
                    // "Ana Lee", a last name alone gives "Lee", and a first name alone gives "Ana
                    // ".
                    if (fname != null
                            && !TextUtils.isEmpty(fname)) {
                        attendeeName.append(fname);
                        attendeeName.append(" ");
                    }
                    if (lname != null
                            && !TextUtils.isEmpty(lname)) {
                        attendeeName.append(lname);
                    }
                    ((EventTitleViewHolder) holder).userName.setText(attendeeName.toString());
                }

                String eventData = PrefUtils.getPrefCurrentEventJson(context);
                EventsListModel.Event eventTitleData = gson.fromJson(eventData, EventsListModel.Event.class);
                ((EventTitleViewHolder) holder).eventTitle.setText(eventTitleData.getmTitle());

                // Color.parseColor throws IllegalArgumentException on an unreadable string, and
                // the catch keeps the current text color.
                if (linkColor != null && !TextUtils.isEmpty(linkColor)) {
                    try {
                        ((EventTitleViewHolder) holder).eventTitle.setTextColor(Color.parseColor(this.linkColor));
                    }catch (Exception e){}
                }
                break;
            case TYPE_HEADER:
                // A non-empty localized name takes precedence over the plain name.
                if ((model.getHeaderNameLocalized() != null) && !model.getHeaderNameLocalized().isEmpty()) {
                    ((HeaderViewHolder) holder).navHeaderText.setText(model.getHeaderNameLocalized());
                } else
                    ((HeaderViewHolder) holder).navHeaderText.setText(model.getHeaderName());
                break;
            case TYPE_VERSION:
                if ((model.getHeaderNameLocalized() != null) && !model.getHeaderNameLocalized().isEmpty()) {
                    ((VersionViewHolder) holder).navHeaderText.setText(model.getItemNameLocalized());
                } else
                    ((VersionViewHolder) holder).navHeaderText.setText(model.getHeaderName());
                break;
            case TYPE_ITEM:
                // A usable icon code shows the font icon view. Failing that, a usable icon name
                // shows the other icon view, and otherwise both are hidden. The literal text
                // "null" counts as missing.
                if (iconCode != null
                        && !TextUtils.isEmpty(iconCode)
                        && !iconCode.equals("null")) {
                    // Regular is the default weight. The prefix is matched ignoring case, and an
                    // unknown prefix keeps regular.
                    Typeface myTypeface = CustomTypefaces.getFontAwesomeRegularTypeface(context);
                    String iconWeight = model.getIconWeight();
                    if ((iconWeight != null) && !iconWeight.isEmpty()) {
                        Log.d(TAG, "icon weight: " + iconWeight);
                        switch (iconWeight.toLowerCase()) {
                            case "fas":
                                myTypeface = CustomTypefaces.getFontAwesomeSolidTypeface(context);
                                break;
                            case "fal":
                                myTypeface = CustomTypefaces.getFontAwesomeLightTypeface(context);
                                break;
                            case "far":
                                myTypeface = CustomTypefaces.getFontAwesomeRegularTypeface(context);
                                break;
                            case "fab":
                                myTypeface = CustomTypefaces.getFontAwesomeBrandsTypeface(context);
                                break;
                        }
                    }
                    ((ItemViewHolder) holder).navFontProIcon.setTypeface(myTypeface);
                    // result is overwritten on each pass, so only the last character's hex
                    // survives. A one-character code 'A' gives "41" and the text "&#x41;", which
                    // Html.fromHtml turns back into that character.
                    String result = "";
                    char[] ch = iconCode.toCharArray();
                    for (char c : ch) {
                        result = String.format("%x", (int) c);
                        Log.d(TAG, "int: " + ((int) c));
                    }
                    ((ItemViewHolder) holder).navFontProIcon.setText(Html.fromHtml("&#x" + result + ";"));
                    ((ItemViewHolder) holder).navItemIcon.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).navFontProIcon.setVisibility(View.VISIBLE);
                } else if (iconName != null
                        && !TextUtils.isEmpty(iconName)
                        && !iconName.equals("null")) {
                    // The name is wrapped in braces, so "fa-user" becomes "{fa-user}".
                    String name = "{" + iconName + "}";
                    ((ItemViewHolder) holder).navItemIcon.setText(Html.fromHtml(name));
                    ((ItemViewHolder) holder).navItemIcon.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).navFontProIcon.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).navItemIcon.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).navFontProIcon.setVisibility(View.GONE);
                }
                if ((model.getItemNameLocalized() != null) && !model.getItemNameLocalized().isEmpty()) {
                    ((ItemViewHolder) holder).navItemText.setText(model.getItemNameLocalized());
                } else
                    ((ItemViewHolder) holder).navItemText.setText(model.getItemName());
                // Both icon views are tinted, since a recycled row may switch between them. A bad
                // color string is ignored, as above.
                if (linkColor != null && !TextUtils.isEmpty(linkColor)) {
                    try {
                        ((ItemViewHolder) holder).navItemIcon.setTextColor(Color.parseColor(this.linkColor));
                        ((ItemViewHolder) holder).navFontProIcon.setTextColor(Color.parseColor(this.linkColor));
                    } catch (Exception e) {
                    }
                }

                // Every item row sets badge visibility explicitly, so a recycled row never keeps
                // an earlier entry's count.
                String count = model.getBadgeCount();
                if ((count != null) && !TextUtils.isEmpty(count)) {
                    Log.d(TAG, "Has notification badge count");
                    ((ItemViewHolder) holder).badgeCount.setText(count);
                    ((ItemViewHolder) holder).badgeCount.setVisibility(View.VISIBLE);
                } else {
                    ((ItemViewHolder) holder).badgeCount.setVisibility(View.GONE);
                }
                ((ItemViewHolder) holder).navItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(v, position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public NavModel getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Any tag other than header, title or version gets the item layout.
     */
    @Override
    public int getItemViewType(int position) {
        NavModel menuModel = mItems.get(position);
        if (menuModel.getModelType() == TYPE_HEADER) {
            return TYPE_HEADER;
        } else if (menuModel.getModelType() == TYPE_EVENT_TITLE) {
            return TYPE_EVENT_TITLE;
        } else if (menuModel.getModelType() == TYPE_VERSION) {
            return TYPE_VERSION;
        }
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * ButterKnife.bind fills the annotated fields through the matching _ViewBinding class when the
     * holder is created.
     */
    public static class EventTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nav_username)
        TextView userName;
        @BindView(R.id.nav_event_name)
        TextView eventTitle;

        public EventTitleViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nav_header)
        TextView navHeaderText;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nav_header)
        TextView navHeaderText;

        public VersionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Non-static, so onClick can read the adapter's mItemClickListener.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.nav_item_cont)
        LinearLayout navItemContainer;
        @BindView(R.id.nav_item_icon)
        TextView navItemIcon;
        @BindView(R.id.nav_item_font_awesome)
        TextView navFontProIcon;
        @BindView(R.id.nav_item_text)
        TextView navItemText;
        @BindView(R.id.badge_count)
        TextView badgeCount;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Clicks on the root view go to onClick below, which uses the position at click time.
            // Taps on the container go through the listener set in onBindViewHolder instead.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is
                // no longer bound, and that value is passed on as is.
                mItemClickListener.onItemClick(view, getBindingAdapterPosition());
            }
        }
    }
}
