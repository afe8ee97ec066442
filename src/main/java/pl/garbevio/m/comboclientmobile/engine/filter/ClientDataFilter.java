/*
 * Predicate deciding whether a given client user record is accepted.
 */
package pl.garbevio.m.comboclientmobile.engine.filter;

import pl.garbevio.m.comboclientmobile.model.ClientUserData;

public interface ClientDataFilter {
	public boolean accept(ClientUserData user);
}
