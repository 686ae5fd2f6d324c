package quarodex.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Отвечает за мониторинг доступности Интернета.
 */
public class ConnectivityMonitor {
    private final Context context;

    boolean offline;

    /**
     * The receiver writes offline directly into this monitor.
     */
    private BroadcastReceiver receiver = new ConnectivityReceiver(this);

    public ConnectivityMonitor(final Context context) {
        this.context = context;
        // Registered on construction. Call unregister() with the same context when done.
        context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    /**
     * Before any broadcast arrives, offline is false, so this reports connected.
     */
    public boolean isConnected() {
        // Когда устройств Android сообщает, что мы не подключены,
        // Это означает, что оба Wi-Fi и мобильной сети недоступны.
        return !offline;
    }
}
