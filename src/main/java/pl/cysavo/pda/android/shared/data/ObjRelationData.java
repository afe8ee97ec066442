/*
 * Links an object id to its master object id. It has no behavior.
 */
package pl.cysavo.pda.android.shared.data;

public class ObjRelationData
{
	public int MasterObjId;
	public int ObjId;

	public ObjRelationData()
	{

	}
}
