/*
 * One sentence: a common contract for the local, remote and CSV guest-type sources, each of which
 * reads its list argument differently (facility ids, creation dates or directory paths).
 */
package com.cyvino.communicator.data.guestType;

import com.cyvino.communicator.data.base.LoadDataProgressCallbacks;
import com.cyvino.communicator.data.guestType.models.GuestType;

import io.reactivex.Observable;

import java.util.List;

public interface GuestTypeDataSource {

    Observable<List<GuestType>> getGuestTypes(List<String> facilities, LoadDataProgressCallbacks loadDataProgressCallbacks);
}
