/*
 * Adds each Disposable it receives to the activity's shared disposables, so whatever subscribed is
 * cancelled along with the screen's other subscriptions.
 */
package com.cyvino.communicator.ui.selectdepartment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Keeps the list-choice settings load with the screen's subscriptions. */
public class DepartmentsSubscribeAction implements Consumer<Disposable> {

    private final ActSelectDepartment activity;

    public DepartmentsSubscribeAction(ActSelectDepartment activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Disposable disposable) {
        activity.disposables.add(disposable);
    }
}
