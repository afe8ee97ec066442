/*
 * Holds alarm-related values as strings, each with a getter and a setter; every getter returns an
 * empty string instead of null, so callers can read any field without a null check.
 */
package pl.garbevio.m.comboclientmobile.model;

public class Alarms
{   
	public String getAlarmButton() { return AlarmButton == null ? "" : AlarmButton; }
    public void setAlarmButton(String alarmButton) { AlarmButton = alarmButton; }
    
    public String getDeadManAlarm() { return DeadManAlarm == null ? "" : DeadManAlarm; }
    public void setDeadManAlarm(String deadManAlarm) { DeadManAlarm = deadManAlarm; }
    
    public String getTagMove() { return TagMove == null ? "" : TagMove; }
    public void setTagMove(String tagMove) { TagMove = tagMove; }
    
    public String getTagRangeIn() { return TagRangeIn == null ? "" : TagRangeIn; }
    public void setTagRangeIn(String tagRangeIn) { TagRangeIn = tagRangeIn; }
    
    public String getTagRangeOut() { return TagRangeOut == null ? "" : TagRangeOut; }
    public void setTagRangeOut(String tagRangeOut) { TagRangeOut = tagRangeOut; }
    
    public String getVoiceAlarm() { return VoiceAlarm == null ? "" : VoiceAlarm; }
    public void setVoiceAlarm(String voiceAlarm) { VoiceAlarm = voiceAlarm; }
    
    public String getWakeUpAlarm() { return WakeUpAlarm == null ? "" : WakeUpAlarm; }
    public void setWakeUpAlarm(String wakeUpAlarm) { WakeUpAlarm = wakeUpAlarm; }
    
   	/**
   	 * Returns a String like the other getters, not a boolean, with the same empty default.
   	 */
   	public String isXMLEmpty() { return IsXMLEmpty == null ? "" : IsXMLEmpty; }
    public void setIsXMLEmpty(String isXMLEmpty) { IsXMLEmpty = isXMLEmpty;}

	/**
	 * Fields start null and only setters assign them, so each getter yields an empty string until
	 * its setter receives a non-null value; setting null again restores that default.
	 */
	private String AlarmButton;
    private String DeadManAlarm;
    private String TagMove;
    private String TagRangeIn;
    private String TagRangeOut;
    private String VoiceAlarm;
    private String WakeUpAlarm;	
    private String IsXMLEmpty;
}
