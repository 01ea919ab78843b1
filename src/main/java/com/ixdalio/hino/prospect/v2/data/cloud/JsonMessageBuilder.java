/*
 * Turns lists of API message models into JSON array text for HPApisImpl's batch calls. Each public
 * method walks its list in order, converts each entry with a matching private builder and returns
 * the array's string form. An entry whose conversion throws JSONException is printed and left out,
 * so the array can be shorter than the list. An empty list gives "[]", while a null list makes the
 * for-each throw NullPointerException. Key names come from the shared constants, so renaming one
 * changes every message that uses it.
 */
package com.ixdalio.hino.prospect.v2.data.cloud;

import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectAssignmentAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectFlags;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonMessageBuilder {
    /**
     * Wire key names; three of the four builders reuse app_created, while the flags builder sends
     * app_updated instead.
     */
    private static final String JSON_PAR_USER_ID = "user_id";
    private static final String JSON_PAR_PROSPECT_ID = "prospect_id";
    private static final String JSON_PAR_DEALER_ID = "dealer_id";
    private static final String JSON_PAR_EXPECTED_CLOSE_DATE = "expected_close_date";
    private static final String JSON_PAR_FLAGGED = "flagged";
    private static final String JSON_PAR_SOLD = "sold";
    private static final String JSON_PAR_LOST = "lost";
    private static final String JSON_PAR_ACTIVE = "active";
    private static final String JSON_PAR_APP_UPDATED = "app_updated";
    private static final String JSON_PAR_APP_CREATED = "app_created";
    private static final String JSON_PAR_ALLOCATED = "allocated";
    private static final String JSON_PAR_ACTION_CODE = "action_code";
    private static final String JSON_PAR_DESCRIPTION = "description";

    /**
     * Two change actions give "[{...},{...}]", with the order following the list.
     */
    static String createAuditLogEntries(ArrayList<ChangeAction> entries) {
        JSONArray ja = new JSONArray();
        for (ChangeAction entry : entries) {
            try {
                // org.json's put throws JSONException on, for example, a NaN or infinite double;
                // the entry is then skipped and the loop goes on.
                ja.put(createChangeActionEntryJO(entry));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja.toString();
    }

    static String createProspectAssignmentEntries(ArrayList<ProspectAssignmentAction> entries) {
        JSONArray ja = new JSONArray();
        for (ProspectAssignmentAction entry : entries) {
            try {
                ja.put(createProspectAssignmentEntryJO(entry));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja.toString();
    }

    static String createUserActivationEntries(ArrayList<UserActivation> entries) {
        JSONArray ja = new JSONArray();
        for (UserActivation entry : entries) {
            try {
                ja.put(createUserActivationEntryJO(entry));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja.toString();
    }

    static String createProspectFlagsEntries(ArrayList<ProspectFlags> entries) {
        JSONArray ja = new JSONArray();
        for (ProspectFlags entry : entries) {
            try {
                ja.put(createProspectFlagsEntryJO(entry));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ja.toString();
    }

    private static JSONObject createChangeActionEntryJO(ChangeAction entry) throws JSONException{
        JSONObject jo = new JSONObject();
         // Sent as a string, unlike the numeric app_created in the other builders. %f needs a
         // float or double and gives six decimals, e.g. 1.5 becomes "1.500000". Locale.US keeps
         // the decimal point whatever the device's locale.
         jo.put(JSON_PAR_APP_CREATED, String.format(Locale.US, "%f", entry.date));
        // org.json drops a key whose value is null, so a null description leaves description out
        // of the object.
        jo.put(JSON_PAR_DESCRIPTION, entry.description);
        jo.put(JSON_PAR_PROSPECT_ID, entry.pId);
        jo.put(JSON_PAR_ACTION_CODE, entry.auditLogAction.actionCode);
        // user_id is sent only for a positive uIdTo; a uIdTo of 0 or below leaves the key out
        // entirely.
        if (entry.uIdTo > 0) jo.put(JSON_PAR_USER_ID, entry.uIdTo);


        return jo;
    }

    private static JSONObject createProspectAssignmentEntryJO(ProspectAssignmentAction entry) throws JSONException{
        JSONObject jo = new JSONObject();

        // Here app_created is put with date's own type, not formatted into a string as in the
        // change-action builder.
        jo.put(JSON_PAR_ALLOCATED, entry.allocated);
        jo.put(JSON_PAR_APP_CREATED, entry.date);
        jo.put(JSON_PAR_PROSPECT_ID, entry.pId);
        jo.put(JSON_PAR_USER_ID, entry.uId);

        return jo;
    }

    private static JSONObject createUserActivationEntryJO(UserActivation entry) throws JSONException {
        JSONObject jo = new JSONObject();

        // Each model maps to its own fixed set of keys; user activations use dealer_id where the
        // other three builders use prospect_id.
        jo.put(JSON_PAR_ACTIVE, entry.active);
        jo.put(JSON_PAR_APP_CREATED, entry.date);
        jo.put(JSON_PAR_DEALER_ID, entry.dealerId);
        jo.put(JSON_PAR_USER_ID, entry.userId);

        return jo;
    }

    private static JSONObject createProspectFlagsEntryJO(ProspectFlags entry) throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put(JSON_PAR_ACTIVE, entry.active);
        // The flags message carries app_updated, taken from entry.updated, rather than
        // app_created.
        jo.put(JSON_PAR_APP_UPDATED, entry.updated);
        jo.put(JSON_PAR_EXPECTED_CLOSE_DATE, entry.expectedClosedDate);
        jo.put(JSON_PAR_FLAGGED, entry.flagged);
        jo.put(JSON_PAR_LOST, entry.lost);
        jo.put(JSON_PAR_SOLD, entry.sold);
        jo.put(JSON_PAR_PROSPECT_ID, entry.prospectId);
        jo.put(JSON_PAR_USER_ID, entry.userId);

        return jo;
    }

}
