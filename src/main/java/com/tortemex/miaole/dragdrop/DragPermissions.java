package com.tortemex.miaole.dragdrop;

import android.app.Activity;
import android.os.Build;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

/**
 * Helper class to acquire drop permissions.
 */
public final class DragPermissions {

    // The granted permissions object is accepted but not kept.
    private DragPermissions(Object permissions) {
    }

    /**
     * Helper method to get drop permissions for a drag event.
     * @param activity the activity the drop needs to be applied to.
     * @param event the drag event the drop will be accepted for.
     * @return DragPermissions, or null if permissions could not be obtained
     * or the platform is below N.
     */
    public static DragPermissions obtain(Activity activity, DragEvent event) {
        // requestDragAndDropPermissions exists only from API 24 (N), so older platforms fall
        // straight through to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DragAndDropPermissions permissions = activity.requestDragAndDropPermissions(event);
            // A null result from the platform means no grant was made; callers then get null as
            // well.
            if (permissions != null) {
                return new DragPermissions(permissions);
            }
        }
        return null;
    }
}
