// Stand-in for RoboGuice's injection (not served here in an androidx build): fills the
// @InjectView and @Inject fields of a RoboAppCompatActivity or RoboFragment, walking superclasses.
package roboguice.inject;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import com.google.inject.Inject;

import java.lang.reflect.Field;

public final class Injector {
    private Injector() {
    }

    /** Sets every @InjectView field of target (and its superclasses) to root.findViewById(id). */
    public static void injectViews(Object target, View root) {
        if (root == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView annotation = field.getAnnotation(InjectView.class);
                if (annotation != null) {
                    set(target, field, root.findViewById(annotation.value()));
                }
            }
        }
    }

    /** Sets every @Inject field of type LocationManager of target (and its superclasses). */
    public static void injectMembers(Object target, Context context) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class) && field.getType() == LocationManager.class) {
                    set(target, field, context.getSystemService(Context.LOCATION_SERVICE));
                }
            }
        }
    }

    private static void set(Object target, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot inject " + field, e);
        }
    }
}
