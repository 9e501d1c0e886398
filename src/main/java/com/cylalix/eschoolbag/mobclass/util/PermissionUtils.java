/*
 * Chooses the permission screen by trial: if starting the vendor editor throws, for instance
 * because the device lacks it, the standard app details page is started instead, and if that also
 * fails the error is only logged.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    /**
     * 打开本应用的权限设置：先试 MIUI 的权限编辑页，没有时打开系统的应用详情页
     */
    public static void gotoMiuiPermission(Activity activity) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package Uri names this app, so the details page opens for it.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
