/*
 * Stateless RxJava predicate: a non-empty notepad-type list passes, and an empty one is dropped.
 */
package app.common.core.feature.notepadtype;

import com.cyvino.communicator.data.notepadType.models.NotepadType;

import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Lets a reply through only when it holds notepad types.
 */
public final class NotepadTypeResponseFunction implements Predicate<List<NotepadType>> {

    /**
     * The class has no fields, so this one shared instance serves every use.
     */
    public static final NotepadTypeResponseFunction INSTANCE = new NotepadTypeResponseFunction();

    @Override
    public boolean test(List<NotepadType> notepadTypes) {
        return !notepadTypes.isEmpty();
    }
}
