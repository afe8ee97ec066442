/*
 * Drawable resource ids for the core mobile UI, published under camelCase names. Readers use these
 * fields, so a renamed drawable fails to compile here and not at each reader.
 */
package app.client.mobile.core.ui;

import pl.cysavo.pda.android.online.R;

/** Resource ids that the code reads under this name (kept by tools/res_holders.py). */
public final class DrawableRes {
    public static final int addDeviceIcon = R.drawable.add_device_icon;
    public static final int alarmsIcon = R.drawable.alarms_icon;
    /**
     * The five frame ids are separate resource ids. Read each one by its own field rather than
     * counting up from iconFrame1, because nothing here makes the values consecutive.
     */
    public static final int iconFrame1 = R.drawable.icon_frame1;
    public static final int iconFrame2 = R.drawable.icon_frame2;
    public static final int iconFrame3 = R.drawable.icon_frame3;
    public static final int iconFrame4 = R.drawable.icon_frame4;
    public static final int iconFrame5 = R.drawable.icon_frame5;
    public static final int myObjIcon = R.drawable.my_obj_icon;
    public static final int navigationIcon = R.drawable.navigation_icon;
    public static final int passwordIcon = R.drawable.password_icon;
    public static final int tutorialIcon = R.drawable.tutorial_icon;

    private DrawableRes() {
    }
}
