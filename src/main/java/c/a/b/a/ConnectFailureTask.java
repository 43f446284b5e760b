package c.a.b.a;

import com.cyvino.messaging.services.ServiceSocketIO;

/**
 * Closes ServiceSocketIO's chat socket and drops its listeners (when it can't be set up, and when
 * the service ends).
 */
public class ConnectFailureTask implements Runnable {

    private final ServiceSocketIO service;

    public ConnectFailureTask(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.socket != null) {
            service.socket.disconnect();
            service.socket.off();
        }
    }
}
