/*
 * Plain record of one media item attached to an object, with an enum giving each media kind a long
 * code from 0 to 8.
 */
package pl.cysavo.pda.android.shared.data;

public class ClientObjMediaData {
	public long MediaId;
	public int ObjId;
	public long Type;
	public int SequenceIndex;
	public String ContentHash;
	public String ContentType;
	public String Content;

	public enum MediaTypes {
		Unknown(0), CoverPhoto(1), OtherPhoto(2), Icon(3), DirectionsPhoto(4), Infographic(5), EmptyIcon(6), FullIcon(7), MapIcon(8);

		MediaTypes(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}

		private long value;
	}
}
