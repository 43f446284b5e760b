package core.app.common.db.form;

import app.core.common.data.BaseDataSource;
import com.cyvino.communicator.data.formBuilder.EventFormDao;
import com.cyvino.communicator.data.formBuilder.models.Form;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

/**
 * Subscribe logic of EventFormDao.getEventForm: emits the stored event forms (documents of type
 * event_form) as one list.
 */
public class EventFormOnSubscribe extends BaseDataSource implements SingleOnSubscribe<List<Form>> {

    private final EventFormDao eventFormDao;

    public EventFormOnSubscribe(EventFormDao eventFormDao) {
        this.eventFormDao = eventFormDao;
    }

    @Override
    public void subscribe(SingleEmitter<List<Form>> emitter) {
        emitter.onSuccess(getAllResult(Form.DOCUMENT_TYPE, Form.class));
    }
}
