package c.a.a.f.i;

import com.cyvino.communicator.data.eventMarker.model.EventMarker;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;

/**
 * Lets a reply's markers on to be stored only when it holds some.
 */
public enum SortMapper implements Predicate<ArrayList<EventMarker>> {
    INSTANCE;

    @Override
    public boolean test(ArrayList<EventMarker> eventMarkers) {
        return !eventMarkers.isEmpty();
    }
}
