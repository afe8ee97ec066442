package app.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the whole resulting text parses as an int between the two bounds,
 * inclusive.
 */
public class NumberRangeFilter implements InputFilter
{
	private int minValue;
	private int maxValue;
	
	/**
	 * Both strings must parse as ints, or the constructor throws NumberFormatException.
	 */
	public NumberRangeFilter(String min, String max)
	{
		this.minValue = Integer.parseInt(min);
		this.maxValue = Integer.parseInt(max);
	}
	
	// Builds the text as it would look after the edit and accepts it only if it parses to a number within the range
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		try
		{
			// Removes the replaced range first and then inserts source at dstart. For example,
			// dest "15" with dstart=dend=1 and source "0" gives "105". Clearing the field leaves
			// "", which fails to parse, so that edit is rejected.
			String cleanText = (dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length()));
			int input = Integer.parseInt((cleanText.substring(0, dstart) + source.toString() + cleanText.substring(dstart, cleanText.length())));
		
			if(isInRange(this.minValue, this.maxValue, input))
				return null;
		}
		catch(NumberFormatException nfe) { }
		// Returning "" drops the typed text, while returning null keeps the edit unchanged.
		return "";
	}
	
	// Bounds may be given in either order
	private boolean isInRange(int bound1, int bound2, int value)
	{
		return bound2 > bound1 ? value >= bound1 && value <= bound2 : value >= bound2 && value <= bound1;
	}
}
