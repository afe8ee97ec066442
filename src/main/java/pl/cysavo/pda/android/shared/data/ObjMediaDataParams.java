/*
 * Plain parameter holder: object ids, media type codes and a content flag.
 */
package pl.cysavo.pda.android.shared.data;

public class ObjMediaDataParams{
    public Integer[] ObjIds;
    public long[] MediaTypes;
    public boolean WithoutContent;
}
