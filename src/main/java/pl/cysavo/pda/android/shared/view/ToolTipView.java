/*
 * Tool-tip card built from an inflated layout with a title, details text, a left image and an
 * optional bottom image. A tap on its button or anywhere on the card removes the card from its
 * parent and then forwards the click to the listener given to setOnClickListener. That method is
 * overridden to store the listener rather than attach it to this view.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import res.ids.ConstRes;
import res.ids.ViewIds;

public class ToolTipView extends FrameLayout {

    private OnClickListener clickListener;

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        View v = FrameLayout.inflate(getContext(), ConstRes.tool_tip_view, null);
        addView(v);

        ((Button) v.findViewById(ViewIds.tool_tip_button)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(ToolTipView.this);
                if (clickListener != null) {
                    clickListener.onClick(ToolTipView.this);
                }
            }
        });
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) getParent()).removeView(ToolTipView.this);
                if (clickListener != null) {
                    clickListener.onClick(ToolTipView.this);
                }
            }
        });
    }

    /**
     * Only a positive id makes the image visible, and an id of zero does not hide it again.
     */
    public void setBottomImage(int drawableId) {
        ImageView bottomImage = ((ImageView) findViewById(ViewIds.bottom_image));
        if (drawableId > 0) {
            bottomImage.setVisibility(View.VISIBLE);
        }
        bottomImage.setImageResource(drawableId);
    }

    /**
     * The setters search the inflated children, which were added in the constructor.
     */
    public void setDetails(int stringId) {
        ((TextView) findViewById(ViewIds.details_text)).setText(stringId);
    }

    public void setLeftImage(int drawableId) {
        ((ImageView) findViewById(ViewIds.left_image)).setImageResource(drawableId);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener for the inner handlers instead of registering it on this view.
        this.clickListener = l;
    }

    public void setTitle(int stringId) {
        ((TextView) findViewById(ViewIds.tool_tip_title_text)).setText(stringId);
    }

}
