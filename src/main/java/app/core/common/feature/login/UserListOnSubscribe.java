/*
 * Reads every stored user at subscription time and hands the list to the Single.
 */
package app.core.common.feature.login;

import com.cyvino.communicator.data.loginData.LoginDao;
import com.cyvino.communicator.data.user.models.User;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

/**
 * All stored users, read when subscribed.
 */
public class UserListOnSubscribe implements SingleOnSubscribe<List<User>> {

    private final LoginDao loginDao;

    public UserListOnSubscribe(LoginDao loginDao) {
        this.loginDao = loginDao;
    }

    @Override
    public void subscribe(SingleEmitter<List<User>> emitter) {
        // Each subscription runs the query again, so later subscribers see later data.
        emitter.onSuccess(loginDao.getAllResult(User.DOCUMENT_TYPE, User.class));
    }
}
