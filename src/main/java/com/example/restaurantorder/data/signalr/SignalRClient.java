package com.example.restaurantorder.data.signalr;

import S1.e_2;

import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.F_2;
import androidx.lifecycle.LiveData;

import com.example.restaurantorder.data.api.models.OrderUpdateMessage;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;

import n.a_2;
import n.d_2;

import v1.AppPrefs;

public final class SignalRClient {
    /**
     * There is one shared client, so all observers of getUpdates see the same stream.
     */
    public static final SignalRClient INSTANCE = new SignalRClient();
    private static final String TAG = "SignalRClient";
    private static final String HUB_PATH = "/hubs/order";
    private static final String METHOD = "ReceiveOrderUpdate";

    /**
     * Null means no connection is held; start and stop are synchronized around it.
     */
    private static HubConnection hubConnection;

    private static final F_2<OrderUpdateMessage> _updates = new F_2<>();
    public final LiveData<OrderUpdateMessage> getUpdates() { return _updates; }

    private SignalRClient() {}

    public final void restart() {
        // stop clears hubConnection first, because start returns at once while a connection is
        // held.
        stop();
        start();
    }

    public final synchronized void start() {
        if (hubConnection != null) return;

        SharedPreferences prefs = AppPrefs.prefs;
        // The fallback is used both when the key is missing and when the stored value is null.
        String raw = prefs.getString("server_ip", "http://192.168.1.100:5000");
        String base = e_2.E0(raw != null ? raw : "http://192.168.1.100:5000", '/');
        String url = base + HUB_PATH;

        try {
            hubConnection = HubConnectionBuilder.create(url).build();
            HubConnection conn = hubConnection;
            if (conn == null) return;

            conn.on(METHOD, (OrderUpdateMessage msg) -> {
                // post the update and deliver it to observers on the main thread
                LiveData<OrderUpdateMessage> liveData = _updates;
                boolean postTask;
                // The check and the store happen under one lock, so two messages arriving together
                // cannot both see postTask as true.
                synchronized (liveData.a) {
                    postTask = liveData.f == LiveData.k;
                    liveData.f = msg;
                }
                if (postTask) {
                    a_2 taskExecutor = a_2.d0();
                    G0.i postValueRunnable = liveData.j;
                    d_2 delegate = taskExecutor.n;
                    // Checked again inside the lock so that threads racing here create it only
                    // once.
                    if (delegate.p == null) {
                        synchronized (delegate.n_3) {
                            if (delegate.p == null) {
                                delegate.p = d_2.d0(Looper.getMainLooper());
                            }
                        }
                    }
                    delegate.p.post(postValueRunnable);
                }
            }, OrderUpdateMessage.class);

            h1.a_2 connecting = conn.start();
            // When start returns null, no connect result or error is logged.
            if (connecting != null) {
                connecting.e(
                    () -> logConnected(url),
                    (Throwable e) -> Log.e(TAG, "SignalR connect error: " + e.getMessage())
                );
            }
        } catch (Exception ex) {
            Log.e(TAG, "SignalR init failed: " + ex.getMessage());
            // Clearing the field lets a later start build a new connection.
            hubConnection = null;
        }
    }

    public final synchronized void stop() {
        try {
            HubConnection conn = hubConnection;
            if (conn != null) {
                h1.a_2 stopping = conn.stop();
                if (stopping != null) {
                    // errors while stopping are ignored
                    stopping.e(
                        SignalRClient::onStopComplete,
                        (Throwable it) -> { }
                    );
                }
            }
        } catch (Exception ignored) {}
        // This is cleared even if stopping throws, so the next start always builds a new
        // connection.
        hubConnection = null;
    }

    private static void logConnected(String s) { Log.i(TAG, "SignalR connected: " + s); }
    private static void onStopComplete() { }
}
