package pl.cysavo.pda.android.shared.data;

import java.util.ArrayList;

public class ClientObjMediaDataList extends ArrayList<ClientObjMediaData> {
}
