/*
 * Turns one event category into one mapping row for each id listed under "event_type_id" in its
 * other map. Each row carries the category's account and its converted id. It is stateless and
 * shared through INSTANCE.
 */
package shared.app.base.feature.eventcategory;

import com.cyvino.communicator.data.base.BaseRemoteDataSource;
import com.cyvino.communicator.data.eventCategory.models.EventCategory;
import com.cyvino.communicator.data.eventCategory.models.EventCategoryEventTypeMapping;
import com.cyvino.communicator.utility.StringSanitizer;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * The event type mappings of a fetched event category, one for each event type its event_type_id
 * names.
 */
public final class EventTypeMappingMapper implements Function<EventCategory, ArrayList<EventCategoryEventTypeMapping>> {

    public static final EventTypeMappingMapper INSTANCE = new EventTypeMappingMapper();

    @Override
    public ArrayList<EventCategoryEventTypeMapping> apply(EventCategory eventCategory) {
        ArrayList<EventCategoryEventTypeMapping> mappings = new ArrayList<>();
        // getIdList turns the raw "event_type_id" value into separate ids. When it yields none,
        // the category gives an empty list and adds nothing to the reduced total.
        for (String eventTypeId : BaseRemoteDataSource.getIdList(eventCategory.getOther().get("event_type_id"))) {
            EventCategoryEventTypeMapping mapping = new EventCategoryEventTypeMapping();
            mapping.setAccountId(eventCategory.getAccountId());
            // The category id is converted with decryptToLong once per row, so every row of one
            // category gets the same value.
            mapping.setEventCategoryId(StringSanitizer.decryptToLong(eventCategory.getId()));
            mapping.setEventTypeId(eventTypeId);
            mappings.add(mapping);
        }
        return mappings;
    }
}
