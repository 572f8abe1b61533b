// Stand-in for PermissionsDispatcher's OnNeverAskAgain annotation: marks the method called when the permissions are refused for good (read only by the checked-in dispatchers).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OnNeverAskAgain {
    String[] value();
}
