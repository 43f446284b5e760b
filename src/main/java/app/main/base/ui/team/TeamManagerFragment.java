/*
 * Reads the managed ids from preferences, loads those communicators from the local store, and
 * counts each one's incidents on a background executor before showing the list on the main thread.
 * The members list backs both the adapter and the tap handler, so a tapped position maps to its
 * member. Returning from a device's incident list with the matching result reloads everything.
 */
package app.main.base.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.core.screens.itemlist.ItemListFragment;

import com.couchbase.lite.Expression;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.communicator.CommunicatorLocalDataSource;
import com.cyvino.communicator.data.communicator.CommunicatorRepository;
import com.cyvino.communicator.data.communicator.models.Communicator;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.IncidentRepository;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.incidents.incidentlist.ActMyItemList;
import com.cyvino.communicator.utility.AppExecutors;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The team manager: the devices this device manages (the login's team_manager_for_ids), each
 * with its assigned locations and the count of its incidents in the selected event; a tap opens
 * that device's incidents in ActMyItemList, whose back (result 1002) brings the counts up to date.
 */
public class TeamManagerFragment extends Fragment {

    /**
     * Used as the request code, and the same number is also the result code that onActivityResult
     * expects.
     */
    public static final int REQUEST_MY_ITEM_LIST = 1002;

    public ListView listView;
    public List<Communicator> members = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selection_list, container, false);
        listView = view.findViewById(R.id.listSelection);
        listView.setEmptyView(view.findViewById(R.id.txtSelectionEmpty));
        // position indexes members, which is the list handed to the adapter in showTeam.
        listView.setOnItemClickListener((parent, item, position, id) -> openItems(members.get(position)));
        loadTeam();
        return view;
    }

    @Override
    public void onDestroy() {
        // clear disposes loads still running, so showTeam is not called after the fragment is
        // destroyed.
        disposables.clear();
        super.onDestroy();
    }

    public void loadTeam() {
        ArrayList<Expression> ids = new ArrayList<>();
        for (String id : Pref.getInstance().getCommunicatorTeamManagerForIdsList()) {
            ids.add(Expression.string(id));
        }
        IncidentRepository incidents = new IncidentRepository(new IncidentLocalDataSource(), null, null);
        disposables.add(new CommunicatorRepository(new CommunicatorLocalDataSource(), null, null).getCommunicatorListFromIdList(ids)
                .map(team -> {
                    // A LinkedHashMap keeps the team's order, so rows appear as the repository
                    // returned them. Each count is a separate query, blocked on inside this
                    // background map and counted as the rows of its first result set.
                    Map<Communicator, Integer> counts = new LinkedHashMap<>();
                    for (Communicator member : team) {
                        counts.put(member, incidents.getIncidentsData(ItemListFragment.getWhereExpression(member.getId(), null),
                                new ArrayList<>()).blockingGet().get(0).allResults().size());
                    }
                    return counts;
                })
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTeam, Throwable::printStackTrace));
    }

    public void showTeam(Map<Communicator, Integer> counts) {
        members = new ArrayList<>(counts.keySet());
        // With no context the fragment is detached and no adapter can be built, so the rows stay
        // as they were.
        if (getContext() == null) {
            return;
        }
        listView.setAdapter(new ArrayAdapter<Communicator>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, members) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView fills text1 from the item's toString, which is overwritten just
                // below with the device name.
                View row = super.getView(position, convertView, parent);
                Communicator member = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(member.getCommunicatorName());
                // The second line is the formatted incident count, with " - " and the assigned
                // location appended when one is set; a count of 3 with location "Gate A" gives the
                // count text followed by " - Gate A".
                String incidentCount = getString(R.string.label_team_incidents, counts.get(member));
                ((TextView) row.findViewById(android.R.id.text2)).setText(TextUtils.isEmpty(member.getAssignLocation())
                        ? incidentCount : incidentCount + " - " + member.getAssignLocation());
                return row;
            }
        });
    }

    public void openItems(Communicator member) {
        Intent intent = new Intent(requireContext(), ActMyItemList.class);
        intent.putExtra("userId", member.getId());
        intent.putExtra("deviceName", member.getCommunicatorName());
        startActivityForResult(intent, REQUEST_MY_ITEM_LIST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 1002; any other result leaves the counts as they were.
        if (requestCode == REQUEST_MY_ITEM_LIST && resultCode == 1002) {
            loadTeam();
        }
    }
}
