/*
 * Shows a vehicle's input states as read-only check boxes and sends remote commands to it, either
 * through ServerTasks or through a BTCarControlService link. Box states arrive either as a list of
 * active input numbers (applyActiveInputs) or as an ObjInputStateData record (updateInputStates).
 * updateInputStates, setControlsDisabled, showDistance and setStatusText route their view changes
 * through runOnUiThread. Each requestX and sendX method hands a CommandPopup a label and a
 * Callable that shows busy, sends the command and turns the reply into success or a delayed
 * failure. onCreateView must run before any of these, since it finds the views and creates the
 * CommandPopup, and setObjData supplies the target whose id the server requests use.
 */
package pl.cysavo.pda.android.shared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import res.ids.ConstRes;
import res.ids.StringRes;
import res.ids.ViewIds;
import app.analytics.ServerTasks;
import app.util.CommandPopup;
import mobile.app.client.android.common.ui.Dialogs;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ObjInputStateData;
import pl.cysavo.pda.android.shared.services.BTCarControlService;
import pl.garbevio.comboclientmobile.engine.IndexedCallback;

/**
 * Implements OnCheckedChangeListener so that a change to the locks or starter-lock box can launch
 * a command; onCheckedChanged ignores changes to every other box.
 */
public class CarControlFragment extends ProgressFragment implements CompoundButton.OnCheckedChangeListener 
{
    /**
     * Mirrors input 74 or LocksOpen. In onCheckedChanged a checked change opens the unlock choice
     * and an unchecked one sends CL.
     */
    CheckBox checkLocks = null;
    
    /**
     * Mirrors input 13 or StarterLock. A change to it sends command 1 when checked and command 2
     * when unchecked.
     */
    CheckBox checkStarterLock = null;
    
    /**
     * Mirrors input 5, or the negation of IgnitionOff. applyActiveInputs also uses it as its sign
     * that the views exist.
     */
    CheckBox checkIgnition = null;
    
    /**
     * Mirrors input 6, or the negation of EngineOff.
     */
    CheckBox checkEngine = null;
    
    /**
     * Checked when input 75 is active or WindowsClosed is false.
     */
    CheckBox checkWindows = null;
    
    /**
     * Checked when input 78 is active or DoorsClosed is false.
     */
    CheckBox checkDoors = null;
    
    /**
     * Mirrors input 81 or DippedBeam.
     */
    CheckBox checkDippedBeam = null;
    
    /**
     * Mirrors input 103 or EngineHoodOpen.
     */
    CheckBox checkHood = null;
    
    /**
     * Like the other boxes named by a number, it is set from that input number in
     * applyActiveInputs, always cleared by updateInputStates and greyed out by
     * setControlsDisabled.
     */
    CheckBox checkInput79 = null;
    
    /**
     * Mirrors input 104 or AutoGearboxStateP.
     */
    CheckBox checkAutoGearbox = null;
    
    CheckBox checkInput53 = null;
    
    CheckBox checkInput102 = null;

    /**
     * Mirrors input 85 or HazardLights.
     */
    CheckBox checkHazardLights = null;
    
    CheckBox checkInput76 = null;
    
    CheckBox checkInput77 = null;
    
    CheckBox checkInput8388608 = null;
    
    /**
     * Shows "----" until setStatusText replaces it.
     */
    TextView statusText = null;
    
    /**
     * Written by showDistance, which shows "--- m" when it has no positive distance.
     */
    TextView distanceText = null;
    
    /**
     * The inflated layout. It is also returned as the progress container, so its root must be a
     * FrameLayout.
     */
    View rootView;
    
    /**
     * Created in onCreateView and shared by every request and send method. onCheckedChanged also
     * sets its cancel callable before starting a command.
     */
    CommandPopup commandExecutor = null;
    
    /**
     * The target object. Its id goes into every server request, and while it is null
     * onCheckedChanged does nothing.
     */
    ClientObjDataExtended objData = null;
    
    /**
     * Free text that appendExtraInput adds to some Bluetooth commands.
     */
    EditText extraInput = null;

    @Override  
    protected FrameLayout getProgressContainer() 
    {
    	// The cast throws if the layout root is not a FrameLayout. The result is null until
    	// onCreateView has run.
    	return (FrameLayout) rootView;
    }
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)    
    { 
	    // attachToRoot is false because the returned view is attached by the fragment machinery,
	    // not here.
	    rootView =  inflater.inflate(ConstRes.carControl, container, false);
		
		checkLocks = rootView.findViewById(ViewIds.checkLocks);
		checkStarterLock = rootView.findViewById(ViewIds.checkStarterLock);
		checkIgnition = rootView.findViewById(ViewIds.checkIgnition);
		checkEngine = rootView.findViewById(ViewIds.checkEngine);
		checkWindows = rootView.findViewById(ViewIds.checkWindows);
		checkDoors = rootView.findViewById(ViewIds.checkDoors);
		checkDippedBeam = rootView.findViewById(ViewIds.checkDippedBeam);
		checkHood = rootView.findViewById(ViewIds.checkHood);
		checkInput79 = rootView.findViewById(ViewIds.checkInput79);
		checkAutoGearbox = rootView.findViewById(ViewIds.checkAutoGearbox);
		checkInput53 = rootView.findViewById(ViewIds.checkInput53);
		checkInput102 = rootView.findViewById(ViewIds.checkInput102);
		checkHazardLights = rootView.findViewById(ViewIds.checkHazardLights);
		checkInput76 = rootView.findViewById(ViewIds.checkInput76);
		checkInput77 = rootView.findViewById(ViewIds.checkInput77);
		checkInput8388608 = rootView.findViewById(ViewIds.checkInput8388608);
		extraInput = rootView.findViewById(ViewIds.extraInput);
		
		// Taps do not toggle the boxes. They are driven by setChecked calls such as those in
		// applyActiveInputs and updateInputStates.
		checkLocks.setClickable(false);
		checkStarterLock.setClickable(false);
		checkIgnition.setClickable(false);
		checkEngine.setClickable(false);
		checkWindows.setClickable(false);
		checkDoors.setClickable(false);
		checkDippedBeam.setClickable(false);
		checkHood.setClickable(false);
		checkInput79.setClickable(false);
		checkAutoGearbox.setClickable(false);
		checkInput53.setClickable(false);
		checkInput102.setClickable(false);
		checkHazardLights.setClickable(false);
		checkInput76.setClickable(false);
		checkInput77.setClickable(false);
		checkInput8388608.setClickable(false);
		
		// If the target was set before the view existed, its cached last state fills the boxes
		// now. This must follow the findViewById calls, since applyActiveInputs returns early
		// while checkIgnition is null.
		if (objData != null && objData.getLastState() != null)
			this.applyActiveInputs(objData.getLastState().ActiveInputs);
		
		distanceText = rootView.findViewById(ViewIds.distanceText);
		// Placeholder until showDistance reports a positive distance.
		distanceText.setText("--- m");
		
		statusText = rootView.findViewById(ViewIds.statusText);
		statusText.setText("----");
		
		// Built on each view creation from the hosting activity. Every request and send method
		// uses it, so none may run before this line.
		commandExecutor = new CommandPopup(getActivity());
				
		return rootView;
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Without a target no command is sent, and the box keeps its new state with no revert.
		if (objData == null)
			return;
				
		if (buttonView == checkLocks)
		{
			// Captured so the cancel paths can restore the state the box had before this change: a
			// box that was just checked goes back to unchecked, and the reverse.
			final boolean checked = isChecked;
			// Registered before any command starts, so a cancel in the popup undoes this toggle.
			commandExecutor.setCancelCallable(new Callable<Void>()
			{
				@Override
				public Void call() 
				{
					// cancel action: invert setting
					checkLocks.setChecked(!checked);
					
					return null;
				}
			});
			
			// Checking locks asks which unlock to run: the first choice calls requestCu, the
			// second calls requestCu1, and dismissing the dialog reverts the box. Unchecking calls
			// requestCl directly, with no dialog.
			if (isChecked)
				Dialogs.showChoiceDialog(getActivity(), StringRes.unlockChoice, new Dialogs.ChoiceListener()
				{
					@Override
					public void onFirstChoice()
					{
						requestCu();
					}
					
					@Override
					public void onSecondChoice()
					{
						requestCu1();
					}
					
					@Override
					public void onCancel()
					{
						checkLocks.setChecked(!checked);
					}
				});
			else
				requestCl();
		}
		else if (buttonView == checkStarterLock)
		{
			// Same capture-and-revert scheme as for the locks box.
			final boolean checked = isChecked;
			commandExecutor.setCancelCallable(new Callable<Void>()
			{
				@Override
				public Void call() 
				{
					checkStarterLock.setChecked(!checked);
					return null;
				}
			});
			
			// There is no dialog for the starter lock: checked runs request1 and unchecked runs
			// request2.
			if (isChecked)
				request1();
			else
				request2();
		}
	}
	
	/**
	 * Only the emptiness test trims; the text is appended as typed, after one space. With extra
	 * text "12", "AC 0" becomes "AC 0 12"; with "  " it stays "AC 0". Server requests never call
	 * this, and sendCu, sendCl, sendCu1, send1, send2 and send4 skip it too.
	 */
	private String appendExtraInput(String command)
	{
		// extraInput is assigned in onCreateView, so this must not run before the view exists.
		if (!extraInput.getText().toString().trim().equals(""))
			return command + " " + (extraInput.getText());
		else
			return command;
	}
	
	/**
	 * Sets each box from whether its input number is in the list and clears every box whose number
	 * the list lacks; a null list clears all sixteen. Example: [5, 74] checks ignition and locks
	 * and unchecks the rest. Unlike updateInputStates, it runs on the caller's thread.
	 */
	public void applyActiveInputs(ArrayList<Integer> activeInputs)
	{
		// checkIgnition stands in for all the boxes. It stays null until onCreateView assigns it,
		// so a call made earlier is dropped, and onCreateView applies objData's last state
		// instead.
		if (checkIgnition == null)
			return;
		
		// indexOf boxes the int literal into an Integer, which matches any list element with the
		// same value.
		checkIgnition.setChecked(activeInputs != null && activeInputs.indexOf(5) > -1);
		checkEngine.setChecked(activeInputs != null && activeInputs.indexOf(6) > -1);
		checkStarterLock.setChecked(activeInputs != null && activeInputs.indexOf(13) > -1);
		
		checkInput53.setChecked(activeInputs != null && activeInputs.indexOf(53) > -1);
		checkLocks.setChecked(activeInputs != null && activeInputs.indexOf(74) > -1);
		checkWindows.setChecked(activeInputs != null && activeInputs.indexOf(75) > -1);
		checkInput76.setChecked(activeInputs != null && activeInputs.indexOf(76) > -1);
		checkInput77.setChecked(activeInputs != null && activeInputs.indexOf(77) > -1);
		checkDoors.setChecked(activeInputs != null && activeInputs.indexOf(78) > -1);
		checkInput79.setChecked(activeInputs != null && activeInputs.indexOf(79) > -1);
		checkInput8388608.setChecked(activeInputs != null && activeInputs.indexOf(8388608) > -1);
		
		checkHazardLights.setChecked(activeInputs != null && activeInputs.indexOf(85) > -1);
		checkDippedBeam.setChecked(activeInputs != null && activeInputs.indexOf(81) > -1);
		checkInput102.setChecked(activeInputs != null && activeInputs.indexOf(102) > -1);
		checkHood.setChecked(activeInputs != null && activeInputs.indexOf(103) > -1);
		checkAutoGearbox.setChecked(activeInputs != null && activeInputs.indexOf(104) > -1);
	}
	
	/**
	 * Called when the locks box is unchecked. It uses the dedicated close-locks call, so the
	 * string "CL" goes only to configure and not to the server.
	 */
	public void requestCl()
	{
		commandExecutor.configure(objData, "CL", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCloseObjLocksAsync(objData.getObjId(), new IndexedCallback()
				{
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						// The callback may fire for several tags. Only the reply tagged 87 settles
						// the popup, and other tags leave it busy. tagId is unboxed for the
						// comparison, so a null tag throws.
						if (tagId == 87)
						{
							// A null payload (no command guid) is shown as a failure after a 100
							// delay. A guid is shown as success at once.
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				// Returns at once; the outcome arrives later through onIndexed.
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * objData.getObjId() is read when the Callable runs, so setObjData must have supplied a target
	 * by then.
	 */
	public void requestAc0()
	{
		commandExecutor.configure(objData, "AC 0", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "AC 0", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						// All getCarControlCommandAsync commands wait for tag 91, whatever command text they
						// send.
						if (tagId == 91)
						{
							// Only a null payload counts as failure; any other object, whatever
							// its content, shows success.
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Same flow as requestAc0, with "AC 1" as both popup label and command text.
	 */
	public void requestAc1Command()
	{
		commandExecutor.configure(objData, "AC 1", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "AC 1", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Same flow as requestAc0, sending "AC 2".
	 */
	public void requestAc2()
	{
		commandExecutor.configure(objData, "AC 2", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "AC 2", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Same flow as requestAc0, sending "AC 3".
	 */
	public void requestAc3()
	{
		commandExecutor.configure(objData, "AC 3", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "AC 3", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Reached from the first unlock choice. getOpenLocksAndStarterLockOffAsync takes only the
	 * object id, so the label "CU" is not sent.
	 */
	public void requestCu()
	{
		commandExecutor.configure(objData, "CU", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getOpenLocksAndStarterLockOffAsync(objData.getObjId(), new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						// The CU reply is expected under tag 87 (as CL's), CU1 under 83, "1"
						// under 90 and "2" under 85.
						if (tagId == 87)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends SE as generic command text. Unlike sendSe, no extra input is appended.
	 */
	public void requestSe()
	{
		commandExecutor.configure(objData, "SE", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "SE", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends SD as generic command text, with no extra input.
	 */
	public void requestSd()
	{
		commandExecutor.configure(objData, "SD", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "SD", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends RU as generic command text, with no extra input.
	 */
	public void requestRu()
	{
		commandExecutor.configure(objData, "RU", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "RU", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Reached from the second unlock choice. It opens the locks through getOpenLocksAsync alone,
	 * with no starter-lock change.
	 */
	public void requestCu1()
	{
		commandExecutor.configure(objData, "CU1", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getOpenLocksAsync(objData.getObjId(), new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 83)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Run when the starter-lock box is checked. It uses getStarterLockOnAsync, and the label "1"
	 * is not sent.
	 */
	public void request1()
	{
		commandExecutor.configure(objData, "1", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getStarterLockOnAsync(objData.getObjId(), new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 90)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Run when the starter-lock box is unchecked. It uses getStarterLockOffAsync, and the label
	 * "2" is not sent.
	 */
	public void request2()
	{
		commandExecutor.configure(objData, "2", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getStarterLockOffAsync(objData.getObjId(), new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 85)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends "4" through the generic call, waiting for the same tag as the other generic commands.
	 */
	public void request4()
	{
		commandExecutor.configure(objData, "4", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "4", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Unlike CU and CU1, CU2 has no dedicated call and goes out as generic command text.
	 */
	public void requestCu2()
	{
		commandExecutor.configure(objData, "CU2", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "CU2", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends AF as generic command text, with no extra input.
	 */
	public void requestAf()
	{
		commandExecutor.configure(objData, "AF", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "AF", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends RE as generic command text, with no extra input.
	 */
	public void requestRe()
	{
		commandExecutor.configure(objData, "RE", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				ServerTasks.getCarControlCommandAsync(objData.getObjId(), "RE", new IndexedCallback() {
					
					@Override
					public void onIndexed(Object data, Integer tagId)
					{
						if (tagId == 91)
						{
							if (data == null)
								commandExecutor.showFailureDelayed(null, null, 100L);
							else
								commandExecutor.showSuccess(null);
						}
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Bluetooth path: same popup flow as requestAc0, but the command goes to the given service
	 * with extra input appended, and the reply is a Boolean rather than a tagged payload. The
	 * service is captured by the Callable, so it must still be usable when the Callable runs.
	 */
	public void sendAc0(BTCarControlService service)
	{
		commandExecutor.configure(objData, "AC 0", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				// executeCommand receives the command text, the value 7000 and a callback that
				// reports the outcome.
				service.executeCommand(appendExtraInput("AC 0"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						// null and false both show the delayed failure; only true shows success.
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				// Returns immediately; onResult arrives later from the service.
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * As sendAc0, with "AC 1" plus any extra input.
	 */
	public void sendAc1Command(BTCarControlService service)
	{
		commandExecutor.configure(objData, "AC 1", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("AC 1"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * As sendAc0, with "AC 2" plus any extra input.
	 */
	public void sendAc2(BTCarControlService service)
	{
		commandExecutor.configure(objData, "AC 2", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("AC 2"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * As sendAc0, with "AC 3" plus any extra input.
	 */
	public void sendAc3(BTCarControlService service)
	{
		commandExecutor.configure(objData, "AC 3", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("AC 3"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends plain "CU"; extra input is ignored for this command.
	 */
	public void sendCu(BTCarControlService service)
	{
		commandExecutor.configure(objData, "CU", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand("CU", 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}

	/**
	 * Sends plain "CL", ignoring extra input. Nothing here changes the locks box.
	 */
	public void sendCl(BTCarControlService service)
	{
		commandExecutor.configure(objData, "CL", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand("CL", 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends plain "CU1", ignoring extra input.
	 */
	public void sendCu1(BTCarControlService service)
	{
		commandExecutor.configure(objData, "CU1", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand("CU1", 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends "SE" plus any extra input, unlike requestSe.
	 */
	public void sendSe(BTCarControlService service)
	{
		commandExecutor.configure(objData, "SE", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("SE"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends "SD" plus any extra input.
	 */
	public void sendSd(BTCarControlService service)
	{
		commandExecutor.configure(objData, "SD", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("SD"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends "RU" plus any extra input.
	 */
	public void sendRu(BTCarControlService service)
	{
		commandExecutor.configure(objData, "RU", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("RU"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends plain "1"; extra input is ignored.
	 */
	public void send1(BTCarControlService service)
	{
		commandExecutor.configure(objData, "1", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand("1", 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends plain "2"; extra input is ignored.
	 */
	public void send2(BTCarControlService service)
	{
		commandExecutor.configure(objData, "2", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand("2", 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends plain "4"; extra input is ignored.
	 */
	public void send4(BTCarControlService service)
	{
		commandExecutor.configure(objData, "4", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand("4", 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends "CU2" plus any extra input, unlike sendCu and sendCu1, which never append it.
	 */
	public void sendCu2(BTCarControlService service)
	{
		commandExecutor.configure(objData, "CU2", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("CU2"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends "AF" plus any extra input.
	 */
	public void sendAf(BTCarControlService service)
	{
		commandExecutor.configure(objData, "AF", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("AF"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Sends "RE" plus any extra input.
	 */
	public void sendRe(BTCarControlService service)
	{
		commandExecutor.configure(objData, "RE", new Callable<Void>()
		{
			@Override
			public Void call() 
			{
				commandExecutor.showBusy();
				service.executeCommand(appendExtraInput("RE"), 7000, new BTCarControlService.CommandCallback()
				{
					@Override
					public void onResult(Boolean result) 
					{
						if (result == null || !result)
							commandExecutor.showFailureDelayed(null, null, 100L);
						else
							commandExecutor.showSuccess(null);
					}
				});
				return null;
			}
		}, false, true, false);
	}
	
	/**
	 * Maps the state record onto the boxes on the UI thread, and drops the update if the fragment
	 * has no activity. state is read inside run, so it must be non-null then. The boxes must
	 * already exist, because there is no null check here.
	 */
	public void updateInputStates(final ObjInputStateData state)
	{
		if (getActivity() != null)
	        getActivity().runOnUiThread(new Runnable() 
	        {
	             public void run() 
	             {
	            	    // IgnitionOff, EngineOff, WindowsClosed and DoorsClosed describe the
	            	    // opposite condition from their boxes, so they are negated: IgnitionOff
	            	    // true leaves the ignition box unchecked.
	            	    checkIgnition.setChecked(!state.IgnitionOff);
	            	    checkEngine.setChecked(!state.EngineOff);
	            	    checkStarterLock.setChecked(state.StarterLock);
	    				
	            	    // The boxes named by numbers are always cleared on this path, whatever
	            	    // state applyActiveInputs left them in.
	            	    checkInput53.setChecked(false);
	            	    checkLocks.setChecked(state.LocksOpen);
	            	    checkWindows.setChecked(!state.WindowsClosed);
	    				checkInput76.setChecked(false);
	    				checkInput77.setChecked(false);
	    				checkDoors.setChecked(!state.DoorsClosed);
	    			    checkInput79.setChecked(false);
	    				checkInput8388608.setChecked(false);
	    				
	    				checkHazardLights.setChecked(state.HazardLights);
	    				checkDippedBeam.setChecked(state.DippedBeam);
	    				checkInput102.setChecked(false);
	    				
	    				checkHood.setChecked(state.EngineHoodOpen);
	    				checkAutoGearbox.setChecked(state.AutoGearboxStateP);
	             }
	        });
	}
	
	/**
	 * True greys the boxes out and false enables them. Only the six numbered input boxes are
	 * affected.
	 */
	public void setControlsDisabled(final boolean disabled)
	{
		// Dropped when no activity is attached; otherwise the change goes through runOnUiThread.
		if (getActivity() != null)
	        getActivity().runOnUiThread(new Runnable() 
	        { 
	             public void run() 
	             {
	            	checkInput53.setEnabled(!disabled);
	  				checkInput76.setEnabled(!disabled);
	  				checkInput77.setEnabled(!disabled);
	  			    checkInput79.setEnabled(!disabled);
	  				checkInput8388608.setEnabled(!disabled);
	  				checkInput102.setEnabled(!disabled);
	             }
	        });
	}
	
	public void showDistance(final String objName, final double distance)
	{
		if (getActivity() != null)
	        getActivity().runOnUiThread(new Runnable() 
	        { 
	             public void run() 
	             {
	            	 // Positive distances are rounded to whole metres, so 12.6 shows "13 m". Zero,
	            	 // negatives and NaN fail the test and show "--- m".
	            	 if (distance > 0)
	            		 distanceText.setText(String.format("%.0f", distance) + " m");
	            	 else 
	            		 distanceText.setText("--- m");
	             }
	        });
	}
	
	/**
	 * Only stores the reference. The boxes take its last state only in onCreateView, so a later
	 * call changes what commands target but not what the boxes show.
	 */
	public void setObjData(ClientObjDataExtended objData)
	{
		this.objData = objData;
	}
	
	/**
	 * Runs the update through runOnUiThread, so it may be called from a background thread. It is
	 * ignored once the fragment has no activity.
	 */
	public void setStatusText(final String status)
	{
		if (getActivity() != null)
	        getActivity().runOnUiThread(new Runnable() 
	        { 
	             public void run() 
	             {
	            	 statusText.setText(status);
	             }
	        });
	}
}
