/*
 * Base for area rules drawn on the map: it keeps entry and exit event names in the wrapped event
 * data, derives stroke and fill colors from the rule's action, and answers the MapItem queries
 * with fixed values, so areas are not selectable, are visible at every zoom and sit at z-index 0.
 * Subclasses supply the shape test isInBounds.
 */
package pl.cysavo.pda.android.shared.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;

import app.R;
import app.cache.DrawableCache;
import app.map.overlay.MapItem;

import pl.garbevio.m.comboclientmobile.model.ClientRuleAction;
import pl.garbevio.m.comboclientmobile.model.DbEventData;

public abstract class AreaRuleData extends RuleData implements MapItem {
	private boolean useStroke;

	/**
	 * New rules take the out name as the complementary event name and the fixed generation mask 8;
	 * the DbEventData constructor keeps the stored names and mask.
	 */
	public AreaRuleData(int eventType, String inName, String outName, ClientRuleAction action) {
		super(eventType, inName, action);
		this.useStroke = true;
		this.dbEventData.EventName = inName;
		this.dbEventData.ComplementaryEventName = outName;
		this.dbEventData.EventGenerationModeMask = 8;
	}

	public AreaRuleData(DbEventData dbEventData) {
		super(dbEventData);
		this.useStroke = true;
	}

	/**
	 * Any action other than Alarm or Warning, null included, gets the default border.
	 */
	public static Drawable getBorderDrawable(Context context, ClientRuleAction action) {
		if (action == ClientRuleAction.Alarm) {
			return DrawableCache.getDrawable(context, R.drawable.bg_border_alarm);
		} else if (action == ClientRuleAction.Warning) {
			return DrawableCache.getDrawable(context, R.drawable.bg_border_warning);
		} else {
			return DrawableCache.getDrawable(context, R.drawable.bg_border_default);
		}
	}

	public int getFillColor(Context context) {
		// Subtracts 0x88 from the alpha byte of the action color, so opaque 0xFFFF0000 becomes
		// 0x77FF0000: the same hue as the stroke but partly see-through.
		return RuleData.getActionColor(context, this.getAction().getValue()) - 0x88000000;
	}

	@Override
	public int getZIndex() {
		return 0;
	}

	public String getInName() {
		return this.dbEventData.EventName;
	}

	public String getOutName() {
		return this.dbEventData.ComplementaryEventName;
	}

	public int getStrokeColor(Context context) {
		return RuleData.getActionColor(context, this.getAction().getValue());
	}

	@Override
	public boolean hasPosition() {
		return true;
	}

	@Override
	public abstract boolean isInBounds(Pair<LatLng, LatLng> pair);

	@Override
	public boolean isSelectable() {
		return false;
	}

	public boolean isSelected() {
		return false;
	}

	@Override
	public boolean isVisible(boolean isClusterEnabled, int zoom) {
		return true;
	}

	public void setInName(String inName) {
		this.dbEventData.EventName = inName;
	}

	public void setOutName(String outName) {
		this.dbEventData.ComplementaryEventName = outName;
	}

	public void setSelectable(boolean isSelectable) {
		// Always throws, matching isSelectable(), which is fixed to false.
		throw new RuntimeException("Selectable areas are currently not supported");
	}

	public void setSelected(boolean isSelected) {
		throw new RuntimeException("Settings selected value is currently not supported");
	}

	public void setUseStroke(boolean useStroke) {
		this.useStroke = useStroke;
	}

	@Override
	public boolean supportsDynamicMapActions() {
		return false;
	}

	public boolean useStroke() {
		return useStroke;
	}

	@Override
	public int visibleFromZoom(boolean isClustered) {
		return -1;
	}
}
