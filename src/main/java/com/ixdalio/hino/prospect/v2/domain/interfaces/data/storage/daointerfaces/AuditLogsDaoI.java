/*
 * Local store of audit-log entries, with three operations: clear them all, read those of one
 * prospect, or write a batch.
 */
package com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.daointerfaces;

import com.ixdalio.hino.prospect.v2.domain.models.AuditLog;

import java.util.ArrayList;
import java.util.List;

public interface AuditLogsDaoI {

	void deleteAllAuditLogs();

	ArrayList<AuditLog> getAuditLogs(long prospectId);

	void updateAuditLogs(List<AuditLog> auditLogs);

}
