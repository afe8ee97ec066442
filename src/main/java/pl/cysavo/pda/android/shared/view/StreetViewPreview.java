/*
 * Shows a Street View thumbnail for a location and opens the full StreetViewActivity when tapped.
 * showPreview stores the location, hides the image container and asks StreetViewLoader for an
 * image. The callback shows the image and keeps its metadata only when the result matches the
 * latest requested coordinates and the metadata is OK. The click handler passes the stored fields
 * to the activity, so showPreview must run before a tap is useful.
 */
package pl.cysavo.pda.android.shared.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;

import app.util.StreetViewLoader;

import pl.cysavo.pda.android.shared.activities.BaseProgressActivity;
import pl.cysavo.pda.android.shared.activities.StreetViewActivity;
import pl.cysavo.pda.android.shared.data.StreetViewMetadata;

public class StreetViewPreview extends FrameLayout {

    private ImageView previewImage;

    private String address;

    private String name;

    private double latitude;

    private double longitude;

    private int heading;

    private StreetViewMetadata metadata;

    public StreetViewPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View v = FrameLayout.inflate(getContext(), ConstRes.street_view_preview, null);
        addView(v);

        previewImage = v.findViewById(ViewIds.street_view_image);

        // The context must be a BaseProgressActivity for this cast to succeed.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                StreetViewActivity.startStreetView((BaseProgressActivity) getContext(),
                        name, address,
                        latitude, longitude, heading, metadata, null, null);
            }
        });
    }

    public void showPreview(String name, String address, double latitude, double longitude, int heading) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        // These fields feed both the stale-result check below and the click handler.
        this.heading = heading;

        ((ViewGroup) previewImage.getParent()).setVisibility(View.GONE);

        // The key is read from a string resource and passed with the location and heading.
        StreetViewLoader.loadStreetView(getContext(), latitude, longitude, heading, true,
                getContext().getString(StringRes.street_view_key),
                new StreetViewLoader.StreetViewCallback() {
                    @Override
                    public void onStreetViewLoaded(double latitude, double longitude, Bitmap bitmap,
                            StreetViewMetadata metadata) {
                        // Drops results for an earlier request: if showPreview was called again
                        // with other coordinates before this load finished, the fields no longer
                        // match.
                        if (latitude == StreetViewPreview.this.latitude
                                && longitude == StreetViewPreview.this.longitude) {
                            if (metadata != null && metadata.isOk()) {
                                previewImage.setImageBitmap(bitmap);
                                ((ViewGroup) previewImage.getParent())
                                        .setVisibility(View.VISIBLE);
                                StreetViewPreview.this.metadata = metadata;
                            }
                        }
                    }
                });
    }
}
