// Stand-in for io.github.yavski:fab-speed-dial (FabSpeedDial), which no registry here serves: only the
// members the app calls. A vertical LinearLayout whose FloatingActionButton child opens the menu named by
// the app:fabMenu attribute as a column of buttons above it; a picked item or a second tap closes it.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.internal.NavigationMenu;

public class FabSpeedDial extends LinearLayout {
    public interface MenuListener {
        boolean onPrepareMenu(NavigationMenu navigationMenu);

        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final int menuRes;
    private final LinearLayout itemsLayout;
    private MenuListener menuListener;
    private boolean open;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menuRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "fabMenu", 0);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        itemsLayout.setVisibility(GONE);
        addView(itemsLayout, 0);
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FloatingActionButton) {
                getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isEnabled()) return;
                        if (open) closeMenu();
                        else openMenu();
                    }
                });
            }
        }
    }

    private void openMenu() {
        NavigationMenu menu = new NavigationMenu(getContext());
        new MenuInflater(getContext()).inflate(menuRes, menu);
        if (menuListener != null && !menuListener.onPrepareMenu(menu)) return;
        itemsLayout.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            // Each item becomes a plain Button with its icon at the left, shown without animation,
            // where the library shows a mini floating action button beside a label.
            Button button = new Button(getContext());
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open = false;
                    itemsLayout.setVisibility(GONE);
                    if (menuListener != null) menuListener.onMenuItemSelected(item);
                }
            });
            itemsLayout.addView(button);
        }
        itemsLayout.setVisibility(VISIBLE);
        open = true;
    }

    private void closeMenu() {
        if (!open) return;
        open = false;
        itemsLayout.setVisibility(GONE);
        if (menuListener != null) menuListener.onMenuClosed();
    }
}
