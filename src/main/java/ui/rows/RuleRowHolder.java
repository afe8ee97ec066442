/*
 * Base row holder for rule lists. It finds title, subtitle, note and detail views plus a separator
 * and colours them once. Each bind fills the texts from four abstract getters that subclasses
 * supply. The subclass also names the container used as the transition view.
 */
package ui.rows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cache.DrawableCache;
import app.driving.list.UndoableAdapter;

import res.ids.ColorRes;
import res.ids.StringRes;
import res.ids.ViewIds;

import pl.cysavo.pda.android.shared.data.RuleData;

/**
 * The base holder is extended as a raw type, so data arrives as Object and is cast to T without a
 * check.
 */
public abstract class RuleRowHolder<T extends RuleData> extends UndoableAdapter.UndoableViewHolder {
    protected ViewGroup container;
    protected View separatorView;
    protected TextView titleView;
    protected TextView noteView;
    protected TextView subtitleView;
    protected TextView detailView;

    public RuleRowHolder(Context context, View root, long timeoutMs, UndoableAdapter.ItemClickListener listener) {
        // false sits where event rows pass isClickable, so rule rows are built as non-clickable.
        super(context, root, false, timeoutMs, listener);

        // Runs inside the base constructor, before subclass fields are set, so getContainerViewId must
        // not depend on them. The container is also the transition view.
        container = root.findViewById(getContainerViewId());
        titleView = root.findViewById(ViewIds.h6);
        noteView = root.findViewById(ViewIds.g6);
        subtitleView = root.findViewById(ViewIds.e6);
        detailView = root.findViewById(ViewIds.f6);
        separatorView = root.findViewById(ViewIds.w6);

        // Title and detail share ColorRes.b; subtitle, note and separator share ColorRes.d.
        titleView.setTextColor(DrawableCache.getColor(context, ColorRes.b));
        detailView.setTextColor(DrawableCache.getColor(context, ColorRes.b));
        subtitleView.setTextColor(DrawableCache.getColor(context, ColorRes.d));
        noteView.setTextColor(DrawableCache.getColor(context, ColorRes.d));
        separatorView.setBackground(DrawableCache.getColorDrawable(DrawableCache.getColor(context, ColorRes.d)));
    }

    protected abstract int getContainerViewId();

    @Override
    protected String getTransitionNameFor(Object data) {
        // The transition name is the rule id in decimal, so id 42 gives "42".
        return Long.toString(((RuleData) data).getId());
    }

    @Override
    public View getTransitionView() {
        return container;
    }

    @Override
    public UndoMode getUndoMode() {
        return UndoMode.Standard;
    }

    @Override
    protected int getUndoTextResId() {
        return StringRes.Q2;
    }

    @Override
    protected void bindContent(Object o) {
        // A null item returns early and leaves the previous texts on screen.
        if (o == null) return;
        T data = (T) o;

        titleView.setText(getTitleText(data));

        subtitleView.setText(getSubtitleText(data));
        // Each getter runs twice, once for the text and once for visibility, so it should give the
        // same value both times. Only null hides the view; an empty string leaves it visible and
        // blank.
        subtitleView.setVisibility(getSubtitleText(data) != null ? View.VISIBLE : View.GONE);

        noteView.setText(getNoteText(data));
        noteView.setVisibility(getNoteText(data) != null ? View.VISIBLE : View.GONE);

        detailView.setText(getDetailText(data));
        detailView.setVisibility(getDetailText(data) != null ? View.VISIBLE : View.GONE);
    }

    protected abstract String getDetailText(T data);

    protected abstract String getTitleText(T data);

    protected abstract String getSubtitleText(T data);

    protected abstract String getNoteText(T data);
}
