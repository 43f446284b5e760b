package core.app.common.data.associate.options.haircolor;

import app.core.common.data.BaseDataSource;
import com.cyvino.communicator.data.associatePerson.model.hair_color.APHairColor;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Subscribe logic of ApHairColorDao.getHairColorData: emits the stored hair colour options (documents of type
 * APHairColor.DOCUMENT_TYPE, imported from the account's JSON file) as one list, then completes.
 */
public final class HairColorDataOnSubscribe extends BaseDataSource implements ObservableOnSubscribe<List<APHairColor>> {

    public static final HairColorDataOnSubscribe INSTANCE = new HairColorDataOnSubscribe();

    @Override
    public void subscribe(ObservableEmitter<List<APHairColor>> emitter) {
        emitter.onNext(getAllResult(APHairColor.DOCUMENT_TYPE, APHairColor.class));
        emitter.onComplete();
    }
}
