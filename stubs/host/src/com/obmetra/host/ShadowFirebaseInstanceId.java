// Stand-in for Google's instance-ID service behind FirebaseInstanceId (it needs Play services and
// Google's servers, neither here): a Robolectric shadow, listed in
// src/test/resources/robolectric.properties. The token is made once for this install and kept;
// when it is first made, the service that the manifest declares for INSTANCE_ID_EVENT is started,
// as the system does.
package com.obmetra.host;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

import sun.reflect.ReflectionFactory;

@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    private static final String TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";

    /** An instance made without its constructor, which needs an initialised FirebaseApp: it holds nothing here. */
    @Implementation
    protected static FirebaseInstanceId getInstance() {
        try {
            // Each call builds a new instance, whereas the real getInstance returns the same one
            // every time.
            FirebaseInstanceId instance = (FirebaseInstanceId) ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(FirebaseInstanceId.class, Object.class.getDeclaredConstructor()).newInstance();
            ReflectionHelpers.callInstanceMethod(instance, "$$robo$init"); // gives it this shadow, as a constructor would
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This install's token, made and kept on the first call. */
    @Implementation
    protected String getToken() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token;
        synchronized (ShadowFirebaseInstanceId.class) {
            token = prefs.getString("token", null);
            if (token != null) {
                return token;
            }
            // The real getToken returns null until Google's servers issue a token; here a random
            // UUID is made and returned at once.
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        Intent refresh = new Intent(TOKEN_REFRESH).setPackage(app.getPackageName());
        for (ResolveInfo service : app.getPackageManager().queryIntentServices(refresh, 0)) {
            app.startService(new Intent(refresh).setClassName(service.serviceInfo.packageName, service.serviceInfo.name));
        }
        return token;
    }
}
