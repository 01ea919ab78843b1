package com.ixdalio.hino.prospect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalio.hino.prospect.v2.presentation.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the server stand-in and points the app at it, launches the app under Robolectric as
 * a device would (the manifest's Application, then its launcher activity), prints the texts on the
 * screen and writes the screen to target/start.png. Given -Dstart.user and -Dstart.password, it signs
 * in through the home and login screens first and shows the screen that the app goes on to.
 * Run with: mvn -B test-compile exec:exec
 */
@RunWith(ProspectTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> home = Robolectric.buildActivity(type, launcher).setup();
        Activity activity = home.get();
        shadowOf(Looper.getMainLooper()).idle();

        // Given a user, signs in as a person would: go next, then the login screen.
        String user = System.getProperty("start.user", "");
        if (!user.isEmpty()) {
            show(activity);
            activity.findViewById(R.id.imagebutton_gonext).performClick();
            Intent toLogin = nextScreen(activity);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
            ((EditText) login.findViewById(R.id.textview_username)).setText(user);
            ((EditText) login.findViewById(R.id.textview_password)).setText(System.getProperty("start.password", ""));
            login.findViewById(R.id.button_login).performClick();
            StandIn.waitUntil(() -> login.isFinishing() || login.findViewById(com.google.android.material.R.id.snackbar_text) != null);
            Intent next = nextScreen(login);
            if (!login.isFinishing()) {
                activity = login;
            } else if (next == null) {
                home.pause().resume();
            } else {
                Class<? extends Activity> nextType = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(nextType, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        show(activity);
    }

    /** The next screen that the app started, past the permission request; null for none. */
    static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Prints the texts of the activity's screen and writes the screen to target/start.png. */
    static void show(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }

    /** Prints each shown view that has an id or a text, indented by depth. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : ": " + text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
