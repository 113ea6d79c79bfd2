// Stand-in for RoboGuice's roboguice.inject.ContentView (not served here in an androidx build):
// names the layout that RoboAppCompatActivity sets as content view in onCreate.
package roboguice.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value();
}
