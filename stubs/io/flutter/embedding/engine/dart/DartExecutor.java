// Stand-in for the Flutter engine's Dart executor: two ends of one pipe, the app's and the
// Dart side's, each calling the handlers that the other end set, by channel name.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor {
    private final End app = new End();
    private final End dart = new End();

    public DartExecutor() {
        app.peer = dart;
        dart.peer = app;
    }

    public BinaryMessenger getBinaryMessenger() {
        return app;
    }

    /** The Dart side's end, which the start and the tests play. */
    public BinaryMessenger getDartMessenger() {
        return dart;
    }

    private static class End implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
        private End peer;

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            handlers.put(channel, handler);
        }

        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result result) {
            MethodChannel.MethodCallHandler handler = peer.handlers.get(channel);
            if (handler == null) {
                return;
            }
            try {
                handler.onMethodCall(call, result);
            } catch (Exception e) {
                result.error(e.getClass().getName(), e.getMessage(), null);
            }
        }
    }
}
