/*
 * Holds one JSON reply and the data source that parses it, so the reply becomes NotepadType
 * objects only when call() is invoked, on the caller's thread.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.NotepadTypeRemoteDataSource;
import com.cyvino.communicator.data.notepadType.models.NotepadType;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The notepad types of a /notepadType reply.
 */
public class NotepadTypeResponseSource implements Callable<ArrayList<NotepadType>> {

    private final NotepadTypeRemoteDataSource dataSource;
    private final JSONObject response;

    public NotepadTypeResponseSource(NotepadTypeRemoteDataSource dataSource, JSONObject response) {
        this.dataSource = dataSource;
        this.response = response;
    }

    @Override
    public ArrayList<NotepadType> call() {
        // Whatever the data source returns or throws passes straight to the caller.
        return dataSource.getResultList(response, NotepadType.class);
    }
}
