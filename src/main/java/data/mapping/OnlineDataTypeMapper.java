/*
 * Converts between OnlineDataInfo.DataTypes values and their integer codes, delegating both ways
 * to the enum itself.
 */
package data.mapping;

import pl.cysavo.pda.android.shared.data.OnlineDataInfo;

public class OnlineDataTypeMapper {
    public static OnlineDataInfo.DataTypes fromValue(int value) {
        return OnlineDataInfo.DataTypes.from(value);
    }

    public static int toValue(OnlineDataInfo.DataTypes dataTypes) {
        return dataTypes.getValue();
    }
}
