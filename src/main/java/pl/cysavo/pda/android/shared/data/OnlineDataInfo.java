/*
 * Records when one kind of online data was last loaded, so callers can check whether it is fresh
 * enough. DataTypes maps each kind to a fixed integer code, and from turns a code back into the
 * kind.
 */
package pl.cysavo.pda.android.shared.data;

import java.io.Serializable;

import org.joda.time.DateTime;

public class OnlineDataInfo implements Serializable
{
	public enum DataTypes
	{
		Event(-3),
		Change(-2),
		ObjState(-1),
		Reservation(0),
		PaymentStatus(1),
		MoneyBox(2),
		PaymentData(3),
		PromoDepositDefinition(4),
        Parking(5),
		CurrentRent(6),
        ServiceOrder(7),
		InputState(8);

		private int value;

		DataTypes(int value)
		{
			this.value = value;
		}

		/**
		 * Codes outside -3..8 return null, so callers must handle a null type.
		 */
		public static DataTypes from(int x) {
			switch(x) {
				case -3: return Event;
				case -2: return Change;
				case -1: return ObjState;
				case 0:	return Reservation;
				case 1: return PaymentStatus;
				case 2: return MoneyBox;
				case 3: return PaymentData;
				case 4: return PromoDepositDefinition;
                case 5: return Parking;
				case 6: return CurrentRent;
                case 7: return ServiceOrder;
				case 8: return InputState;
			}
			return null;
		}

        public int getValue() {
            return value;
        }

    }

	/**
	 * Both fields stay null after the no-argument constructor.
	 */
	public DataTypes DataType;
	public DateTime LastLoadedTime;

	public OnlineDataInfo()
	{
	}

	/**
	 * True only when the load time is strictly later than now minus maxMillisAgo. For example,
	 * with 60000 a load 30 s ago gives true and one 90 s ago gives false. A null LastLoadedTime
	 * throws NullPointerException.
	 */
	public boolean isOnline(int maxMillisAgo)
	{
		return this.LastLoadedTime.isAfter(DateTime.now().minusMillis(maxMillisAgo));
	}

	public OnlineDataInfo(DataTypes dataType, DateTime lastLoadedTime)
	{
		DataType = dataType;
		LastLoadedTime = lastLoadedTime;
	}
}
