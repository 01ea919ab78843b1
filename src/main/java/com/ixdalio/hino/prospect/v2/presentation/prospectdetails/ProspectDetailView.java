/*
 * Package-private contract between the prospect details screen and ProspectDetailsPresenter: after
 * loading, the presenter pushes the prospect through setCircles and then set with the current user
 * and audit logs, while the on methods carry user actions such as status toggles, a new expected
 * close date, and contact, phone, map and directions requests.
 */
package com.ixdalio.hino.prospect.v2.presentation.prospectdetails;

import com.ixdalio.hino.GlobalView;
import com.ixdalio.hino.prospect.v2.domain.models.AuditLog;
import com.ixdalio.hino.prospect.v2.domain.models.CurrentUser;
import com.ixdalio.hino.prospect.v2.domain.models.Prospect;

import java.util.ArrayList;

interface ProspectDetailView extends GlobalView {
    void set(Prospect p, CurrentUser cu, ArrayList<AuditLog> auditlogs);
    void setAuditLogs(ArrayList<AuditLog> auditlogs);
    void setCircles(Prospect p);
    void onChangeFlagStatus(boolean enable);
    void onChangeLostStatus(boolean enable);
    void onChangeSoldStatus(boolean enable);
    void onChangeActiveStatus(boolean enable);
    void onExpectedClosedDateChanged(long timestamp);
    void setSetExpectedClosedDateLayout(Prospect p, boolean dateIsSet, boolean isMySelf);
    void setMarkActionsLayoutClickable(boolean clickable);
    void showMarkActionsLayout(boolean visible);
    void showActionsLayout(boolean visible);
    void showAssignLayout(boolean visible);
    void onAddContact();
    void onSendDetails();
    void onPhone();
    void onDirections();
    void onMap();
}
