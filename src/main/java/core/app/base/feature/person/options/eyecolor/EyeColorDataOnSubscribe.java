package core.app.base.feature.person.options.eyecolor;

import app.core.common.data.BaseDataSource;
import com.cyvino.communicator.data.associatePerson.model.eye_color.APEyeColor;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Subscribe logic of ApEyeColorDao.getEyeColorData: emits the stored eye colour options (documents of type
 * APEyeColor.DOCUMENT_TYPE, imported from the account's JSON file) as one list, then completes.
 */
public final class EyeColorDataOnSubscribe extends BaseDataSource implements ObservableOnSubscribe<List<APEyeColor>> {

    public static final EyeColorDataOnSubscribe INSTANCE = new EyeColorDataOnSubscribe();

    @Override
    public void subscribe(ObservableEmitter<List<APEyeColor>> emitter) {
        emitter.onNext(getAllResult(APEyeColor.DOCUMENT_TYPE, APEyeColor.class));
        emitter.onComplete();
    }
}
