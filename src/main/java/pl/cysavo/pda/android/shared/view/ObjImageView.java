/*
 * Shows an object's picture in a rounded image with a sale badge and sizes the frame to fit the
 * picture. setObj uses the object's custom icon when it has one. Otherwise it asks the
 * application's data provider to load an image, and applies the result only if the view still
 * shows that object. applyLayout chooses a small fixed frame for missing or small bitmaps, or a
 * frame that fills the parent for larger ones. Pixel sizes are static, computed once and shared by
 * every instance.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;

import res.ids.ConstRes;
import res.ids.DrawableIds;
import res.ids.ViewIds;
import app.base.BaseApplication;
import app.analytics.ApiEngine;

import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.garbevio.comboclientmobile.tools.DisplayUtils;

public class ObjImageView extends FrameLayout {

    private View container;
    private RoundedImageView photo;
    private ImageView saleIcon;

    private ClientObjDataExtended objData;

    private static int imageSizeDp = 32;
    private static int minSizeDp = 40;
    private static int marginSmallDp;
    private static int marginLargeDp;

    /**
     * Pixel values derived from the dp constants. An imageSize of 0 shows that the conversion has
     * not run yet.
     */
    private static int imageSize;
    private static int marginSmall;
    private static int marginLarge;
    private static int minBitmapSize;

    public ObjImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // Conversion runs only for the first instance in the process, using that instance's
        // context; later instances reuse the static results.
        if (imageSize == 0) {
            imageSize = (int) DisplayUtils.dpToPx(imageSizeDp, getContext());
            marginSmall = (int) DisplayUtils.dpToPx(marginSmallDp, getContext());
            marginLarge = (int) DisplayUtils.dpToPx(marginLargeDp, getContext());
            minBitmapSize = (int) DisplayUtils.dpToPx(minSizeDp, getContext());
        }

        View view = FrameLayout.inflate(getContext(), ConstRes.view_obj_image, null);
        container = view.findViewById(ViewIds.obj_image_container);
        photo = view.findViewById(ViewIds.obj_image);
        saleIcon = view.findViewById(ViewIds.obj_sale_icon);

        addView(view);
    }

    private void applyLayout(Bitmap photoBmp) {
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)container.getLayoutParams();
        FrameLayout.LayoutParams photoParams = (FrameLayout.LayoutParams)photo.getLayoutParams();

        // If either side is at or below minBitmapSize, the small layout is used. If minBitmapSize
        // were 80 px, a 100 × 60 bitmap would be small because its height is 60, while 120 × 90
        // would fill the parent.
        if (photoBmp == null || (photoBmp.getWidth() <= minBitmapSize ||
                photoBmp.getHeight() <= minBitmapSize)) {
            photoParams.width = photoParams.height = imageSize;
            containerParams.width = containerParams.height = minBitmapSize;
            containerParams.leftMargin = containerParams.rightMargin = marginSmall;
        } else {
            containerParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            containerParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            photoParams.height =  FrameLayout.LayoutParams.MATCH_PARENT;
            photoParams.width =  FrameLayout.LayoutParams.MATCH_PARENT;
            // topMargin is reset only in this branch; the small branch keeps whatever top margin
            // the container already had.
            containerParams.topMargin = 0;
            containerParams.leftMargin = containerParams.rightMargin = marginLarge;
        }

        // Reassigning the params makes the views request a layout with the changed sizes.
        container.setLayoutParams(containerParams);
        photo.setLayoutParams(photoParams);
    }

    public void setObj(final ClientObjDataExtended obj) {
        objData = obj;
        // Clearing first stops the previous object's picture from showing while the new one loads.
        photo.setImageBitmap(null);

        if (obj != null) {
            saleIcon.setVisibility(obj.isForSale() ? View.VISIBLE : View.GONE);

            if (obj.getCustomIcon() != null) {
                applyLayout(obj.getCustomIcon());

                photo.setImageBitmap(obj.getCustomIcon());
            } else {
                BaseApplication.getInstance().getDataProvider().loadImage(
                    getContext(),
                    obj,
                    new ApiEngine.SuccessCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Compares by reference with the latest setObj argument. A load that
                            // finishes after the view was given another object, or null, is
                            // dropped.
                            if (obj == objData) {
                                applyLayout(bitmap);

                                photo.setImageBitmap(bitmap);
                            }
                        }
                });
            }
        } else {
            applyLayout(null);
            photo.setImageResource(DrawableIds.obj_placeholder);
            saleIcon.setVisibility(View.GONE);
        }
    }

    public void setCornerRadius(float radius) {
        photo.setCornerRadius(radius);
    }

    public void setImageGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
        // Edits the container's current params object in place; no new params are assigned.
        params.gravity = gravity;
    }

    public void setScaleType(ImageView.ScaleType scale) {
        photo.setScaleType(scale);
    }

}
