// Stand-in for RoboGuice's roboguice.inject.InjectView (not served here in an androidx build):
// marks a field that the Robo base classes fill with the view of the given id.
package roboguice.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    int value();
}
