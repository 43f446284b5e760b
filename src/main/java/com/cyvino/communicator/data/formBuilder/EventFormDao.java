/*
 * Wraps the stored event-form query in an RxJava Single; each call builds a new
 * EventFormOnSubscribe bound to this DAO, and that object does the work when subscribed.
 */
package com.cyvino.communicator.data.formBuilder;

import com.cyvino.communicator.data.base.BaseDao;
import core.app.common.db.form.EventFormOnSubscribe;

import com.cyvino.communicator.data.formBuilder.models.Form;

import io.reactivex.Single;

import java.util.List;

public class EventFormDao extends BaseDao {

    public Single<List<Form>> getEventForm() {
        return Single.create(new EventFormOnSubscribe(this));
    }
}
