/*
 * Holds one process-wide int selection in a static field, -1 until set.
 */
package app.util;

public class SelectionHolder {
	private static int selection = -1;

	public static int getSelection() {
		return SelectionHolder.selection;
	}

	public static void setSelection(int selection) {
		SelectionHolder.selection = selection;
	}

}
