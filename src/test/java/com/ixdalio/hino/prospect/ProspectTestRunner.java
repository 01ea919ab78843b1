package com.ixdalio.hino.prospect;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the app as a device does: Robolectric 4.18 creates no manifest provider unless asked, so
 * ProcessLifecycleOwner would never see the activities. This runner has the manifest's providers
 * installed and gives each test a fresh process (the lifecycle's and the app's static state).
 */
public class ProspectTestRunner extends RobolectricTestRunner {

    private static final String[] SINGLETONS = {
            "com.jalrevik.utils.androidutils.PreferenceHelper#sInstance",
            "com.ixdalio.hino.prospect.v2.data.storage.HPDb#sInstance",
            "com.ixdalio.hino.prospect.v2.data.storage.AuditLogsDAO#sInstance",
            "com.ixdalio.hino.prospect.v2.data.storage.FilterUtilsDAO#sInstance",
            "com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO#sInstance",
            "com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO#sInstance",
            "com.ixdalio.hino.prospect.v2.data.storage.QuotationsDAO#sInstance",
            // A snackbar of the last test, never timed out on the paused clock, would hold back the next.
            "com.google.android.material.snackbar.SnackbarManager#snackbarManager"};

    public ProspectTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);

        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Class<?> ownerClass = loader.loadClass("androidx.lifecycle.ProcessLifecycleOwner");
        Object owner = field(ownerClass, "sInstance").get(null);
        field(ownerClass, "mStartedCounter").set(owner, 0);
        field(ownerClass, "mResumedCounter").set(owner, 0);
        field(ownerClass, "mPauseSent").set(owner, true);
        field(ownerClass, "mStopSent").set(owner, true);
        Class<?> registryClass = loader.loadClass("androidx.lifecycle.LifecycleRegistry");
        Constructor<?> registry = registryClass.getConstructor(loader.loadClass("androidx.lifecycle.LifecycleOwner"));
        field(ownerClass, "mRegistry").set(owner, registry.newInstance(owner));
        Class<?> dispatcher = loader.loadClass("androidx.lifecycle.LifecycleDispatcher");
        ((AtomicBoolean) field(dispatcher, "sInitialized").get(null)).set(false);

        // Each test is a new process: the lazily made singletons would keep the last test's
        // database, preferences and snackbar.
        for (String singleton : SINGLETONS) {
            String[] name = singleton.split("#");
            field(loader.loadClass(name[0]), name[1]).set(null, null);
        }

        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
