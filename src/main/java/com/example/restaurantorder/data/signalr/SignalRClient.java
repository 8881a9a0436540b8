/*
 * Keeps one process-wide SignalR connection to the order hub and republishes each
 * ReceiveOrderUpdate message through LiveData. start builds the hub URL from the server_ip
 * preference, registers the handler and begins connecting in the background. While a connection
 * object is held, start does nothing. stop asks the current connection to stop and forgets it, and
 * restart runs stop then start so a changed server address is picked up. The static connection
 * field is shared state, guarded by the synchronized start, stop and dropFailed.
 */
package com.example.restaurantorder.data.signalr;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.example.restaurantorder.data.api.models.OrderUpdateMessage;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;

import storage.AppPrefs;

public final class SignalRClient {
    public static final SignalRClient INSTANCE = new SignalRClient();
    private static final String TAG = "SignalRClient";
    private static final String HUB_PATH = "/hubs/order";
    private static final String METHOD = "ReceiveOrderUpdate";

    private static HubConnection hubConnection;

    /**
     * Holds only the latest update, so an observer that subscribes late sees just the most recent
     * message.
     */
    private static final MutableLiveData<OrderUpdateMessage> _updates = new MutableLiveData<>();
    public final LiveData<OrderUpdateMessage> getUpdates() { return _updates; }

    private SignalRClient() {}

    public final void restart() {
        stop();
        start();
    }

    public final synchronized void start() {
        // A held connection, even one that is still connecting, makes this a no-op; use restart to
        // switch servers.
        if (hubConnection != null) return;

        SharedPreferences prefs = AppPrefs.prefs;
        String raw = prefs.getString("server_ip", "http://192.168.1.100:5000");
        // Trailing slashes are trimmed so the joined URL has exactly one slash: "host/" becomes
        // "host/hubs/order".
        String base = kotlin.text.StringsKt.trimEnd(raw != null ? raw : "http://192.168.1.100:5000", '/');
        String url = base + HUB_PATH;

        try {
            hubConnection = HubConnectionBuilder.create(url).build();
            HubConnection conn = hubConnection;
            if (conn == null) return;

            conn.on(METHOD, (OrderUpdateMessage msg) -> {
                // post the update and deliver it to observers on the main thread
                _updates.postValue(msg);
            }, OrderUpdateMessage.class);

            // The connect outcome arrives asynchronously, so start returns before the connection
            // is up.
            io.reactivex.rxjava3.core.Completable connecting = conn.start();
            if (connecting != null) {
                // A failed connect is dropped, so a later start builds a new connection.
                connecting = connecting.doOnError((Throwable e) -> dropFailed(conn));
                connecting.subscribe(
                    () -> logConnected(url),
                    (Throwable e) -> Log.e(TAG, "SignalR connect error: " + e.getMessage())
                );
            }
        } catch (Exception ex) {
            Log.e(TAG, "SignalR init failed: " + ex.getMessage());
            // Clearing the field lets the next start try again from scratch.
            hubConnection = null;
        }
    }

    public final synchronized void stop() {
        try {
            HubConnection conn = hubConnection;
            if (conn != null) {
                io.reactivex.rxjava3.core.Completable stopping = conn.stop();
                if (stopping != null) {
                    // errors while stopping are ignored
                    stopping.subscribe(
                        SignalRClient::onStopComplete,
                        (Throwable it) -> { }
                    );
                }
            }
        } catch (Exception ignored) {}
        // Cleared even when stopping threw, so a following start builds a new connection.
        hubConnection = null;
    }

    private synchronized void dropFailed(HubConnection failed) {
        // Compares by identity, so a late error from an old connection cannot clear a newer one
        // set by a later start.
        if (hubConnection == failed) hubConnection = null;
    }

    private static void logConnected(String s) { Log.i(TAG, "SignalR connected: " + s); }
    private static void onStopComplete() { }
}
