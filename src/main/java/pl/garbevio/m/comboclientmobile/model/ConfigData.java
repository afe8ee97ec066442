package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigData implements Serializable {
    public String CompanyName;

	/**
	 * List of web services addresses
	 * Key set to <see cref="CLIENT_WEB_API_ADDRESS_KEY"/> contains adress of ClientWebApi
	 * Key set to <see cref="RULES_WEB_API_ADDRESS_KEY"/> contains adress of RulesWebApi
	 * Key set to <see cref="SHIPMENTS_WEB_API_ADDRESS_KEY"/> contains adress of ShipmentsWebApi
	 */
	public HashMap<String, String> Addresses;

	public static final String CLIENT_WEB_API_ADDRESS_KEY = "ClientWebApiAddress";
	public static final String RULES_WEB_API_ADDRESS_KEY = "RulesWebApiAddress";
	public static final String SHIPMENTS_WEB_API_ADDRESS_KEY = "ShipmentsWebApiAddress";

	/**
	 * Returns null both when Addresses is null and when the key is absent. Callers cannot tell
	 * these cases apart.
	 */
	public String getClientWebApiAddress() {
		if(Addresses != null && Addresses.containsKey(CLIENT_WEB_API_ADDRESS_KEY))
			return Addresses.get(CLIENT_WEB_API_ADDRESS_KEY);
		else
			return null;
	}

	public String getRulesWebApiAddress() {
		if(Addresses != null && Addresses.containsKey(RULES_WEB_API_ADDRESS_KEY))
			return Addresses.get(RULES_WEB_API_ADDRESS_KEY);
		else
			return null;
	}
	public String getShipmentsWebApiAddress() {
		if(Addresses != null && Addresses.containsKey(SHIPMENTS_WEB_API_ADDRESS_KEY))
			return Addresses.get(SHIPMENTS_WEB_API_ADDRESS_KEY);
		else
			return null;
	}

	/**
	 * Does nothing when Addresses is null, because the map is never created in this class. The
	 * value may be null, and HashMap stores a null value.
	 */
	public void setClientWebApiAddress(String _clientWebApiAddress) {
		if(Addresses != null)
		{
			Addresses.remove(CLIENT_WEB_API_ADDRESS_KEY);
			Addresses.put(CLIENT_WEB_API_ADDRESS_KEY, _clientWebApiAddress);
		}
	}
}
