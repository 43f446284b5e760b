package common.app.core.ui.dashboard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.loginData.subscriptionModel.LoginInfoDetails;

import java.util.List;

/**
 * The dashboard's state: the selected facility's departments and whether they are loading, the
 * stored login (subscription) details, whether the incidents and requests tabs are hidden, and
 * the activated event marker.
 */
public class DashboardViewModel extends ViewModel {

    public MutableLiveData<List<Department>> departmentLiveData = new MutableLiveData<>();
    /** True while the departments load. */
    public MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();
    public MutableLiveData<List<LoginInfoDetails>> subscriptionLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> incidentHiddenLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> requestHiddenLiveData = new MutableLiveData<>();
    public ActivatedEventMarker activatedEventMarker;
    public MutableLiveData<ActivatedEventMarker> activatedEventMarkerLiveData = new MutableLiveData<>();
}
