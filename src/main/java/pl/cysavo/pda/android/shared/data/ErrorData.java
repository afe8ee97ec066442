/*
 * Holds an error code and description; toString prints both and puts the description in quotes.
 */
package pl.cysavo.pda.android.shared.data;

public class ErrorData
{
    public int Code;
    public String Description;

    public ErrorData()
    {
    }

    @Override
    public String toString()
    {
        return "ErrorData {Code=" + this.Code + ", Description='" + this.Description + '\'' + '}';
    }
}
