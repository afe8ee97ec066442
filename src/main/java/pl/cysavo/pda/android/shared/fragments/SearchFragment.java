/*
 * Implements a collapsible search bar: a title and a toggle button are shown until a tap swaps the
 * title for a text input and raises the keyboard. Every text change is reported to the hosting
 * activity, which must implement SearchCallbacks. Empty text is the single closing path. The
 * toggle, clearQuery and the user deleting every character all lead to the text watcher, which
 * hides the keyboard and the input, restores the title and search icon, and calls onSearchCleared.
 * The public methods use views that are set only in onCreateView, so they need the view to exist
 * first.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import res.ids.ConstRes;
import res.ids.DrawableIds;
import app.pda.client.android.shared.Styleable;
import res.ids.ViewIds;

/**
 * Inline, collapsible search bar.
 */
public class SearchFragment extends Fragment {

    /** Implemented by the hosting activity to handle search events. */
    public interface SearchCallbacks {
        /** Called every time the query text changes (including when it becomes empty). */
        void onQueryChanged(String query);

        /** Called when the search bar appears. */
        void onSearchOpened();

        /** Called when the search bar disappears. */
        void onSearchCleared();
    }

    /**
     * Opens the bar when the input is hidden and empties it when the input is shown; its icon
     * switches between the search and close drawables to match the action a tap will perform.
     */
    private ImageButton toggleButton;
    private TextView titleView;
    private EditText searchInput;
    /**
     * Style resource id read from the layout attributes in onInflate; it is 0 when the attribute
     * names no resource.
     */
    private int styleResId;

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(ConstRes.searchFragment, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs,
                          Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Runs only when the fragment is declared in a layout; the TypedArray is recycled once
        // every read from it is done.
        TypedArray a = activity.obtainStyledAttributes(attrs, Styleable.searchAttrs);
        styleResId = a.getResourceId(Styleable.styleResIndex, 0);
        if (styleResId == 0) {
            a.getString(Styleable.styleResIndex);
        }
        a.recycle();
    }

    // ── View setup ────────────────────────────────────────────────────────────

    private void setupViews(View view) {
        titleView = view.findViewById(ViewIds.searchTitle);

        searchInput = view.findViewById(ViewIds.searchInput);
        int imeOptions = searchInput.getImeOptions();
        // Keeps any options set in the layout and adds the no-extract flag, so a landscape
        // keyboard edits in place instead of opening the full-screen input editor.
        searchInput.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The fragment may already be detached when the text changes; with no activity the
                // event is dropped.
                Activity activity = getActivity();
                if (activity == null) return;

                // Throws ClassCastException if the hosting activity does not implement
                // SearchCallbacks.
                SearchCallbacks callbacks = (SearchCallbacks) activity;
                callbacks.onQueryChanged(s.toString());

                // onQueryChanged has already reported the empty query, so listeners see "" before
                // onSearchCleared.
                if (s.length() == 0) {
                    // Hide keyboard
                    InputMethodManager imm =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                    searchInput.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                    toggleButton.setImageResource(DrawableIds.searchIcon);

                    callbacks.onSearchCleared();
                }
            }
        });

        // Assigned after the watcher is attached; the watcher reads it only when the text changes.
        toggleButton = view.findViewById(ViewIds.searchButton);
        // A tap on a hidden input opens the bar; a tap on a visible input empties it and leaves
        // the closing to the text watcher.
        toggleButton.setOnClickListener(v -> {
            if (searchInput.getVisibility() == View.GONE) {
                Activity activity = getActivity();
                if (activity == null || searchInput.getVisibility() != View.GONE) {
                    searchInput.setVisibility(View.GONE);
                    return;
                }

                titleView.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                toggleButton.setImageResource(DrawableIds.closeIcon);
                // Focus comes before showSoftInput, because the keyboard is raised only for the
                // focused input.
                searchInput.requestFocus();

                InputMethodManager imm =
                        (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

                ((SearchCallbacks) activity).onSearchOpened();
            } else {
                searchInput.setText(null); // triggers afterTextChanged → cleanup
            }
        });
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Clears the current query if any. Returns {@code true} when there was
     * something to clear, {@code false} when the search was already empty.
     */
    public boolean clearQuery() {
        // Non-empty text is replaced through setText(null), which runs the watcher synchronously.
        // The empty query is reported, the bar is hidden and onSearchCleared is called, all before
        // true is returned.
        if (searchInput.getText().length() > 0) {
            searchInput.setText(null);
            return true;
        }
        return false;
    }

    /** Returns the current query string. */
    public String getQuery() {
        // Returns an empty string, not null, once the input has been cleared.
        return searchInput.getText().toString();
    }

    /** {@code true} while the view exists and the input bar is visible. */
    public boolean isSearchVisible() {
        // getView() is tested first, so before the view is created or after it is destroyed this
        // returns false without reading searchInput.
        return getView() != null && searchInput.getVisibility() == View.VISIBLE;
    }

    /**
     * Affects only the toggle; an input that is already open stays visible and editable.
     */
    public void setButtonEnabled(boolean enabled) {
        toggleButton.setEnabled(enabled);
    }
}
