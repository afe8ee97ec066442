package testutil;

import app.client.mobile.core.ui.application.App;

/** The app, with its server address pointed at the stand-in fleet server that a test started. */
public class TestApp extends App {
    static String serverUrl;

    @Override
    public String getServerUrl() {
        return serverUrl != null ? serverUrl : super.getServerUrl();
    }
}
