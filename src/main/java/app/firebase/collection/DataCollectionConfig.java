/*
 * Decides once, at construction, whether data collection is enabled by default for one named
 * instance. A value saved in that instance's preferences wins. Without it, the app manifest's
 * meta-data flag is used, and with neither the flag stays true.
 */
package app.firebase.collection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

public final class DataCollectionConfig {

    public DataCollectionConfig(Context context, String s) {
        // Device-protected storage lets these preferences be read before the user first unlocks
        // the device after boot.
        context = ContextCompat.createDeviceProtectedStorageContext(context);
        boolean flag = true;

        SharedPreferences sharedPreferences;
        sharedPreferences = context
                .getSharedPreferences("com.google.firebase.common.prefs:" + s, 0);
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            flag = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager
                            .getApplicationInfo(context.getPackageName(), 128);
                    if (applicationInfo != null) {
                        BaseBundle bundle = applicationInfo.metaData;
                        // Only a present key overrides the default, so a missing bundle or missing
                        // key leaves flag true.
                        if (bundle != null && bundle
                                .containsKey("firebase_data_collection_default_enabled")) {
                            flag = applicationInfo.metaData
                                    .getBoolean("firebase_data_collection_default_enabled");
                        }

                    }
                }
            }
            // Khi không có dữ liệu trong Tệp kê khai của gói, mặc định bật tính năng thu thập dữ liệu.
            catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // The field is final and set only here, so later changes to the preference or the manifest
        // are not seen by this object.
        dataCollectionEnabled = flag;
        return;
    }
    public final boolean dataCollectionEnabled;
}
