package com.ixdalio.hino.prospect.domain.engines;

import com.ixdalio.hino.prospect.v2.data.cloud.HPApisImpl;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectAssignmentAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectFlags;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Singleton around the prospect write calls. Each call refreshes the token first and stops on any
 * code other than -1. Nothing is written locally here; the callers have already done that.
 */
public class ProspectEngine extends SuperEngine {
    private static final ProspectEngine ourInstance = new ProspectEngine();

    public static ProspectEngine getInstance() {
        return ourInstance;
    }

    private ProspectEngine() {
    }

    public EngineResult assignProspects(ArrayList<ProspectAssignmentAction> prospectAssignments) {
        // 110: request origin of prospect assignment
        EngineResult refreshResult = refreshTokenIfNeeded(110);
        if(refreshResult.resultCode != EngineResult.OK)
            return refreshResult;

        return toResult(110, HPApisImpl.getInstance().assignProspects(prospectAssignments));
    }

    public EngineResult updateFlags(ArrayList<ProspectFlags> prospectFlags) {
        // 60: request origin of the flags update; on success the presenters start a sync
        EngineResult refreshResult = refreshTokenIfNeeded(60);
        if(refreshResult.resultCode != EngineResult.OK)
            return refreshResult;

        return toResult(60, HPApisImpl.getInstance().updateFlags(prospectFlags));
    }

    /**
     * Runs on the ThreadPool worker and its result is not read by the caller.
     */
    public EngineResult auditLogEntries(ArrayList<ChangeAction> changeActions) {
        // 100: request origin of the audit log entries; no presenter reads it
        EngineResult refreshResult = refreshTokenIfNeeded(100);
        if(refreshResult.resultCode != EngineResult.OK)
            return refreshResult;

        return toResult(100, HPApisImpl.getInstance().auditLogEntries(changeActions));
    }

    private static EngineResult toResult(int taskCode, HPApiResponse apiResponse) {
        // The 403 check comes before isOk, so that status gets its own result with code 5.
        if(apiResponse.responseCode == HttpURLConnection.HTTP_FORBIDDEN)
            return new EngineResult(taskCode, EngineResult.ERROR, EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, apiResponse.responseBody);
        return new EngineResult(taskCode, apiResponse.isOk() ? EngineResult.OK : EngineResult.ERROR, apiResponse.isOk() ? null : apiResponse.responseBody);
    }
}
