package app.util;

import java.io.Serializable;

/**
 * Subclasses are Serializable, so every non-transient field must be serializable too.
 */
public abstract class StoredItem implements Serializable {

	/**
	 * Get timestamp of stored item
	 * @return timestamp
	 */
	public abstract long getTimestamp();
	public abstract boolean matchesKey(String key);
	public abstract boolean matchesName(String name);
	public abstract boolean isActive();

}
