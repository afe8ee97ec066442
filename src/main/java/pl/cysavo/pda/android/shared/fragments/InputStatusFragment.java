/*
 * Shows a device's input states on one screen in two ways. showInputMapData writes function
 * labels, such as parking brake or doors open, onto the text view of whichever numbered input each
 * function is assigned to. showBitStates prints the individual bits of a raw status payload as "0"
 * or "1". Both post their work with runOnUiThread, so callers may be on other threads, but the
 * fragment must be attached and its view created, since the view fields and the input map are only
 * filled in onCreateView. The progress area inherited from ProgressFragment is located inside this
 * layout.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

import app.android.shared.common.main.R;
import pl.cysavo.pda.android.shared.data.ObjInputMapData;
import pl.cysavo.pda.android.shared.data.ObjInputMapData.DeviceInput;

public class InputStatusFragment extends ProgressFragment {

	/**
	 * The cb and eb views are reached only through textViewsByInput by input number, while the
	 * byteNBitM views each show one bit of the raw payload.
	 */
	private TextView cb4Text;
	private TextView cb5Text;
	private TextView cb6Text;
	private TextView cb7Text;
	private TextView cb8Text;
	private TextView cb9Text;
	private TextView cb10Text;
	private TextView cb11Text;
	private TextView cb12Text;
	private TextView cb13Text;
	private TextView cb14Text;
	private TextView cb15Text;
	private TextView byte2Bit0Text;
	private TextView byte2Bit1Text;
	private TextView byte4Bit0Text;
	private TextView byte4Bit1Text;
	private TextView byte4Bit2Text;
	private TextView byte4Bit3Text;
	private TextView byte4Bit4Text;
	private TextView byte4Bit5Text;
	private TextView byte4Bit6Text;
	private TextView byte4Bit7Text;
	private TextView byte3Bit0Text;
	private TextView byte3Bit1Text;
	private TextView byte3Bit2Text;
	private TextView eb0Text;
	private TextView eb1Text;
	private TextView eb2Text;
	private TextView eb3Text;
	private TextView eb4Text;
	private TextView eb5Text;
	private TextView byte1Bit0Text;
	private TextView eb6Text;
	private TextView byte1Bit1Text;
	private TextView eb7Text;
	private TextView eb8Text;
	private TextView byte1Bit2Text;
	private TextView eb9Text;
	private TextView byte1Bit3Text;
	private TextView byte1Bit4Text;
	private TextView byte1Bit5Text;
	private TextView byte1Bit6Text;
	private TextView byte1Bit7Text;
	private TextView byte5Bit0Text;
	private TextView byte5Bit1Text;
	private TextView byte5Bit2Text;
	private TextView byte5Bit3Text;
	private TextView byte5Bit4Text;
	private TextView byte5Bit5Text;
	private TextView byte5Bit6Text;
	private TextView byte5Bit7Text;
	private TextView cb0Text; 
	private TextView cb1Text; 
	private TextView cb2Text; 
	private TextView cb3Text;
	/**
	 * Filled in onCreateView with 26 entries, CB_0 to CB_15 and EB_0 to EB_9, keyed by each
	 * input's numeric value; until then it is null.
	 */
	private HashMap<Integer, TextView> textViewsByInput = null; 

	private void setTextFromResource(Integer status, int resourceId)
	{
		// The status value is an input number, not an on/off flag. If DoorsOpen holds the value of
		// CB_3, cb3 shows the doors-open label; a null or unmapped number changes nothing.
		if (status != null &&  textViewsByInput.containsKey(status))
			textViewsByInput.get(status).setText(getString(resourceId));
	}

	public void showInputMapData(final ObjInputMapData inputMapData)
	{
		// Setting text must happen on the UI thread, so the update is posted to the activity.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (inputMapData != null)
				{
					// When two functions name the same input, the later call overwrites the
					// earlier label, so WindowsOpen wins over all others.
					setTextFromResource(inputMapData.AutoGearBoxStateP, R.string.auto_gear_box_p);
					setTextFromResource(inputMapData.DippedBeam, R.string.dipped_beam);
					setTextFromResource(inputMapData.DoorsOpen, R.string.doors_open);
					setTextFromResource(inputMapData.EngineHoodOpen, R.string.engine_hood_open);
					setTextFromResource(inputMapData.HazardLights, R.string.hazard_lights);
					setTextFromResource(inputMapData.LocksOpen, R.string.locks_open);
					setTextFromResource(inputMapData.ParkingBrake, R.string.parking_brake);
					setTextFromResource(inputMapData.WindowsOpen, R.string.windows_open);
				}
			}});
	}	
	
	public void showBitStates(final byte[] bytes)
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (bytes != null)
				{
					// Bytes missing from the payload stay at Byte.MIN_VALUE
					byte byte1 = Byte.MIN_VALUE;
					byte byte2 = Byte.MIN_VALUE;
					byte byte3 = Byte.MIN_VALUE;
					byte byte4 = Byte.MIN_VALUE;
					byte byte5 = Byte.MIN_VALUE;
					
					// Only two payload sizes are decoded; for any other length every byte keeps
					// its default. A 2-byte payload fills only byte1 and byte4.
					if (bytes.length == 2)
					{
						byte1 = bytes[0];
						byte4 = bytes[1];
					}
					else if (bytes.length == 6)
					{
						// The 6-byte order is byte3, byte4, byte2, byte1, byte5, and the sixth
						// byte is not read.
						byte3 = bytes[0];
						byte4 = bytes[1];
						byte2 = bytes[2];
						byte1 = bytes[3];
						byte5 = bytes[4];						
					}
					
					// The byte is widened to a sign-extended int before masking, so the 0x80 test
					// still works for negative bytes. For byte1 = 0x05 this gives bits 0 and 2 as
					// "1", and a byte left at Byte.MIN_VALUE shows only bit 7 as "1".
					byte1Bit0Text.setText((byte1 & 0x01) > 0 ? "1" : "0");
					byte1Bit1Text.setText((byte1 & 0x02) > 0 ? "1" : "0");
					byte1Bit2Text.setText((byte1 & 0x04) > 0 ? "1" : "0");
					byte1Bit3Text.setText((byte1 & 0x08) > 0 ? "1" : "0");
					byte1Bit4Text.setText((byte1 & 0x10) > 0 ? "1" : "0");
					byte1Bit5Text.setText((byte1 & 0x20) > 0 ? "1" : "0");
					byte1Bit6Text.setText((byte1 & 0x40) > 0 ? "1" : "0");
					byte1Bit7Text.setText((byte1 & 0x80) > 0 ? "1" : "0");
					
					// byte5 is only set by a 6-byte payload, so after a 2-byte one its row shows
					// the default pattern.
					byte5Bit0Text.setText((byte5 & 0x01) > 0 ? "1" : "0");
					byte5Bit1Text.setText((byte5 & 0x02) > 0 ? "1" : "0");
					byte5Bit2Text.setText((byte5 & 0x04) > 0 ? "1" : "0");
					byte5Bit3Text.setText((byte5 & 0x08) > 0 ? "1" : "0");
					byte5Bit4Text.setText((byte5 & 0x10) > 0 ? "1" : "0");
					byte5Bit5Text.setText((byte5 & 0x20) > 0 ? "1" : "0");
					byte5Bit6Text.setText((byte5 & 0x40) > 0 ? "1" : "0");
					byte5Bit7Text.setText((byte5 & 0x80) > 0 ? "1" : "0");

					byte4Bit0Text.setText((byte4 & 0x01) > 0 ? "1" : "0");
					byte4Bit1Text.setText((byte4 & 0x02) > 0 ? "1" : "0");
					byte4Bit2Text.setText((byte4 & 0x04) > 0 ? "1" : "0");
					byte4Bit3Text.setText((byte4 & 0x08) > 0 ? "1" : "0");
					byte4Bit4Text.setText((byte4 & 0x10) > 0 ? "1" : "0");
					byte4Bit5Text.setText((byte4 & 0x20) > 0 ? "1" : "0");
					byte4Bit6Text.setText((byte4 & 0x40) > 0 ? "1" : "0");
					byte4Bit7Text.setText((byte4 & 0x80) > 0 ? "1" : "0");
					
					// Only the two lowest bits of byte2 and the three lowest of byte3 have views.
					byte2Bit0Text.setText((byte2 & 0x01) > 0 ? "1" : "0");
					byte2Bit1Text.setText((byte2 & 0x02) > 0 ? "1" : "0");	
					
					byte3Bit0Text.setText((byte3 & 0x01) > 0 ? "1" : "0");
					byte3Bit1Text.setText((byte3 & 0x02) > 0 ? "1" : "0");
					byte3Bit2Text.setText((byte3 & 0x04) > 0 ? "1" : "0");	
				}
			}});		
	}
	
	@Override
	protected FrameLayout getProgressContainer() {
		// Uses getView(), so the container can only be found after onCreateView has returned a
		// view.
		return getView().findViewById(R.id.inputsProgressContainer);
	}
	
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View view = inflater.inflate(R.layout.inputs_layout, container, false);
        
		// The byte number in a field name differs from the digit in its view id: byte1 goes to n1,
		// byte5 to n5, byte2 to n4, byte3 to n3 and byte4 to n6.
		byte1Bit0Text = view.findViewById(R.id.n1_i0);
		byte1Bit1Text = view.findViewById(R.id.n1_i1);
		byte1Bit2Text = view.findViewById(R.id.n1_i2);
		byte1Bit3Text = view.findViewById(R.id.n1_i3);
		byte1Bit4Text = view.findViewById(R.id.n1_i4);
		byte1Bit5Text = view.findViewById(R.id.n1_i5);
		byte1Bit6Text = view.findViewById(R.id.n1_i6);
		byte1Bit7Text = view.findViewById(R.id.n1_i7);		
		byte5Bit0Text = view.findViewById(R.id.n5_i0);
		byte5Bit1Text = view.findViewById(R.id.n5_i1);
		byte5Bit2Text = view.findViewById(R.id.n5_i2);
		byte5Bit3Text = view.findViewById(R.id.n5_i3);
		byte5Bit4Text = view.findViewById(R.id.n5_i4);
		byte5Bit5Text = view.findViewById(R.id.n5_i5);
		byte5Bit6Text = view.findViewById(R.id.n5_i6);
		byte5Bit7Text = view.findViewById(R.id.n5_i7);	

		cb0Text = view.findViewById(R.id.cb0);
		cb1Text = view.findViewById(R.id.cb1);
		cb2Text = view.findViewById(R.id.cb2);
		cb3Text = view.findViewById(R.id.cb3);
		cb4Text = view.findViewById(R.id.cb4);
		cb5Text = view.findViewById(R.id.cb5);
		cb6Text = view.findViewById(R.id.cb6);
		cb7Text = view.findViewById(R.id.cb7);
		cb8Text = view.findViewById(R.id.cb8);
		cb9Text = view.findViewById(R.id.cb9);
		cb10Text = view.findViewById(R.id.cb10);
		cb11Text = view.findViewById(R.id.cb11);
		cb12Text = view.findViewById(R.id.cb12);
		cb13Text = view.findViewById(R.id.cb13);
		cb14Text = view.findViewById(R.id.cb14);
		cb15Text = view.findViewById(R.id.cb15);
		
		byte2Bit0Text = view.findViewById(R.id.n4_i0);
		byte2Bit1Text = view.findViewById(R.id.n4_i1);

		byte4Bit0Text = view.findViewById(R.id.n6_i0);
		byte4Bit1Text = view.findViewById(R.id.n6_i1);
		byte4Bit2Text = view.findViewById(R.id.n6_i2);
		byte4Bit3Text = view.findViewById(R.id.n6_i3);
		byte4Bit4Text = view.findViewById(R.id.n6_i4);
		byte4Bit5Text = view.findViewById(R.id.n6_i5);
		byte4Bit6Text = view.findViewById(R.id.n6_i6);
		byte4Bit7Text = view.findViewById(R.id.n6_i7);
				
		byte3Bit0Text = view.findViewById(R.id.n3_i0);
		byte3Bit1Text = view.findViewById(R.id.n3_i1);
		byte3Bit2Text = view.findViewById(R.id.n3_i2);
		
		eb0Text = view.findViewById(R.id.eb0);
		eb1Text = view.findViewById(R.id.eb1);
		eb2Text = view.findViewById(R.id.eb2);
		eb3Text = view.findViewById(R.id.eb3);
		eb4Text = view.findViewById(R.id.eb4);
		eb5Text = view.findViewById(R.id.eb5);
		eb6Text = view.findViewById(R.id.eb6);
		eb7Text = view.findViewById(R.id.eb7);
		eb8Text = view.findViewById(R.id.eb8);
		eb9Text = view.findViewById(R.id.eb9);
		
		// Rebuilt on every onCreateView, so the lookups always point at the views of the newest
		// layout.
		this.textViewsByInput = new HashMap<Integer, TextView>();
		this.textViewsByInput.put(DeviceInput.CB_0.getValue(), cb0Text);
		this.textViewsByInput.put(DeviceInput.CB_1.getValue(), cb1Text);
		this.textViewsByInput.put(DeviceInput.CB_2.getValue(), cb2Text);
		this.textViewsByInput.put(DeviceInput.CB_3.getValue(), cb3Text);
		this.textViewsByInput.put(DeviceInput.CB_4.getValue(), cb4Text);
		this.textViewsByInput.put(DeviceInput.CB_5.getValue(), cb5Text);
		this.textViewsByInput.put(DeviceInput.CB_6.getValue(), cb6Text);
		this.textViewsByInput.put(DeviceInput.CB_7.getValue(), cb7Text);
		this.textViewsByInput.put(DeviceInput.CB_8.getValue(), cb8Text);
		this.textViewsByInput.put(DeviceInput.CB_9.getValue(), cb9Text);

		this.textViewsByInput.put(DeviceInput.CB_10.getValue(), cb10Text);
		this.textViewsByInput.put(DeviceInput.CB_11.getValue(), cb11Text);
		this.textViewsByInput.put(DeviceInput.CB_12.getValue(), cb12Text);
		this.textViewsByInput.put(DeviceInput.CB_13.getValue(), cb13Text);
		this.textViewsByInput.put(DeviceInput.CB_14.getValue(), cb14Text);
		this.textViewsByInput.put(DeviceInput.CB_15.getValue(), cb15Text);
		
		
		this.textViewsByInput.put(DeviceInput.EB_0.getValue(), eb0Text);
		this.textViewsByInput.put(DeviceInput.EB_1.getValue(), eb1Text);
		this.textViewsByInput.put(DeviceInput.EB_2.getValue(), eb2Text);
		this.textViewsByInput.put(DeviceInput.EB_3.getValue(), eb3Text);
		this.textViewsByInput.put(DeviceInput.EB_4.getValue(), eb4Text);
		this.textViewsByInput.put(DeviceInput.EB_5.getValue(), eb5Text);
		this.textViewsByInput.put(DeviceInput.EB_6.getValue(), eb6Text);
		this.textViewsByInput.put(DeviceInput.EB_7.getValue(), eb7Text);
		this.textViewsByInput.put(DeviceInput.EB_8.getValue(), eb8Text);
		this.textViewsByInput.put(DeviceInput.EB_9.getValue(), eb9Text);
        return view;
    }
        
}
