package core.app.internal.ui.eventdetails;

import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventType.Model.EventType;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the event's forms ask of the screen hosting them (ActEventDetails): the lists their fields
 * pick from, each load counted from its subscription to stopLoading, and the values they submit.
 */
public interface EventFormHost {

    void loadEventTypes(DisposableObserver<ArrayList<EventType>> observer);

    void loadEventCategories(DisposableObserver<ArrayList<EventCategory>> observer);

    /** The entities an event may belong to: the account's facilities. */
    void loadEntities(DisposableObserver<ArrayList<BaseEntity>> observer);

    void startLoading();

    void stopLoading();

    void onFormResult(HashMap<String, Object> hashMap);

    void onMessage(String message);
}
