/*
 * Holds the last scanned NFC tag in one static field shared by all callers, so the most recent
 * handleNfcIntent call decides which tag is current. handleNfcIntent takes the tag from the
 * intent, passes it through TagSakFixer.fixTag and stores the result. getCurrentTagId then gives
 * that tag's ID as hex, or null before any tag is stored.
 */
package pl.cysavo.pda.android.shared.tools;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NfcTagHelper {

    private static Logger LOG = LoggerFactory.getLogger(NfcTagHelper.class);

    // Private
    private static Tag currentTag = null;

    // Utils
    public static String toHex(final byte[] buffer) {
        // Each byte becomes two upper-case hex digits, so {0x0A, 0xFF} gives "0AFF"; a null buffer
        // gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();

        if (buffer != null) {
            for (byte b : buffer) {
                stringBuilder.append(String.format("%02X", b & 0xff));
            }
        }

        return  stringBuilder.toString();
    }

    // Tag
    public static String getCurrentTagId() {
        return (currentTag != null) ? toHex(currentTag.getId()) : null;
    }

    // NFC
    public static void setCurrentTag(Tag tag) {
        currentTag = tag;

        // Get ID of tag
        tag.getId();
    }

    // NFC
    public static boolean handleNfcIntent(Intent intent, Context context) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // When the intent has no tag extra, the stored tag is kept and false is returned.
        if (tag != null) {
            setCurrentTag(TagSakFixer.fixTag(tag));

            return true;
        }

        return false;
    }

    // NFC
    public static void setupAdapter(NfcAdapter nfcAdapter) {
    }
}
