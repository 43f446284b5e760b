package c.a.b.a;

import com.cyvino.messaging.services.ServiceSocketIO;

/**
 * Closes ServiceSocketIO's marker socket and drops its listeners (when it can't be set up, and
 * when the service ends).
 */
public class ClearTask implements Runnable {

    private final ServiceSocketIO service;

    public ClearTask(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.markerSocket != null) {
            service.markerSocket.disconnect();
            service.markerSocket.off();
        }
    }
}
