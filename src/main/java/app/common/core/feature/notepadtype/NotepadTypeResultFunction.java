/*
 * RxJava mapping step that stores a list of notepad types through the remote data source and
 * returns the ids the insert yields.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.NotepadTypeRemoteDataSource;
import com.cyvino.communicator.data.notepadType.models.NotepadType;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the fetched notepad types and gives their ids.
 */
public class NotepadTypeResultFunction implements Function<ArrayList<NotepadType>, List<String>> {

    private final NotepadTypeRemoteDataSource dataSource;

    public NotepadTypeResultFunction(NotepadTypeRemoteDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> apply(ArrayList<NotepadType> notepadTypes) {
        // blockingGet holds this thread until the insert finishes and rethrows its error, so the
        // step is synchronous.
        return dataSource.insertMainTableData(notepadTypes).blockingGet();
    }
}
