// Stand-in for PermissionsDispatcher 2.x (permissions.dispatcher.RuntimePermissions), which no registry serves
// in its support-library form. No annotation processor reads it in this build.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity or fragment whose runtime permissions are requested through a dispatcher (here the hand-written helper).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {}
