package com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud;

import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ChangeAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectAssignmentAction;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.ProspectFlags;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.apimessagemodels.UserActivation;

import java.util.ArrayList;

/**
 * Every call returns an HPApiResponse. Check isOk(), which accepts only HTTP 200, and e when the
 * call failed.
 */
public interface HPApis {

	HPApiResponse updateFlags(ArrayList<ProspectFlags> prospectsFlags);

	HPApiResponse assignProspects(ArrayList<ProspectAssignmentAction> assignmentActions);

	HPApiResponse activateUser(ArrayList<UserActivation> usersActivation);

	HPApiResponse auditLogEntries(ArrayList<ChangeAction> changeActions);

	HPApiResponse refreshToken(String refreshToken);

	/**
	 * since is a whole long here, while local prospect queries take fractional since values.
	 */
	HPApiResponse pull(long since);

	HPApiResponse auth(String userName, String password);

	HPApiResponse logoff();

	HPApiResponse forgotPassword(String email);
}
