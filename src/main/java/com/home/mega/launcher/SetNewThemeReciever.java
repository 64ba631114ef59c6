/*
 * Receives a broadcast carrying a theme package name in the PACKAGE_NAME extra and compares it
 * with the stored theme package. If they match, it only shows a toast. Otherwise it stores the new
 * package through ThemeResourses, reloads resources, then broadcasts ACTION_UPDATE_ICONS so icon
 * listeners refresh.
 */
package com.home.mega.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class SetNewThemeReciever extends BroadcastReceiver {
    String TAG = "SetNewThemeReciever";
 static public String ACTION_SET_THEME = "com.home.mega.launcher.ACTION_SET_THEME";
 static public String ACTION_UPDATE_ICONS = "com.home.mega.launcher.ACTION_UPDATE_ICONS";
    static public String PACKAGE_NAME ="com.home.mega.launcher.PACKAGE_NAME";
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra(PACKAGE_NAME);
        Log.d(TAG,"SetNewThemeReciever onReceive "+packageName);
        // The comparison ignores case, so names differing only in letter case count as the same
        // theme.
        if(packageName.equalsIgnoreCase(ThemeResourses.getPackageName(context))){
            //поверка если такая же тема уже есть то выход
            Toast.makeText(context, "Theme already Set", Toast.LENGTH_SHORT).show();
        }else {
            //устанавливае новую тему
            ThemeResourses.setPackageName(packageName,context);
            // This runs after setPackageName, so the resources are reloaded once the new package
            // is already stored.
            ThemeResourses.setResourses(context);
            //сообщаем об обновлении иконок
            Intent themeChanged = new Intent(ACTION_UPDATE_ICONS);
            themeChanged.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.sendBroadcast(themeChanged);
              }



    }
}
