/*
 * An RxJava map step that turns one online id into the Boolean returned by
 * UserDao.updateUserOnlineStatus, called with the database and the two id lists given at
 * construction.
 */
package c.a.a.f.g0;

import com.cyvino.communicator.data.user.UserDao;
import com.couchbase.lite.Database;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Marks one online contact online (UserDao.updateUserOnlineStatus), collecting its id as a web user
 * or a device.
 */
public class OnlineStatusMapper implements Function<Object, Boolean> {

    private final UserDao userDao;
    private final Database database;
    /**
     * The same two lists are handed to the DAO on every apply, so whatever it adds to them builds
     * up across all the ids this mapper sees.
     */
    private final ArrayList<String> webUserList;
    private final ArrayList<String> deviceUserList;

    public OnlineStatusMapper(UserDao userDao, Database database, ArrayList<String> webUserList, ArrayList<String> deviceUserList) {
        this.userDao = userDao;
        this.database = database;
        this.webUserList = webUserList;
        this.deviceUserList = deviceUserList;
    }

    @Override
    public Boolean apply(Object onlineUserId) {
        return userDao.updateUserOnlineStatus(database, webUserList, deviceUserList, onlineUserId);
    }
}
