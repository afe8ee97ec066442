package pl.cysavo.pda.android.shared.data;

/**
 * One entry of the options list: its icon and its label.
 */
public class Option {
    public int Icon;
    public String Name;

    public Option(int icon, String name) {
        this.Icon = icon;
        this.Name = name;
    }
}
