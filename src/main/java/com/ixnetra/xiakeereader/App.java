/*
 * Runs once when the application process starts and sets up process-wide state in a fixed order.
 * It publishes the application context in a static field, then initialises the component holder,
 * the shared preferences, the database configuration and the API client.
 */
package com.ixnetra.xiakeereader;

import android.app.Application;
import android.content.Context;

import com.litesuits.orm.db.DataBaseConfig;
import com.ixnetra.xiakeereader.config.PrefsHelper;
import com.ixnetra.xiakeereader.network.ApiClient;
import com.ixnetra.xiakeereader.utils.AppComponents;
import com.ixnetra.xiakeereader.data.db.DbSetup;
import com.ixnetra.xiakeereader.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    public static Context context = null;

    private List<BaseActivity> activities = new ArrayList<>();

    protected void initPreferences() {
        String prefsName = getPackageName() + "_preference";
        // PrefsHelper.getInstance returns null until this call has run, so preference access must
        // come after onCreate.
        PrefsHelper.init(getApplicationContext(), prefsName, MODE_PRIVATE | MODE_MULTI_PROCESS);
    }

    @Override public void onCreate() {
        super.onCreate();
        // App.context must be assigned before anything reads it. StoragePaths builds its directory
        // strings from it in static initialisers, so loading that class earlier would pass null to
        // StorageUtils.getRootDir.
        context = getApplicationContext();
        AppComponents.getInstance().init(getApplicationContext());
        initPreferences();
        DataBaseConfig config = new DataBaseConfig(context); // application context.
        config.debugged = true;
        config.dbVersion = 1;
        config.onUpdateListener = null;
        DbSetup.init(config);
        ApiClient.init();
    }
}
