/*
 * Singleton that holds the Application so RequestService can build request URLs from a string
 * resource. init must run before any request; release() drops both the application and the
 * singleton, so the next getInstance() returns an object that needs init again.
 */
package ir.dorrora.sdk724.data;

import android.app.Application;

import ir.dorrora.sdk724.R;

/**
 * Gives the data layer the application, from which it reads the payment server's address.
 */
public final class DataStoreInitializer {
    private static DataStoreInitializer instance;
    private Application application;

    private DataStoreInitializer() {
    }

    public static DataStoreInitializer getInstance() {
        if (instance == null) instance = new DataStoreInitializer();
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    /**
     * The payment server's base address, the string resource zz_sdk_server_url that a host app
     * may override.
     */
    String getServerUrl() {
        return application.getString(R.string.zz_sdk_server_url);
    }

    public void release() {
        application = null;
        instance = null;
    }
}
