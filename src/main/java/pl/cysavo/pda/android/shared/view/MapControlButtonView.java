/*
 * A FrameLayout holding an inflated image-and-label button with a checked state. A click on the
 * image updates the state and then fires this view's own click listener. setChecked recolours the
 * label and the image border with colours from DrawableCache.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import res.ids.ColorRes;
import res.ids.ConstRes;
import res.ids.ViewIds;
import app.cache.DrawableCache;

public class MapControlButtonView extends FrameLayout {

    private boolean checked = false;
    private boolean allowDeselection = false;

    private RoundedImageView imageView;
    private TextView label;

    public MapControlButtonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        initViews();
    }

    private void initViews() {
        View view = FrameLayout.inflate(getContext(), ConstRes.view_map_control_button, null);

        addView(view);

        imageView = view.findViewById(ViewIds.map_control_image);
        // Without deselection, clicking a checked button leaves it checked, so it acts like one
        // radio option; with deselection, each click flips the state.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowDeselection) {
                    setChecked(!checked);
                } else {
                    setChecked(true);
                }

                // callOnClick runs the listener set on this outer view, so callers see clicks
                // there rather than on the inner image.
                callOnClick();
            }
        });

        label = view.findViewById(ViewIds.map_control_text);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAllowDeselection(boolean allow) {
        this.allowDeselection = allow;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;

        label.setTextColor(
                DrawableCache.getColor(getContext(), checked ? ColorRes.control_checked : ColorRes.control_unchecked)
        );

        // A colour of 0 is fully transparent, which hides the border while unchecked.
        imageView.setBorderColor(
                checked ? DrawableCache.getColor(getContext(), ColorRes.control_checked) : 0
        );
    }

    public void setImage(int image) {
        imageView.setImageResource(image);
    }

    public void setText(int text) {
        label.setText(text);
    }

}
