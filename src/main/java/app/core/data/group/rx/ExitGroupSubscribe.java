package app.core.data.group.rx;

import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.message.GroupChatInfo;
import com.cyvino.communicator.utility.AppUtils;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Subscribe logic of GroupChatInfoDao.exitGroup: removes the group's stored info (the document
 * that GroupChatInfoDao.insertGroup saved), then emits the group id and completes. A group that
 * is not stored only completes with its id.
 */
public class ExitGroupSubscribe implements ObservableOnSubscribe<Object> {

    private final String groupId;

    public ExitGroupSubscribe(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        Database db = CouchDataBaseManager.getInstance().getDatabase();
        Document document = db.getDocument(AppUtils.getDocumentId(GroupChatInfo.DOCUMENT_TYPE, groupId));
        if (document != null) {
            db.delete(document);
        }
        emitter.onNext(groupId);
        emitter.onComplete();
    }
}
