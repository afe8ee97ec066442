/*
 * Serializable info entry: a title, a URL and a flag named for forcing the application to close.
 */
package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

public class ClientInfoData implements Serializable {
    public String Title;
    public String Url;
    public boolean ForceApplicationClose;
}
