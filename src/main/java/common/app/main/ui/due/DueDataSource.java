package common.app.main.ui.due;

import android.content.Context;

import com.cyvino.communicator.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.List;

/** The time units a due relative to a marker or a task is counted in. */
public class DueDataSource implements ObservableOnSubscribe<List<String>> {

    private final Context context;

    public DueDataSource(Context context) {
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<List<String>> emitter) {
        emitter.onNext(Arrays.asList(context.getResources().getStringArray(R.array.due_time_units)));
        emitter.onComplete();
    }
}
