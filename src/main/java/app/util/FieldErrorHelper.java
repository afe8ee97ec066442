/*
 * Sets or clears the error indicator on an EditText, colouring the message with the platform's
 * dark primary text colour.
 */
package app.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import app.cache.DrawableCache;

public class FieldErrorHelper {
    public static void setFieldError(Context context, EditText field, int resId) {
        // Zero or a negative resource id clears the error.
        if (resId <= 0) {
            field.setError(null);
        } else {
            int color = DrawableCache.getColor(context, android.R.color.primary_text_dark);
            ForegroundColorSpan color2 = new ForegroundColorSpan(color);
            SpannableStringBuilder text = new SpannableStringBuilder(context.getText(resId));
            // The span covers the whole message, with flags 0.
            text.setSpan(color2, 0, text.length(), 0);
            field.setError(text);
        }
    }
}
