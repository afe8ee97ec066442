/*
 * A named ArrayList type for ClientObjData with no added behavior.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.ArrayList;

public class ClientObjDataList extends ArrayList<ClientObjData>
{
}
