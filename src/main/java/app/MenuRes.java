package app;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class MenuRes {
    public static final int history_agenda = R.menu.history_agenda;
    public static final int menu_car_control = R.menu.menu_car_control;

    private MenuRes() {
    }
}
