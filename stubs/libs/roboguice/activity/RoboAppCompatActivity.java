// Stand-in for RoboGuice's roboguice.activity.RoboAppCompatActivity (not served here in an
// androidx build): sets the @ContentView layout in onCreate, fills @Inject LocationManager fields
// and fills @InjectView fields each time the content view is set.
package roboguice.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import roboguice.inject.ContentView;
import roboguice.inject.Injector;

public class RoboAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fills only LocationManager fields, where RoboGuice injects every @Inject field it can
        // bind.
        Injector.injectMembers(this, this);
        super.onCreate(savedInstanceState);
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            setContentView(contentView.value());
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Injector.injectViews(this, getWindow().getDecorView());
    }
}
