package c.a.b.a;

import com.cyvino.messaging.services.ServiceSocketIO;

import io.reactivex.observers.DisposableObserver;

/**
 * End of ServiceSocketIO.exitGroup, after the group's stored info is removed.
 */
public class ExitGroupObserver extends DisposableObserver<Object> {

    public ExitGroupObserver(ServiceSocketIO service) {
    }

    @Override
    public void onNext(Object groupId) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
