package pl.garbevio.m.comboclientmobile.model;

/**
 * Sort keys for ClientObjDataComparator: by object id or by object name, either way.
 */
public enum SortParameter {
	ID_ASCENDING,
	ID_DESCENDING,
	OBJNAME_ASCENDING,
	OBJNAME_DESCENDING
}
