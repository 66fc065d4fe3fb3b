// Stand-in for the chips widget library (not served by any registry here): only the members the app calls.
package com.pchmn.materialchips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

/** Chips (tap one to remove it) followed by a text field whose changes reach the listeners. */
public class ChipsInput extends FlexboxLayout {

    public interface ChipsListener {
        void onChipAdded(ChipInterface chip, int newSize);
        void onChipRemoved(ChipInterface chip, int newSize);
        void onTextChanged(CharSequence text);
    }

    public interface ChipValidator {
        boolean areEquals(ChipInterface chip1, ChipInterface chip2);
    }

    private final List<ChipsListener> listeners = new ArrayList<>();
    private final List<TextView> chips = new ArrayList<>();
    private ChipValidator validator;
    private final EditText editText;

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
        editText = new EditText(context);
        editText.setMinWidth(200);
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void afterTextChanged(Editable s) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (ChipsListener listener : new ArrayList<>(listeners)) {
                    listener.onTextChanged(s);
                }
            }
        });
        addView(editText);
    }

    /**
     * This stub ignores icon and info and keeps only the id, unlike the library, whose chips can
     * show the icon as an avatar and the info in a detail view.
     */
    public void addChip(Object id, Object icon, String label, String info) {
        final Chip chip = new Chip(id);
        for (TextView view : chips) {
            if (validator != null ? validator.areEquals((Chip) view.getTag(), chip) : id.equals(((Chip) view.getTag()).id)) {
                return;
            }
        }
        TextView view = new TextView(getContext());
        view.setText(label + "  \u2715");
        view.setPadding(16, 8, 16, 8);
        view.setTag(chip);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChip((TextView) v);
            }
        });
        chips.add(view);
        addView(view, chips.size() - 1);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipAdded(chip, chips.size());
        }
    }

    public void removeChipById(Object id) {
        for (TextView view : chips) {
            if (((Chip) view.getTag()).id.equals(id)) {
                removeChip(view);
                return;
            }
        }
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    public void setChipValidator(ChipValidator validator) {
        this.validator = validator;
    }

    private void removeChip(TextView view) {
        chips.remove(view);
        removeView(view);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipRemoved((Chip) view.getTag(), chips.size());
        }
    }

    private static class Chip implements ChipInterface {
        private final Object id;

        Chip(Object id) {
            this.id = id;
        }

        @Override
        public Object getId() {
            return id;
        }
    }
}
