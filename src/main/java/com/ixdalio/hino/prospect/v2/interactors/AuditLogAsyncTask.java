/*
 * Fills in and submits audit log entries on a shared thread pool rather than through an Android
 * AsyncTask. The static create methods build one ChangeAction per prospect id, or a single one
 * that can carry a preset target text. execute stamps each entry with the current user's id and
 * name as sender and, when needed, fills an empty target from a sales person's name. It then calls
 * set on each entry and passes the whole list to the prospect engine in one call.
 */
package com.ixdalio.hino.prospect.v2.interactors;

import android.content.Context;

import com.ixdalio.hino.prospect.domain.engines.ProspectEngine;
import com.ixdalio.hino.prospect.v2.ThreadPool;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.SalesPerson;
import android.text.TextUtils;

import java.util.ArrayList;

public class AuditLogAsyncTask {

    private ArrayList<ChangeAction> mAuditLogs;
    private Context mContext;

    /**
     * Stores the list itself, so run later modifies these same ChangeAction objects.
     */
    public AuditLogAsyncTask(Context context, ArrayList<ChangeAction> auditLogs) {
        this.mAuditLogs = auditLogs;
        this.mContext = context;
    }

    /**
     * Returns at once and the work runs later on a ThreadPool thread, so callers get no result or
     * completion signal.
     */
    public void execute() {

        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                // Read once per run, so every entry in the batch gets the same sender id and name.
                CurrentUser currentUser = PeopleDAO.getInstance().getCurrentUser();
                String name = currentUser.getName();
                long id = currentUser.getId();

                for (ChangeAction changeAction : mAuditLogs) {
                    changeAction.uId = id;
                    changeAction.setFrom(name);
                    // A target that is already set is kept, for example the one placed by the
                    // create overload taking mOldValue. Only an empty target is filled.
                    if (TextUtils.isEmpty(changeAction.to)) {

                        // A uIdTo of 0 means no target sales person, so the target text stays
                        // empty.
                        if (changeAction.uIdTo != 0) { //es a otro vendedor por defecto. otro tipo se debe asignar en el from local. en el to se debe asignar todo.
                            SalesPerson to = PeopleDAO.getInstance().getSalesPerson(changeAction.uIdTo);
                            changeAction.setTo(to.getFullName());
                        }
                    }

                    // Runs last for each entry, after the sender and target are filled.
                    changeAction.set();
                }
                ProspectEngine.getInstance().auditLogEntries(mAuditLogs);
            }
        });

    }

    /**
     * Builds one entry per id, in array order. An empty array still yields a task whose run looks
     * up the user and sends an empty list.
     */
    public static AuditLogAsyncTask create(Context context, long[] mProspectIds, long userId, ChangeAction.AuditLogAction action) {
        ArrayList<ChangeAction> auditLogActions = new ArrayList<>();

        for (long prospectId : mProspectIds) {
            ChangeAction changeAction = new ChangeAction(action, prospectId, userId);
            auditLogActions.add(changeAction);
        }
        return new AuditLogAsyncTask(context, auditLogActions);
    }

    public static AuditLogAsyncTask create(Context context, long prospectId, long userId, ChangeAction.AuditLogAction action) {
        ArrayList<ChangeAction> auditLogActions = new ArrayList<>();
        ChangeAction changeAction = new ChangeAction(action, prospectId, userId);
        auditLogActions.add(changeAction);
        return new AuditLogAsyncTask(context, auditLogActions);
    }

    /**
     * Puts mOldValue into the target text, which stops execute from replacing it with a sales
     * person's name.
     */
    public static AuditLogAsyncTask create(Context context, long prospectId, long userId, ChangeAction.AuditLogAction action, String mOldValue) {
        ArrayList<ChangeAction> auditLogActions = new ArrayList<>();
        ChangeAction changeAction = new ChangeAction(action, prospectId, userId);
        changeAction.setTo(mOldValue);
        auditLogActions.add(changeAction);
        return new AuditLogAsyncTask(context, auditLogActions);
    }

}
