package com.briletec.tax.ui.permission;

/**
 * Result of PermissionManager.requestPermissions.
 */
public interface PermissionCallback {

    /** Every permission is held. */
    void onGranted();

    /** Called once for each permission the user refused. */
    void onDenied(String permission);
}
