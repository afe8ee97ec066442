/*
 * Answers the flags BaseApplication asks for with fixed values and builds the two image helpers.
 * Both helpers take a ReactiveCache loader from mediaLoader, and the loaders differ only in the
 * media type they request, Icon for ObjIconHelper and MapIcon for MapObjectImageLoader.
 */
package app.client.mobile.core.ui.application;

import android.content.Context;

import app.analytics.ApiEngine;
import app.base.BaseApplication;
import app.cache.ReactiveCache;
import app.contracts.SessionManager;
import app.util.MapObjectImageLoader;
import app.util.ObjIconHelper;
import pl.cysavo.pda.android.online.activities.LoginActivity;
import pl.cysavo.pda.android.shared.activities.AbstractLoginActivity;
import pl.cysavo.pda.android.shared.data.ClientObjDataExtended;
import pl.cysavo.pda.android.shared.data.ClientObjMediaData;
import pl.cysavo.pda.android.shared.data.ClientObjMediaDataList;

/**
 * The application: the free tier of the client, logging in through LoginActivity; objects'
 * icons and map icons are loaded from the server's media data.
 */
public class App extends BaseApplication {

    @Override
    public boolean isPremium() {
        // These are constant answers; nothing in this class reads settings or state to decide
        // them.
        return false;
    }

    public boolean isRegisterVisible() {
        return true;
    }

    public boolean isAddDeviceVisible() {
        return true;
    }

    @Override
    public Class<? extends AbstractLoginActivity> getActivityClass() {
        return LoginActivity.class;
    }

    @Override
    public boolean isOfflineAllowed() {
        return false;
    }

    @Override
    protected ObjIconHelper createDataProvider(Context instance) {
        // Builds the object-icon helper around a loader that asks for Icon media.
        return new ObjIconHelper(instance, mediaLoader(ClientObjMediaData.MediaTypes.Icon));
    }

    @Override
    protected MapObjectImageLoader createServiceProvider(Context instance) {
        return new MapObjectImageLoader(instance, mediaLoader(ClientObjMediaData.MediaTypes.MapIcon));
    }

    /**
     * Each call makes a new loader bound to one media type, and the loader keeps no state beyond
     * that type.
     */
    private static ReactiveCache.Loader<ClientObjDataExtended, ClientObjMediaDataList> mediaLoader(
            final ClientObjMediaData.MediaTypes type) {
        return new ReactiveCache.Loader<ClientObjDataExtended, ClientObjMediaDataList>() {
            @Override
            public void load(ClientObjDataExtended obj, final ReactiveCache.Callback<ClientObjMediaDataList> callback) {
                // The result reaches the cache through the ResultCallback below, not through a
                // return value of load.
                SessionManager.getObjMediaData(obj.ObjId, type, new ApiEngine.ResultCallback<ClientObjMediaDataList>() {
                    @Override
                    public void onSuccess(ClientObjMediaDataList result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code) {
                        // A failure code becomes an exception whose message names it, so code 404
                        // gives "getObjMediaData: 404".
                        callback.onError(new RuntimeException("getObjMediaData: " + code));
                    }

                    // Nothing is needed on finish, because success and failure have already been
                    // passed to the cache.
                    @Override
                    public void onFinished() {
                    }
                });
            }

            @Override
            public String keyToString(ClientObjDataExtended obj) {
                // The cache key is the object id alone, so ObjId 42 gives "42" and the media type
                // is not part of the key.
                return Integer.toString(obj.ObjId);
            }
        };
    }
}
