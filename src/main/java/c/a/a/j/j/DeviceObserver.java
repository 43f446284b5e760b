/*
 * Collects every device the stream emits into the caller's list, then posts that whole list to the
 * view model's devices LiveData on completion, so the devices tab receives one update rather than
 * one per device.
 */
package c.a.a.j.j;

import com.cyvino.communicator.data.incidents.AssignedToModel;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

/** Gathers the facility's devices and hands them to the devices tab once all are read. */
public class DeviceObserver extends DisposableObserver<AssignedToModel> {

    private final AssignedToViewModel viewModel;
    /**
     * Owned by the caller and appended to in place; the same list object is what gets posted.
     */
    private final List<AssignedToModel> deviceList;

    public DeviceObserver(AssignedToViewModel viewModel, List<AssignedToModel> deviceList) {
        this.viewModel = viewModel;
        this.deviceList = deviceList;
    }

    @Override
    public void onNext(AssignedToModel device) {
        deviceList.add(device);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        // postValue hands the list to the main thread, so completion may run on any thread.
        viewModel.devices.postValue(deviceList);
    }
}
