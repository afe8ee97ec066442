/*
 * Each constant is a bit position in a byte mask, and the helpers test or clear that bit. With
 * mask 5, CalcBraking (bit 2) tests true and CalcSpeeding (bit 1) tests false, and disabling
 * CalcBraking returns 5 & ~4 = 1.
 */
package pl.garbevio.m.comboclientmobile.model;

public enum CalcRecStateFeatures
{
    CalcOdometeUserModification(0),
    CalcSpeeding(1),
    CalcBraking(2),
    CalcAccelaration(3),
    CalcBumps(4),
    CalcSideForce(5),
    CalcRota(6);

    private int type;

    private CalcRecStateFeatures(int type)
    {
        this.type = type;
    }
    public int getNumericType()
    {
        return type;
    }

    public static boolean IsCalcRecStateFeatureActive(byte evalRecStateFeatures, CalcRecStateFeatures checkedFeature) {

        return ((evalRecStateFeatures >> checkedFeature.getNumericType()) & 1) == 1;
    }

    public static byte DisableCalcRecStateFeature(byte evalRecStateFeatures, CalcRecStateFeatures checkedFeature) {

        return (byte)(evalRecStateFeatures & ~(1 << (checkedFeature.getNumericType())));
    }

}
