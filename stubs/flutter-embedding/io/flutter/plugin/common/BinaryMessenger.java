// Stand-in for Flutter's BinaryMessenger (not served): messages and replies are plain objects
// here (a MethodCall in, a reply envelope out) instead of encoded byte buffers.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
