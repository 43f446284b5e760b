/*
 * Imports a sign-in reply into the local database, emits the login details gathered during the
 * import as one list, then completes.
 */
package app.core.common.feature.login;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.loginData.LoginJSONDataSource;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Imports a sign-in reply (LoginJSONDataSource.importLoginDetails) and emits the login details it
 * saved, then completes.
 */
public class LoginResponseSubscribe implements ObservableOnSubscribe<ArrayList<LoginInfoDetails>> {

    private final LoginJSONDataSource dataSource;
    private final JSONObject response;

    public LoginResponseSubscribe(LoginJSONDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public void subscribe(ObservableEmitter<ArrayList<LoginInfoDetails>> emitter) {
        ArrayList<LoginInfoDetails> loginDetails = new ArrayList<>();
        // importLoginDetails fills the list passed in; it reads the reply through the data
        // source's reader and is given the shared database.
        dataSource.importLoginDetails(dataSource.getReader(response), loginDetails, CouchDataBaseManager.getInstance().getDatabase());
        // There is one emission, then completion; an exception from the import goes to onError
        // through Observable.create instead.
        emitter.onNext(loginDetails);
        emitter.onComplete();
    }
}
