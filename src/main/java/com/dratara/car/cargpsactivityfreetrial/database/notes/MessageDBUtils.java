/*
 * Keeps note records and their paired message-detail records in step, and runs contact-oriented
 * queries over the message details. Inserting a note first normalises its number, creates the note
 * and then creates a MessageDetailsModel built from it. Deleting or updating a note finds its
 * detail either by contact name plus creation time or by the detail's nativeId, and changes that
 * detail only when the lookup finds it. Query methods add ORMLite Where clauses conditionally,
 * skipping any absent argument. All DAO access goes through getHelper, which fetches the shared
 * helper once and caches it.
 */
package com.dratara.car.cargpsactivityfreetrial.database.notes;

import android.content.Context;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarCarDetailItem;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarNoteCarnotItem;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.database.InteractiveORMLiteSQLiteHelper;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.MessageDetailsModel;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.NotesModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDBUtils {
    static CarLogger Log = new CarLogger(MessageDBUtils.class);
    private Context context;
    private Dao<NotesModel, Integer> notesDao;
    private String TAG = "DBUtils";
    private InteractiveORMLiteSQLiteHelper messageORMLiteSQLiteHelper;

    public InteractiveORMLiteSQLiteHelper getMessageORMLiteSQLiteHelper() {
        return messageORMLiteSQLiteHelper;
    }

    public MessageDBUtils(Context context) {
        Log.d(TAG, "context is " + context);
        this.context = context;
    }

    private InteractiveORMLiteSQLiteHelper getHelper() {
        if (messageORMLiteSQLiteHelper == null) {
            messageORMLiteSQLiteHelper = OpenHelperManager.getHelper(context, InteractiveORMLiteSQLiteHelper.class);
        }
        return messageORMLiteSQLiteHelper;
    }


    public int insert(NotesModel notesModel) throws SQLException {
        // The number is stored in the raw form from CarPhoneUtils, which is also the form
        // getMessageDetailByNameAndNumberList converts its numbers to before matching.
        notesModel.setNumber(CarPhoneUtils.getRawPhoneNumber(notesModel.getNumber()));
        Log.d(TAG, " inserting data into the db" + notesModel.toString());
        getHelper().getNotesDataDao().create(notesModel);

//        now i want to insert the data into the message details as well
        MessageDetailsModel messageDetailsModel = new MessageDetailsModel(notesModel);
        // The detail row is written only after the note has been created, each in its own DAO
        // call; an SQLException from either one propagates to the caller.
        MessageDBUtils.this.insert(messageDetailsModel);
        // Returns the note's id, not the id of the detail just inserted.
        return notesModel.getId();
    }


    public int insert(MessageDetailsModel messageDetailsModel) throws SQLException {
        getHelper().getMessageDetailsDataDao().create(messageDetailsModel);
        return messageDetailsModel.getId();
    }


    public void delete(CarNoteCarnotItem carNoteCarnotItem) throws SQLException {
        Log.d(TAG, "deleting id " + carNoteCarnotItem.getNativeId());
        // The detail is located by contact name and creation time rather than by id; it is deleted
        // only when exactly one matches, while the note is deleted by native id in every case.
        List<MessageDetailsModel> messageDetailsModels = MessageDBUtils.this.getMessageDetailByNameAndCreateTime(carNoteCarnotItem.getContactName(), carNoteCarnotItem.getCreateTime());
        if (messageDetailsModels.size() == 1) {
            getHelper().getMessageDetailsDataDao().delete(messageDetailsModels.get(0));
        }
        getHelper().getNotesDataDao().deleteById(carNoteCarnotItem.getNativeId());
    }

    public void deleteNotesItemById(int id) throws SQLException {
        NotesModel note = getHelper().getNotesDataDao().queryForId(id);
        if (note != null) {
            int noteId=note.getId();
            // Here the link is the detail's "nativeId" column equal to the note's id; only the
            // first matching detail is deleted, then the note itself.
            List<MessageDetailsModel> messages = getHelper().getMessageDetailsDataDao().queryBuilder().where().eq("nativeId", noteId).query();
            if (messages != null && messages.size() > 0) {
                getHelper().getMessageDetailsDataDao().delete(messages.get(0));
            }
            getHelper().getNotesDataDao().delete(note);
        }
    }

    public void update(NotesModel notesModel) throws SQLException {
        // Details are looked up before the note is written; when exactly one matches, its text and
        // update time are copied from the note.
        List<MessageDetailsModel> messageDetailsModels = getMessageDetailByNameAndCreateTime(notesModel.getContactName(), notesModel.getCreatedTime());
        getHelper().getNotesDataDao().update(notesModel);
        if (messageDetailsModels.size() == 1) {
            messageDetailsModels.get(0).setTextField(notesModel.getNotesField());
            messageDetailsModels.get(0).setUpdateTime(notesModel.getUpdateTime());
            getHelper().getMessageDetailsDataDao().update(messageDetailsModels.get(0));
        }


    }


    public List<NotesModel> getNotesByName(String contactName, String number) throws SQLException {
        QueryBuilder<NotesModel, Integer> statementBuilder = getHelper().getNotesDataDao().queryBuilder();
        boolean hasContact = false;
        Where<NotesModel, Integer> where = null;
        // Null or empty name and null number add no condition; with both present the clauses are
        // ORed, e.g. ("Ann", "555") gives contactName = 'Ann' OR number = '555', and with neither
        // every note is returned.
        if (contactName != null && !"".equals(contactName)) {
            where = statementBuilder.where();
            where.eq("contactName", contactName);
            hasContact = true;
        }

        if (number != null) {
            if (hasContact) {
                where.or();
            } else {
                where = statementBuilder.where();
            }
            where.eq("number", number);
        }
        List<NotesModel> notes = getHelper().getNotesDataDao().query(statementBuilder.prepare());
        return notes;
    }


    public List<MessageDetailsModel> getMessageDetailByNameAndCreateTime(String contactName, Long createdTime) throws SQLException
    {
        QueryBuilder<MessageDetailsModel, Integer> statementBuilder = getHelper().getMessageDetailsDataDao().queryBuilder();
        Where<MessageDetailsModel, Integer> where = null;
        // Unlike getNotesByName the two conditions are ANDed, and only null skips a condition, so
        // an empty name still filters on contactName = ''.
        if (contactName != null) {
            where = statementBuilder.where();
            where.eq("contactName", contactName);
        }

        if (createdTime != null) {
            if (where != null) {
                where.and();
            } else {
                where = statementBuilder.where();
            }
            where.eq("createdTime", createdTime);
        }
        List<MessageDetailsModel> details = getHelper().getMessageDetailsDataDao().query(statementBuilder.prepare());
        return details;
    }


    public List<CarCarDetailItem> getContactDetailItems(String contactName, List<String> numbers, List<Integer> messageTypes) {
        List<CarCarDetailItem> items = new ArrayList<CarCarDetailItem>();
        try {
            List<MessageDetailsModel> notesRecord = getMessageDetailByNameAndNumberList(contactName, numbers, messageTypes);
            // Each record becomes a CarCarDetailItem in the query's newest-first order; if the
            // query throws, the returned list is empty.
            if (notesRecord != null) {
                int size = notesRecord.size();
                for (int i = 0; i < size; i++) {
                    items.add(CarCarDetailItem.createFromModel(notesRecord.get(i)));
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;

    }


    public List<MessageDetailsModel> getNotesMessageDetailWithNoContactName(Integer messageTypes) throws SQLException {
        // Selects distinct number/contactName pairs, so the returned models have only those two
        // columns filled in.
        QueryBuilder<MessageDetailsModel, Integer> statementBuilder = getHelper().getMessageDetailsDataDao().queryBuilder().distinct().selectColumns("number").selectColumns("contactName");
        if (messageTypes != null) {
            Where<MessageDetailsModel, Integer> where = statementBuilder.where();
            where.eq("messageType", 1);
        }

        statementBuilder.orderByRaw("createdTime desc");

        List<MessageDetailsModel> details = getHelper().getMessageDetailsDataDao().query(statementBuilder.prepare());
        // keep only records without a real contact name (empty, or just the number)
        for (int i = details.size() - 1; i >= 0; i--) {
            // Walking from the end lets remove(i) run without shifting entries not yet visited;
            // e.g. ("555", "555") is kept while ("555", "Ann") is removed.
            MessageDetailsModel record = details.get(i);
            if (record.getContactName().equals("")) {

            } else {
                if (record.getNumber().equals(record.getContactName())) {

                } else {
                    details.remove(i);
                }
            }
        }

        return details;
    }

    public void updateMessageContactName(String contactName, String number, Integer messageType) {
        // These objects are query-by-example templates for queryForMatching: details match on
        // number and message type, notes on number alone.
        MessageDetailsModel queryMessaeObject = new MessageDetailsModel();
        queryMessaeObject.setNumber(number);
        queryMessaeObject.setMessageType(messageType);

        NotesModel queryNotesObject = new NotesModel();
        queryNotesObject.setNumber(number);
        try {
            // Details are updated before notes; an SQLException is swallowed, so a failure in the
            // detail update also skips the note update.
            updateMessageDetails(contactName, queryMessaeObject);
            updateNotesDetails(contactName, queryNotesObject);


        } catch (SQLException e) {

        }

    }

    private void updateMessageDetails(String contactName, MessageDetailsModel queryMessaeObject) throws SQLException {
        List<MessageDetailsModel> messageDetails = getHelper().getMessageDetailsDataDao().queryForMatching(queryMessaeObject);

        if (messageDetails != null) {
            for (MessageDetailsModel message : messageDetails) {
                message.setContactName(contactName);
                // Every matching row is renamed and written back with its own update call.
                getHelper().getMessageDetailsDataDao().update(message);
            }
        }


    }

    private void updateNotesDetails(String contactName, NotesModel queryNotesObject) throws SQLException {
        List<NotesModel> notesDetails = getHelper().getNotesDataDao().queryForMatching(queryNotesObject);

        if (notesDetails != null) {
            for (NotesModel message : notesDetails) {
                message.setContactName(contactName);
                getHelper().getNotesDataDao().update(message);
            }
        }
    }


    public List<MessageDetailsModel> getMessageDetailByNameAndNumberList(String contactName, List<String> numbers, List<Integer> messageTypes) throws SQLException
    {
        QueryBuilder<MessageDetailsModel, Integer> statementBuilder = getHelper().getMessageDetailsDataDao().queryBuilder();
        Where<MessageDetailsModel, Integer> where = statementBuilder.where();
        if (numbers != null) {
            for(int i=0;i<numbers.size();i++){
                // The caller's list is rewritten in place, so after this call it holds the raw
                // numbers.
                numbers.set(i, CarPhoneUtils.getRawPhoneNumber(numbers.get(i)));
            }
        }
        boolean hasContact = false;
        if (contactName != null && !"".equals(contactName)) {
            where.eq("contactName", contactName);
            hasContact = true;
        }
        // Clauses combine left to right: name "Ann", numbers ["555"] and types [1] give
        // (contactName = 'Ann' OR number IN ('555')) AND messageType IN (1).
        if (numbers != null) {
            if (hasContact) {
                Log.d(TAG, " hasContact");
                where.or();
            }

            where.in("number", numbers);
        }
        if (messageTypes != null) {
            where.and().in("messageType", messageTypes);
        }
        // Newest records first, which is the order getContactDetailItems keeps.
        statementBuilder.orderByRaw("createdTime desc");
        List<MessageDetailsModel> details = getHelper().getMessageDetailsDataDao().query(statementBuilder.prepare());
        return details;
    }



    public Long getMessageLatestTime(String contactName, String number, int messageType) throws SQLException
    {
        QueryBuilder<MessageDetailsModel, Integer> statementBuilder = getHelper().getMessageDetailsDataDao().queryBuilder();

        statementBuilder.where().eq("messageType",messageType);
        Where<MessageDetailsModel, Integer> basicSearch = getLastestTimeSelection(contactName, number, messageType);
        statementBuilder.setWhere(basicSearch);
        // The highest nativeId with a limit of one picks the latest record; its createdTime is
        // returned, or 0 when nothing matches.
        statementBuilder.orderBy("nativeId", false);
        statementBuilder.limit(1l);
        List<MessageDetailsModel> details = getHelper().getMessageDetailsDataDao().query(statementBuilder.prepare());
        return details != null && details.size() > 0 ? details.get(0).getCreatedTime() : 0;
    }

    private Where<MessageDetailsModel, Integer> getLastestTimeSelection(String contactName, String number, int messageType) throws SQLException {

        QueryBuilder<MessageDetailsModel, Integer> queryBuilder = getHelper().getMessageDetailsDataDao().queryBuilder();

        Where<MessageDetailsModel, Integer> baseSelection = queryBuilder.where();

        // A non-null number takes precedence, and contactName is only used when number is null.
        if(number!=null){
            baseSelection.eq("number",number);
        }else if(contactName!=null){
            baseSelection.eq("contactName", contactName);

        }
        baseSelection.and(baseSelection.eq("messageType",messageType),baseSelection);


        return baseSelection;
    }

}
