package core.app.base.feature.person.options.country;

import app.core.common.data.BaseDataSource;
import com.cyvino.communicator.data.associatePerson.model.country.APCountry;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Subscribe logic of CountryDao.getCountryData: emits the stored country options (documents of type
 * APCountry.DOCUMENT_TYPE, imported from the account's JSON file) as one list, then completes.
 */
public final class CountryDataOnSubscribe extends BaseDataSource implements ObservableOnSubscribe<List<APCountry>> {

    public static final CountryDataOnSubscribe INSTANCE = new CountryDataOnSubscribe();

    @Override
    public void subscribe(ObservableEmitter<List<APCountry>> emitter) {
        emitter.onNext(getAllResult(APCountry.DOCUMENT_TYPE, APCountry.class));
        emitter.onComplete();
    }
}
