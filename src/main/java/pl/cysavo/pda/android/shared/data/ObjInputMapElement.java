/*
 * Evaluates a tree of input conditions against a list of input readings indexed by Id. A leaf
 * element (Type null or 0) tests one reading or a constant. A relation element (any other Type)
 * combines its Items with OR or AND by calling evaluate on each child.
 */
package pl.cysavo.pda.android.shared.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ObjInputMapElement implements Serializable
{
	public Integer Relation;
	public Integer Type;
	public Integer Id;
	public ArrayList<ObjInputMapElement> Items;

	public ObjInputMapElement()
	{

	}

	public enum ElementType
	{
		Value,
		Relation;

		public static ElementType fromInteger(int x) {
			switch(x) {
				case 0:
					return Value;
				case 1:
					return Relation;
			}
			return null;
		}
	}

	public enum ItemsRelation
	{
		OR,
		AND;

		public static ItemsRelation fromInteger(int x) {
			switch(x) {
				case 0:
					return OR;
				case 1:
					return AND;
			}
			return null;
		}
	}

	public boolean Evaluate(ArrayList<Integer> inputValues)
	{
		return evaluate(inputValues);
	}

	protected boolean evaluate(ArrayList<Integer> inputValues)
	{
		// A null Type counts as a leaf. An unknown Type code maps to null, so it falls to the
		// relation branch.
		if (Type == null || ElementType.fromInteger(Type) == ElementType.Value)
		{
			//Sprawdzanie elementu wartosciowego

			if (Id != null && Id == ObjInputMapData.DeviceInput.CONST_TRUE.getValue())
			{
				return true;
			}
			else if (Id != null && Id == ObjInputMapData.DeviceInput.CONST_FALSE.getValue())
			{
				return false;
			}
			else if (Id != null)
			{
				// An Id past the end of the list gives false, e.g. Id 5 with 3 readings. Only a
				// reading above zero gives true.
				if (inputValues.size() > Id && inputValues.get(Id) > 0)
				{
					return true;
				}
			}
		}
		else if (Relation != null && Items != null)
		{
			//Sprawdzanie elementu relacyjnego
			if (ItemsRelation.fromInteger(Relation) == ItemsRelation.OR)
			{
				boolean returnVal = false;
				for (int i = 0; i < Items.size(); i++)
				{
					// The |= does not short-circuit, so every child is evaluated. With no Items
					// the result stays false.
					returnVal |= Items.get(i).evaluate(inputValues);
				}
				return returnVal;
			} else {
				// Any Relation code other than 0, including unknown codes, is treated as AND. With
				// no Items the result is true.
				boolean returnVal = true;
				for (int i = 0; i < Items.size(); i++)
				{
					returnVal &= Items.get(i).evaluate(inputValues);
				}
				return returnVal;
			}
		}

		// Also reached by a relation element whose Relation or Items is null.
		return false;
	}
}
