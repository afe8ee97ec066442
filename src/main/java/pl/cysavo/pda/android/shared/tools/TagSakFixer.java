/*
 * Rebuilds an NFC Tag whose per-technology extras disagree. It writes the tag to a Parcel and
 * reads back the ID, tech codes, extras bundles, service handle and mock flag. It merges the "sak"
 * values of all NfcA entries into the first NfcA entry, and gives a MifareClassic entry with no
 * extras the NfcA bundle. A new Tag is built from a freshly written Parcel only when something
 * changed; otherwise the original instance is returned.
 */
package pl.cysavo.pda.android.shared.tools;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

public class TagSakFixer {

    public static Tag fixTag(Tag originalTag) {
        if (originalTag == null) {
            return null;
        }

        String[] techList = originalTag.getTechList();

        // Parcel tag and read content
        Parcel parcel = Parcel.obtain();
        originalTag.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // A negative length leaves id as an empty array and skips reading its bytes.
        int len = parcel.readInt();
        byte[] id = new byte[0];
        if (len >= 0) {
            id = new byte[len];
            parcel.readByteArray(id);
        }
        int[] techList2 = new int[parcel.readInt()];
        parcel.readIntArray(techList2);
        Bundle[] techExtras = parcel.createTypedArray(Bundle.CREATOR);
        int serviceHandle = parcel.readInt();
        int isMock = parcel.readInt();
        IBinder tagService;
        // The binder is read only when isMock is 0; the re-parcel below follows the same rule so
        // both layouts match.
        if (isMock == 0) {
            tagService = parcel.readStrongBinder();
        } else {
            tagService = null;
        }
        parcel.recycle();

        int nfcaIdx = -1;
        int mcIdx = -1;
        short sak = 0;
        boolean sakEqual = true;

        // techList and techExtras are indexed together, one entry per technology.
        for (int idx = 0; idx < techList.length; idx++) {
            if (techList[idx].equals(NfcA.class.getName())) {
                if (nfcaIdx == -1) {
                    nfcaIdx = idx;
                }

                // Example: an NfcA entry at index 0 with sak 0x08 and another at index 2 with sak
                // 0x10 give sak 0x18. sakEqual turns false because index 2 is not the first NfcA
                // index.
                if ((techExtras[idx] != null) && techExtras[idx].containsKey("sak")) {
                    sak |= techExtras[idx].getShort("sak");
                    sakEqual = sakEqual && (nfcaIdx == idx);
                }
            } else if (techList[idx].equals(MifareClassic.class.getName())) {
                mcIdx = idx;
            }
        }

        boolean modified = false;

        // fix stored SAK
        if (!sakEqual) {
            // nfcaIdx cannot be -1 here, because sakEqual only turns false inside the NfcA branch,
            // after nfcaIdx is set.
            techExtras[nfcaIdx].putShort("sak", sak);
            modified = true;
        }

        // create missing MifareClassic tech
        if ((nfcaIdx != -1) && (mcIdx != -1) && (techExtras[mcIdx] == null)) {
            // The MifareClassic slot gets the same Bundle object as the NfcA slot, not a copy.
            techExtras[mcIdx] = techExtras[nfcaIdx];
            modified = true;
        }

        if (!modified) {
            return originalTag;
        }

        // Re-parcel
        Parcel dest = Parcel.obtain();
        // Fields are written back in exactly the order they were read, because Tag.CREATOR reads
        // them in that order.
        dest.writeInt(id.length);
        dest.writeByteArray(id);
        dest.writeInt(techList2.length);
        dest.writeIntArray(techList2);
        dest.writeTypedArray(techExtras, 0);
        dest.writeInt(serviceHandle);
        dest.writeInt(isMock);
        if (isMock == 0) {
            dest.writeStrongBinder(tagService);
        }
        dest.setDataPosition(0);

        Tag newTag = Tag.CREATOR.createFromParcel(dest);
        dest.recycle();

        return newTag;
    }
}
