/*
 * Serves incident reads and writes from the local Couchbase Lite database through the
 * IncidentDataSource interface. Many calls hand straight off to a new IncidentDao. The approve,
 * delete-or-revert, load and queue-column calls wrap a shared source object in an RxJava create
 * operator, so their work runs only on subscription. lockUnLockIncident and revertIncident edit
 * documents themselves, save them, and convert the saved map into IncidentDetails with Jackson set
 * to ignore unknown properties. revertIncident also calls deleteIncidentAssociatedMappingDraft, so
 * a revert removes the draft's associated-person mappings and person documents before the draft
 * itself.
 */
package com.cyvino.communicator.data.incidents;

import android.content.Context;

import com.cyvino.communicator.utility.AppUtils;

import core.app.shared.data.incidents.ApproveDenyIncidentSource;
import core.app.shared.data.incidents.DeleteOrRevertIncidentSource;
import core.app.shared.data.incidents.IncidentQueueColumnsSource;
import core.app.shared.data.incidents.LoadIncidentDetailsSource;

import com.cyvino.communicator.data.incidents.associatedPerson.AssociatedPersonDetails;
import com.cyvino.communicator.data.incidents.associatedPerson.IncidentAssociatedPersonMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.ResultSet;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IncidentLocalDataSource implements IncidentDataSource
{

	/**
	 * Created on first use by getIncidentsData and kept for later calls; the other methods build a
	 * fresh IncidentDao each time.
	 */
	private IncidentDao mIncidentDao;

	@Override
	public Observable<IncidentDetails> approveDenyIncident(String documentId, int status) {
		// ObservableCreate runs ApproveDenyIncidentSource once per subscriber, so nothing changes
		// in the database until something subscribes.
		return new ObservableCreate<>(new ApproveDenyIncidentSource(documentId, status));
	}

	@Override
	public void deleteDraftIncidents()
	{
		new IncidentDao().deleteDraftIncidentsOnLoginChange();
	}

	/**
	 * For every associated-person mapping with the same incident_unique_id as the given document,
	 * sets isDeleted on the mapping and on its AssociatedPersonDetails document. It then saves
	 * both when isAdded is true and deletes both otherwise. Any exception is printed and
	 * rethrown unchecked; pairs handled before a failure stay written.
	 */
	@Override
	public void deleteIncidentAssociatedMappingDraft(MutableDocument document, boolean isAdded, int isDeleted)
	{
		try
		{
			String incidentUniqueId = document.getString("incident_unique_id");
			Database database = CouchDataBaseManager.getInstance().getDatabase();
			String documentTypeId = IncidentAssociatedPersonMapping.DOCUMENT_TYPE;
			Expression documentType = Expression.property("documentType").equalTo(Expression.string(documentTypeId));
			// Selects only the Meta.id of each associated-person mapping whose documentType and
			// incident_unique_id both match; each document is then loaded in full by that id.
			Query query = QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
					.where(documentType.and(Expression.property("incident_unique_id").equalTo(Expression.string(incidentUniqueId))));
			ResultSet result = query.execute();
			for (Result result1 : result)
			{
				// Couchbase Lite names the Meta.id result column "id".
				String id = result1.getString("id");
				Document document1 = database.getDocument(id);
				MutableDocument document2 = document1.toMutable();
				document2.setInt("is_deleted", isDeleted);
				String assocUniqueId = document2.getString("assoc_unique_id");
				// The mapping's assoc_unique_id points at its person: AppUtils.getDocumentId pairs
				// it with the AssociatedPersonDetails type to build that document's id.
				String createDocumentId = AppUtils.getDocumentId(AssociatedPersonDetails.DOCUMENT_TYPE, assocUniqueId);

				Document document3 = database.getDocument(createDocumentId);
				MutableDocument mutableDocument = document3.toMutable();
				// The person document keeps is_deleted as a string, so 1 is stored as "1", while
				// the mapping above stores the int.
				mutableDocument.setString("is_deleted", String.valueOf(isDeleted));

				// The mapping is written before its person document; if the person write throws,
				// the mapping change is already in the database.
				if (isAdded)
				{
					database.save(document2);
				}
				else
				{
					database.delete(document2);
				}

				if (isAdded)
				{
					database.save(mutableDocument);
				}
				else
				{
					database.delete(mutableDocument);
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// Wrapping as unchecked lets this void method fail its caller; inside revertIncident
			// the exception leaves the subscribe call and reaches the subscriber as an error.
			throw new RuntimeException(exception);
		}
	}

	@Override
	public Observable<IncidentDetails> deleteOrRevertIncident(String documentId, int revertOrDelete) {
		// Passes this data source into DeleteOrRevertIncidentSource along with the id and the
		// revert-or-delete code; work starts on subscription.
		return new ObservableCreate<>(new DeleteOrRevertIncidentSource(this, documentId, revertOrDelete));
	}

	@Override
	public Single<IncidentDetails> lockUnLockIncident(final String documentId, final int lock_status)
	{
		return Single.create(new SingleOnSubscribe<IncidentDetails>()
		{
			@Override
			public void subscribe(SingleEmitter<IncidentDetails> emitter)
			{
				// Runs on each subscription: loads the document, stamps the lock fields, saves,
				// then emits the saved content as IncidentDetails.
				Database database = CouchDataBaseManager.getInstance().getDatabase();
				Document document = database.getDocument(documentId);
				MutableDocument mutableDocument = document.toMutable();
				if (mutableDocument != null)
				{
					try
					{
						// The lock time is the current time formatted for UTC, and locked_by_name
						// is the signed-in user's full name from Pref.
						String lockedTime = AppUtils.formatDate(new Date(), "UTC", Boolean.FALSE);
						String lockedBy = Pref.getInstance().getUserFullName();
						mutableDocument.setString("is_sync", "1");
						mutableDocument.setInt("is_locked", lock_status);
						mutableDocument.setString("locked_time", lockedTime);
						mutableDocument.setString("locked_by_name", lockedBy);
						database.save(mutableDocument);
						// Unknown properties are ignored so document fields with no
						// IncidentDetails counterpart do not fail the conversion.
						DeserializationFeature flags = DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES;
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper.configure(flags, false);
						Map<String, Object> map = mutableDocument.toMap();
						IncidentDetails object = objectMapper.convertValue(map, IncidentDetails.class);
						emitter.onSuccess(object);
					}
					catch (CouchbaseLiteException exception)
					{
						// Only a failed save is caught here; any other exception thrown in
						// subscribe is passed by Single.create to the subscriber as an error.
						emitter.onError(exception);
						exception.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void saveIncident(final IncidentDetails incident, final OnIncidentSaveCallback callback)
	{
		// Saving and its callback are left entirely to IncidentDao.saveIncidentInDB.
		new IncidentDao().saveIncidentInDB(incident, callback);
	}

	@Override
	public void deleteIncident(long id)
	{

	}

	@Override
	public void getIncidents(Context context, LoadIncidentCallbacks callback)
	{

	}

	@Override
	public void newIncident(Incident newIncident)
	{

	}

	@Override
	public void updateIncident(Incident newIncident)
	{
    }

	@Override
	public Observable<List<IncidentDetails>> getIncidentDetails(String documentId) {
		return null;
	}

	@Override
	public Observable<LinkedHashMap<String, Integer>> getIncidentCountMap() {
		return new IncidentDao().getMyIncidentCountMap();
	}

	@Override
	public Observable<Integer> getMyIncidentCount()
	{
		return new IncidentDao().getMyIncidentCount();
	}

	@Override
	public Observable<IncidentDetails> getIncidentDetailsDocument(String documentId) {
		return new IncidentDao().getIncidentDetails(documentId);
	}

	@Override
	public Observable<IncidentDetails> loadIncidentDetails(String documentId) {
		return new ObservableCreate<>(new LoadIncidentDetailsSource(documentId));
	}

	@Override
	public Single<ArrayList<ResultSet>> getIncidentsData(Expression where, final ArrayList<String> selectFields)
	{
		// Creates the shared IncidentDao on the first call; later calls reuse it.
		if (mIncidentDao == null) {
			mIncidentDao = new IncidentDao();
		}

		return mIncidentDao.getIncidentsData(where, selectFields);

	}

	@Override
	public Observable<ArrayList<HashMap>> getRecentIncidents(String incidentsType, ArrayList<String> selectFields) {
		return new IncidentDao().getRecentIncidents(incidentsType, selectFields);
	}

	@Override
	public Single<IncidentQueueColumns> getIncidentQueueColumns() {
		// One shared IncidentQueueColumnsSource instance drives every subscription.
		return Single.create(IncidentQueueColumnsSource.INSTANCE);
	}

	@Override
	public Single<List<Result>> getIncidentsDataForLink(Expression where, ArrayList<HashMap<String, Object>> link)
	{
		return new IncidentDao().getIncidentsDataForLink(where, link);
	}


	@Override
	public Observable<IncidentDetails> revertIncident(String documentId) {

		return new ObservableCreate<>(new ObservableOnSubscribe<IncidentDetails>() {
			@Override
			public void subscribe(ObservableEmitter<IncidentDetails> emitter) throws CouchbaseLiteException {

				// Runs on each subscription; a CouchbaseLiteException thrown here is delivered to
				// the subscriber as an error by ObservableCreate.
				Database database = CouchDataBaseManager.getInstance().getDatabase();
				Document document = database.getDocument(documentId);
				IncidentDetails incidentDetails = null;

				MutableDocument mutableDocument = document.toMutable();
				if (mutableDocument != null)
				{
					// The draft id must hold a hyphen, and the incident id is rebuilt from the
					// part after the first one: an id such as "abc-42" gives "42", paired with the
					// "incidentDetails" type. With no hyphen, split[1] throws and the subscriber
					// gets an error.
					String[] split = documentId.split("-");
					String createDocumentId = AppUtils.getDocumentId("incidentDetails",split[1]);

					Document document1 = database.getDocument(createDocumentId);
					MutableDocument mutableDocument1 = document1.toMutable();
					// is_draft is cleared and saved before the content is read, so the emitted
					// IncidentDetails already shows is_draft 0.
					mutableDocument1.setInt("is_draft", 0);
					database.save(mutableDocument1);
					DeserializationFeature deserializationFeature=DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES;
					boolean isEnable = false;
					ObjectMapper objectMapper = new ObjectMapper();
					objectMapper.configure(deserializationFeature,isEnable);
					Map<String, Object> map = mutableDocument1.toMap();
					incidentDetails = objectMapper.convertValue(map,IncidentDetails.class);
					// With isAdded false, every mapping and person document tied to the draft's
					// incident_unique_id gets is_deleted 1 and is then deleted; this needs the
					// draft's content, which is still in hand here.
					deleteIncidentAssociatedMappingDraft(mutableDocument, false, 1);

					// The draft document itself is deleted last, after its mappings.
					database.delete(mutableDocument);

					// Emits exactly one item and completes. An exception from any save or delete
					// above reaches the subscriber as an error instead.
					emitter.onNext(incidentDetails);
					emitter.onComplete();
				}
			}
		});
	}

	@Override
	public void removeRecentlyViewedIncidentsTime() {
		new IncidentDao().removeIncidentsLastViewedTime();
	}

	@Override
	public void saveRecentlyViewedIncidentsTime(String incidentId) {
		new IncidentDao().saveRecentlyViewedIncidentsTime(incidentId);
	}

}
