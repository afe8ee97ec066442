/*
 * Runs on its own thread after a command is written and decides whether it worked. Some command
 * prefixes count as done at once; the rest poll the record's latest input state up to 100 times,
 * sleeping timeoutMs / 100 between polls, until the lock or starter state matches. The verdict,
 * possibly null, is posted to the Handler as a CommandResultPoster.
 */
package pl.cysavo.pda.android.shared.services;

import android.os.Handler;

import pl.cysavo.pda.android.shared.data.BTCarControlServiceData;
import pl.cysavo.pda.android.shared.data.ObjInputStateData;

class CommandWaiter implements Runnable {

    final String command;
    final BTCarControlServiceData data;
    final Handler handler;
    final int timeoutMs;
    final BTCarControlService.CommandCallback callback;

    CommandWaiter(String command, BTCarControlServiceData data, int timeoutMs, Handler handler, BTCarControlService.CommandCallback callback) {
        this.command = command;
        this.data = data;
        this.timeoutMs = timeoutMs;
        this.handler = handler;
        this.callback = callback;
    };

    @Override
    public void run() {
        Boolean resultState = null;
        boolean CLOSE = command.startsWith("SE");
        boolean OPEN = command.startsWith("SD");
        boolean OPEN_3RD = command.startsWith("AC 3");
        boolean OPEN_LEFT = command.startsWith("AC 2");
        boolean OPEN_2STEP = command.startsWith("AC 0");
        boolean OPEN_4TH = command.startsWith("AC 1");
        boolean TRUNK = command.startsWith("RU");

        // these commands count as successful without waiting for an input state
        if (command.equals("4")) resultState = true;
        else if (OPEN_3RD) resultState = true;
        else if (OPEN_LEFT) resultState = true;
        else if (OPEN_2STEP) resultState = true;
        else if (OPEN_4TH) resultState = true;
        else if (CLOSE) resultState = true;
        else if (OPEN) resultState = true;
        else if (TRUNK) resultState = true;


        // A timeout of 5000 gives 100 polls 50 ms apart; the result stays null if no input state
        // arrives or no prefix below matches, and an exception ends polling with the current
        // result.
        if ((resultState == null) || (resultState != true)) {
            for (int i = 0; i < 100; ++i) {
                try {
                    ObjInputStateData inputState = data.getLastObjInputStateData();

                    if (inputState != null) {
                        // "CU1" and "CU" both expect open locks; the state is re-read on each
                        // pass, so a false result can still turn true.
                        if (command.startsWith("CL")) resultState = !inputState.LocksOpen;
                        else if (command.startsWith("CU1")) resultState = inputState.LocksOpen;
                        else if (command.startsWith("CU")) resultState = inputState.LocksOpen;
                        else if (command.startsWith("2")) resultState = !inputState.StarterLock;
                        else if (command.startsWith("1")) resultState = inputState.StarterLock;
                    }

                    Thread.sleep(timeoutMs / 100);
                    if ((resultState != null) && (resultState == true)) {
                        break;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                    break;
                }
            }
        }

        handler.post(new CommandResultPoster(this, resultState));
    };
}
