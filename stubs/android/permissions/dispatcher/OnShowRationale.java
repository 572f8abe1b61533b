// Stand-in for PermissionsDispatcher's OnShowRationale annotation: marks the method that explains why the permissions are asked (read only by the checked-in dispatchers).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnShowRationale {
    String[] value();
}
