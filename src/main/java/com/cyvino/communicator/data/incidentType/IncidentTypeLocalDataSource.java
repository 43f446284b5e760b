/*
 * Serves incident types from the local database by creating a new IncidentTypeDao for each call
 * and choosing among its queries. Department-tagged lists start from the selected facility's
 * departments, which are pruned in place by view permission before DepartmentIncidentTypesMapper
 * turns them into incident type lists. The selected facility id is read from preferences and
 * decrypted with StringSanitizer before it is used.
 */
package com.cyvino.communicator.data.incidentType;

import android.content.Context;
import android.text.TextUtils;

import com.cyvino.communicator.utility.BundleUtils;
import app.main.core.data.incidents.DepartmentIncidentTypesMapper;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.department.DepartmentLocalDataSource;
import com.cyvino.communicator.data.department.models.Department;
import com.cyvino.communicator.data.incidentType.models.IncidentType;
import com.cyvino.communicator.data.local.pref.Pref;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IncidentTypeLocalDataSource implements IncidentTypeDataSource {

    @Override
    public void getIncidentType(Context context, LoadIncidentTypeCallbacks callbacks) {
        IncidentType incidentType = (new IncidentTypeDao()).getIncidentType();
        if (incidentType != null) {
            List<IncidentType> list = Arrays.asList(incidentType);
            callbacks.onDataLoaded(list);
        } else {
            callbacks.onDataNotAvailable();
        }
    }

    /**
     * Compares the requested id with the decrypted selected facility: a match uses the facility
     * query and its FacilityIncidentTypeComparator order; any other id is parsed as a long and
     * passed to getIncidentTypeList, and a non-numeric id throws NumberFormatException right here,
     * before any Observable is returned.
     */
    @Override
    public Observable<List<IncidentType>> getIncidentTypes(String facilityId, LoadDataProgressCallbacks callbacks) {
        IncidentTypeDao dao = new IncidentTypeDao();
        final String selectedFacilityId = StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID());
        if (TextUtils.equals(facilityId, selectedFacilityId)) {
            return dao.getIncidentTypesOfSelectedFacility(facilityId);
        }
        return dao.getIncidentTypeList(Long.parseLong(facilityId));
    }

    @Override
    public String getIncidentTypesNestedHierarchy(String incidentTypeId) {
        IncidentTypeDao dao = new IncidentTypeDao();
        return dao.getIncidentTypeHierarchy(incidentTypeId);
    }


    @Override
    public Observable<List<IncidentType>> getIncidentTypesWithDepartmentInfo(int notificationFeatureStatus) {
        DepartmentLocalDataSource departmentLocalDataSource = new DepartmentLocalDataSource();
        // The filter lets every department list through, but removes the departments the user may
        // not view before the mapper sees the list.
        return departmentLocalDataSource.getDepartments(StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()), null)
                .filter(this::filterDepartmentsByViewPermission)
                .map(new DepartmentIncidentTypesMapper(notificationFeatureStatus));
    }

    // Removes departments the user may not view; never filters out the list itself
    public boolean filterDepartmentsByViewPermission(List<Department> departments) {
        if (isWebUserHasIODPermission()) {
            getUsersCanViewDepartmentsList(departments);
            return true;
        }
        return true;
    }

    /**
     * True only for Web logins whose web login type is 0 or whose modules lack ims, and whose
     * AppConfig permissions lack IMS_OUTSIDE_INCIDENTS_ADD; any other login gets false.
     */
    private boolean isWebUserHasIODPermission() {
        boolean isReadOnlyWebAdmin = BundleUtils.isUserLoginType("Web") && TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0");
        boolean isWebAdminAndNotIMSModule = BundleUtils.isUserLoginType("Web") && !BundleUtils.hasModule("ims");
        if (isReadOnlyWebAdmin || isWebAdminAndNotIMSModule) {
            return !AppConfig.getInstance().permissions.contains("IMS_OUTSIDE_INCIDENTS_ADD");
        }
        return false;
    }

    /**
     * Removes, through the iterator, each department whose key is not in the saved view list, so
     * the list passed in must support removal; with keys A and B and a saved list holding only B,
     * only B remains.
     */
    private void getUsersCanViewDepartmentsList(List<Department> departmentList) {
        ArrayList<String> canModuleViewAccessCodes = Pref.getInstance().getUsersCanViewDepartmentsIDsList();
        Iterator<Department> iterator = departmentList.iterator();
        while (iterator.hasNext()) {
            Department department = iterator.next();
            if (!canModuleViewAccessCodes.contains(department.getKey())) {
                iterator.remove();
            }
        }
    }
}
