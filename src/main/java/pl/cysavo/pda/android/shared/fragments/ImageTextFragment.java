/*
 * Shows an image with an optional title below or beside it. setContent stores the image source and
 * the title, and applies them at once if the views already exist. onCreateView applies whatever
 * was stored before the view existed. A source that passes URLUtil.isValidUrl is loaded with
 * Picasso, and any other string is handed to BitmapTools.loadDrawable.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import res.ids.ConstRes;
import res.ids.ViewIds;
import pl.garbevio.comboclientmobile.tools.BitmapTools;

public class ImageTextFragment extends Fragment {
    private String imageUrl;
    private String title;
    private ImageView imageView;
    private TextView titleView;

    public void clear() {
    }

    public void setContent(String imageTitle, String imageUri) {
        this.imageUrl = imageUri;
        this.title = imageTitle;
        if (imageView != null) {
            // Remote images go through Picasso, anything else is resolved locally
            if (URLUtil.isValidUrl(imageUrl)) {
                Picasso.get().load(
                        imageUrl).into(imageView);
            }
            else
                imageView.setImageDrawable(
                        BitmapTools.loadDrawable(getActivity(), imageUrl));
        }
        if (titleView != null) {
            titleView.setText(imageTitle);
            // The title view is hidden with GONE when the title is null or empty, so it leaves no
            // blank space.
            titleView.setVisibility(!TextUtils.isEmpty(imageTitle) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(ConstRes.fragmentImageText, container, false);
        imageView = view.findViewById(ViewIds.contentImage);
        titleView = view.findViewById(ViewIds.contentTitle);
        // The image is loaded here only if a source was stored and the newly inflated view has no
        // drawable yet.
        if (imageUrl != null && imageView.getDrawable() == null) {
            if (URLUtil.isValidUrl(imageUrl))
                Picasso.get().load(imageUrl).into(imageView);
            else
                imageView.setImageDrawable(BitmapTools.loadDrawable(getActivity(), imageUrl));
        }
        titleView.setText(title);
        // The same visibility rule as in setContent, applied to the title stored before the view
        // existed.
        titleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        return view;
    }

}
