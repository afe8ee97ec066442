package pl.cysavo.pda.android.shared.data;

import android.graphics.Bitmap;

/**
 * Street View metadata together with the preview image loaded for it. The image is not part of the
 * JSON answer.
 */
public class StreetViewMetadataExtended extends StreetViewMetadata {
    public transient Bitmap bitmap;
}
