// Stand-in for PermissionsDispatcher 2.x (permissions.dispatcher.OnPermissionDenied), which no registry serves
// in its support-library form. No annotation processor reads it in this build.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method to run when the user denies the named permissions.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
