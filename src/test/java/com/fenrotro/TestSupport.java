package com.fenrotro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import backend.BackendServer;

import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.SysCache;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the tests: the backend replacement, a signed-in user, waiting for a screen's worker thread. */
public final class TestSupport {
    private static int users = 0;

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /** Registers a new user on the backend and signs it in; returns its uid. */
    public static String signIn() throws Exception {
        startBackend();
        String name = "user" + System.nanoTime() + "_" + (users++);
        ResultDesc r = new MgrUInfoDao(context()).phoneGReg("{'uname':'" + name + "','pwd':'pw'}");
        assertTrue(r.getDesc(), r.isSuccess());
        String uid = (String) ((Object[]) r.getData())[0];
        SysCache.getInstance().setUid(uid);
        return uid;
    }

    /** Runs the main looper until the condition holds (the screens post their results from worker threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(context(), screen);
        intent.putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static Bundle extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }
}
