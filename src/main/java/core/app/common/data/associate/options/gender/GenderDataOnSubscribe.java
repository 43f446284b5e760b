package core.app.common.data.associate.options.gender;

import app.core.common.data.BaseDataSource;
import com.cyvino.communicator.data.associatePerson.model.gender.APGender;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Subscribe logic of ApGenderDao.getGenderData: emits the stored gender options (documents of type
 * APGender.DOCUMENT_TYPE, imported from the account's JSON file) as one list, then completes.
 */
public final class GenderDataOnSubscribe extends BaseDataSource implements ObservableOnSubscribe<List<APGender>> {

    public static final GenderDataOnSubscribe INSTANCE = new GenderDataOnSubscribe();

    @Override
    public void subscribe(ObservableEmitter<List<APGender>> emitter) {
        emitter.onNext(getAllResult(APGender.DOCUMENT_TYPE, APGender.class));
        emitter.onComplete();
    }
}
