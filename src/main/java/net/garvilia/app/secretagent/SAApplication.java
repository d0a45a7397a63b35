/*
 * Installs MultiDex support in attachBaseContext, the earliest application hook, so code in
 * secondary dex files can load; onCreate adds nothing.
 */
package net.garvilia.app.secretagent;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class SAApplication extends Application {

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
