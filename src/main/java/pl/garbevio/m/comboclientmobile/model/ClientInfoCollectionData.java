/*
 * Serializable wrapper around a list of info entries.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ClientInfoCollectionData implements Serializable {
    public ArrayList<ClientInfoData> Infos;
}
