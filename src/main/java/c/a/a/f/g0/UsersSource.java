/*
 * Emits, once per subscription, the list that BaseDataSource.getAllResult returns for
 * User.DOCUMENT_TYPE, then completes. The constructor is private, so INSTANCE is the only
 * instance.
 */
package c.a.a.f.g0;

import com.cyvino.communicator.data.user.models.User;

import app.core.common.data.BaseDataSource;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * All stored users, emitted as one list.
 */
public final class UsersSource extends BaseDataSource implements ObservableOnSubscribe<List<User>> {

    public static final UsersSource INSTANCE = new UsersSource();

    private UsersSource() {
    }

    @Override
    public void subscribe(ObservableEmitter<List<User>> emitter) {
        emitter.onNext(getAllResult(User.DOCUMENT_TYPE, User.class));
        emitter.onComplete();
    }
}
