package com.briletec.tax;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletec.model.UserInfo;
import com.cyvoto.doctor.common.http.HttpCallback;
import com.cyvoto.live.api.common.ApiUrls;
import com.cyvoto.live.api.core.UserManager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: one stub server per test JVM sandbox, waiting for replies, reading screens. */
public final class AppTestSupport {

    private static StubServer server;
    private static int phones;

    private AppTestSupport() {
    }

    /** Starts the server replacement once and points the app's base URL at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
        }
        ApiUrls.setBaseUrl(server.baseUrl());
        return server;
    }

    /** A phone no one has signed up with yet (apart from the staff phones of data.json, 138/139...). */
    public static String newPhone() {
        return String.format("1370000%04d", ++phones);
    }

    /** Signs a new user up on the server with a fresh phone and keeps them as the logged-in user. */
    public static UserInfo logIn() {
        return logIn(newPhone());
    }

    /** Signs a new user up on the server with this phone and keeps them as the logged-in user. */
    public static UserInfo logIn(String phone) {
        UserInfo user = new Gson().fromJson(server().signUp(phone, "abc123"), UserInfo.class);
        UserManager.getInstance().saveUserInfo(user);
        return user;
    }

    /**
     * Keeps the reply to one request of the app's API; a failure reply fails the test. Made as an
     * anonymous subclass, {@code new Reply<X>() { }}, whose X is the type the app parses the data into.
     */
    public abstract static class Reply<T> extends HttpCallback<T> {
        private final List<T> out = new ArrayList<>();

        @Override
        public void onSuccess(T data, String code, String msg) {
            out.add(data);
        }

        @Override
        public void onFailure(int code, String message, String msg) {
            throw new AssertionError(code + " " + message);
        }

        /** Sends the request with this callback and waits for the reply's data. */
        public T call(Consumer<HttpCallback<T>> request) {
            request.accept(this);
            waitFor(() -> !out.isEmpty());
            return out.get(0);
        }
    }

    /** Runs the main looper until the condition holds; the replies arrive from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first view under root that shows the text; fails when there is none. */
    public static View find(View root, String text) {
        View found = findText(root, text);
        assertTrue("nothing shows " + text, found != null);
        return found;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
