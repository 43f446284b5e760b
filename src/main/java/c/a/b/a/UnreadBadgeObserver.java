package c.a.b.a;

import android.os.Message;
import android.os.RemoteException;

import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/**
 * Observer of ServiceSocketIO's unread badge query (message 2 from a client): sends the
 * registered client message 4 with the unread count in arg1, the sum of the per-sender counts.
 */
public class UnreadBadgeObserver extends DisposableObserver<List<Integer>> {

    private final ServiceSocketIO service;

    public UnreadBadgeObserver(ServiceSocketIO service) {
        this.service = service;
    }

    @Override
    public void onNext(List<Integer> counts) {
        int unread = 0;
        for (Integer count : counts) {
            unread += count;
        }
        if (service.clientMessenger != null) {
            try {
                service.clientMessenger.send(Message.obtain(null, 4, unread, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
