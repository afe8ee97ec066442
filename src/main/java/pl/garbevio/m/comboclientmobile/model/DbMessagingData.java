/*
 * Describes one messaging rule and keeps its event types and triggering actions as character
 * lists, with helpers that convert them to and from strings.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.util.Date;
import java.util.List;

public class DbMessagingData {
	public int EventId;
	/**
	 * Starts null, as does OnAction; a list must be assigned before the matching Get or Set helper
	 * is called.
	 */
	public List<Character> EventType;
	public int ObjectId;
	public int GroupId;
	public int UserId;
	public int CompanyId;
	public int MessageDestinationUserId;
	public int MessageDestinationUserGroupId;
	public String MessageDestination;
	public char MessageType;
	public List<Character> OnAction;
    public String ValidForAttributes;
	public Date ValidFromTime = new Date(Long.MIN_VALUE);
	public Date ValidToTime = new Date(Long.MAX_VALUE);
	public int ValidFromEventRecPriority = 1;
	public int ValidToEventRecPriority = Integer.MAX_VALUE;
	public String ValidInDays;
	
	public boolean IsEvent()
	{
		 return (EventId > 0);
	}

	public String GetEventTypeAsString()
	{			
		// Joins the characters in order: ['A','B'] becomes "AB", and an empty list gives "".
		String result = "";
		
		for (Character c : EventType)
		{
			result += c;
		}

		return result;
	}
	
	public String GetOnActionAsString()
	{
						
		String result = "";
		
		for (Character c : OnAction)
		{
			result += c;
		}

		return result;
	}
	
	
	public void SetEventTypeFromString(String value)
	{
		if (value == null)
			return;

		// A null argument leaves the list untouched; otherwise the old entries are replaced, so "
		// AB " yields ['A','B'].
		value = value.trim();
		
		EventType.clear();
		for (Character c : value.toCharArray())
		{
			EventType.add(c);
		}
	}
	
	public void SetOnActionFromString(String value)
	{
		if (value == null)
			return;

		value = value.trim();
		
		OnAction.clear();
		for (Character c : value.toCharArray())
		{
			OnAction.add(c);
		}
	}
	
	public String ToString()
	{
		// Named with a capital T, so it does not override Object.toString; EventId 5, ObjectId 7,
		// GroupId 0, CompanyId 3, UserId 9 give "5/7/0/3/9".
		return EventId + "/" + ObjectId + "/" + GroupId + "/" + CompanyId + "/" + UserId;
	}	
}
