/*
 * Shows profile details in a RecyclerView, where each DetailsData becomes either a header row with
 * an image and a LinkedIn button or a row with a title and an editable value, chosen by its data
 * type string. The rows start as the values of an insertion-ordered map and are replaced by
 * updateListItems, while addData and clear change them in place. Text typed into a value row is
 * written straight into that row's DetailsData, so getAllItems returns the edited values. LinkedIn
 * button clicks go to the listener given to setOnItemClickListener.
 */
package com.gallerex.android.webview.profile;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.efeventapp.R;
import com.gallerex.android.util.FileUtils;
import com.gallerex.android.util.Log;
import com.gallerex.android.util.PrefUtils;
import com.gallerex.android.webview.directory.DetailsData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ProfileAdapter";
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder matches.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    /**
     * Rows in display order; they are the same DetailsData objects held by the map the list was
     * last built from, so edits made in a row are also seen through that map.
     */
    private List<DetailsData> mItems;
    /**
     * Null until set; the header button checks for null before calling it.
     */
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    //Creating linkedhashmap for keeping the order of the persons details
    private LinkedHashMap<String, DetailsData> mProfileMap;

    /**
     * The map must not be null, and its iteration order becomes the row order.
     */
    public ProfileAdapter(Context context, LinkedHashMap<String, DetailsData> profileMap){
        this.context = context;
        mProfileMap = profileMap;
        mItems = new ArrayList<>(mProfileMap.values());
    }

    /**
     * Appends the row at the end; notifyDataSetChanged then rebinds every visible row.
     */
    public void addData(DetailsData detailsData){
        mItems.add(detailsData);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * The old list is emptied before it is replaced, so a list obtained earlier from getAllItems
     * is left empty rather than keeping the old rows.
     */
    public void updateListItems(LinkedHashMap<String, DetailsData> newProfileMap){
        if (mItems != null){
            mItems.clear();
            mItems = new ArrayList<>(newProfileMap.values());
            for (DetailsData detailsData : mItems){
                Log.d(TAG,"Update Values: " + detailsData.getDataValue());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changing it changes the rows without
     * notifying the view.
     */
    public List<DetailsData> getAllItems(){
        return mItems;
    }

    public DetailsData getItem(int position){
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        DetailsData detailsData = mItems.get(position);
        switch (detailsData.getDataType()){
            case "Item":
                return TYPE_ITEM;
            case "Header":
                return TYPE_HEADER;
            default:
                return TYPE_ITEM;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_header, parent, false);
            return new HeaderViewHolder(view);
        }
        // Reached only for a code other than the two that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DetailsData detailsData = mItems.get(position);
        if (holder instanceof ItemViewHolder){
            String dataTitle = detailsData.getDataTitle();
            // A null or empty title clears the view's text and the value is always set, so a
            // reused row shows its own.
            if (dataTitle != null && !TextUtils.isEmpty(dataTitle)){
                ((ItemViewHolder) holder).dataTitle.setText(dataTitle);
            } else {
                ((ItemViewHolder) holder).dataTitle.setText("");
            }
            String dataValue = detailsData.getDataValue();
            Log.d(TAG,"Bind Value: " + dataValue);
            ((ItemViewHolder) holder).dataValue.setText(dataValue);
        } else if (holder instanceof HeaderViewHolder){
            // For a header the value holds the image URL; a local file named from the URL and the
            // current event id is loaded when it exists, otherwise Picasso fetches the URL, and
            // either way a load error shows the default event drawable.
            String imageUrl = detailsData.getDataValue();
            if (imageUrl != null && !TextUtils.isEmpty(imageUrl)){
                String dirPath = FileUtils.getPathDirectoriesCreatedFromUrl(context, imageUrl, PrefUtils.getPrefCurrentEventId(context));
                String fileName = FileUtils.getFileNameFromPath(imageUrl, PrefUtils.getPrefCurrentEventId(context));
                Log.d(TAG,"FileName: " + fileName);
                File file = new File(dirPath, fileName);
                if (file.exists()) {
                    Log.d(TAG,"File exists");
                    Picasso.with(((HeaderViewHolder) holder).profileImage.getContext())
                            .load(file)
                            .error(R.drawable.ic_default_event)
                            .into(((HeaderViewHolder) holder).profileImage);
                } else {
                    Log.d(TAG,"File doesn't exist");
                    Picasso.with(((HeaderViewHolder) holder).profileImage.getContext())
                            .load(imageUrl)
                            .error(R.drawable.ic_default_event)
                            .into(((HeaderViewHolder) holder).profileImage);
                }
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.profile_title)
        TextView dataTitle;
        @BindView(R.id.profile_value)
        EditText dataValue;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Attached once per holder, the watcher follows whatever item the holder is bound to
            // through getBindingAdapterPosition; the setText in onBindViewHolder also fires it,
            // which writes the same non-empty value back.
            dataValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typed text is written back to the item this row shows now. Clearing the
                    // field to empty leaves the stored value as it was.
                    if (s.length() != 0 && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        mItems.get(getBindingAdapterPosition()).setDataValue(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            });
            dataValue.setOnTouchListener(new View.OnTouchListener() {
                // Setting on Touch Listener for handling the touch inside ScrollView
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Keep the parent from intercepting while touching, allow it again on ACTION_UP.
                    if (v.getId() == R.id.profile_value) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking drops the pointer index bits, so ACTION_UP is recognised alone.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    // Returning false lets the EditText still handle the touch for cursor
                    // placement and its own scrolling.
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG,"item on click");
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.profile_img) ImageView profileImage;
        @BindView(R.id.linkedin_btn) Button linkedInButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Removing the transformation method shows the label as written, without an all-caps
            // transform from the theme.
            linkedInButton.setTransformationMethod(null);
            linkedInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null){
                        onItemClickListener.onLinkedInButtonClick();
                    }
                }
            });
        }
    }

    public interface onItemClickListener {
        void onLinkedInButtonClick();
    }
}
