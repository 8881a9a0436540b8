package com.example.restaurantorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import backend.StubServer;

import com.example.restaurantorder.data.api.RetrofitClient;
import com.example.restaurantorder.data.local.AppDatabase;
import com.example.restaurantorder.data.repository.MenuRepository;
import com.example.restaurantorder.data.signalr.SignalRClient;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import storage.AppPrefs;

/** Shared test support: the back-end stand-in, prefs for a finished setup, and polling. */
public final class TestSupport {
    private TestSupport() {}

    /**
     * Starts a fresh stand-in on free ports and points discovery at it. The app's singletons are
     * reset, since Robolectric keeps static state between tests.
     */
    public static StubServer startStub() {
        resetSingletons();
        StubServer stub;
        try {
            stub = StubServer.start(0, 0, Paths.get("stubs/seed.json"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("discovery.host", "127.0.0.1");
        System.setProperty("discovery.port", String.valueOf(stub.discoveryPort()));
        return stub;
    }

    /** Saves what the setup wizard saves when it finishes, pointed at the stand-in. */
    public static void completeSetup(StubServer stub) {
        AppPrefs.prefs.edit()
                .putString("server_ip", stub.baseUrl())
                .putString("worker_id", "0001")
                .putBoolean("setup_completed", true)
                .commit();
        RetrofitClient.refresh();
    }

    /** Calls the stand-in's REST API directly (path like "api/orders"), asserts success, returns the JSON. */
    public static JsonElement http(StubServer stub, String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertTrue(method + " " + path, c.getResponseCode() < 300);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until nothing is due. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (idling the main looper) until the condition holds, for up to 15 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void resetSingletons() {
        SignalRClient.INSTANCE.stop();
        RetrofitClient.refresh();
        setStatic(AppDatabase.class, "INSTANCE", null);
        setStatic(MenuRepository.class, "instance", null);
        ApplicationProvider.getApplicationContext();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
