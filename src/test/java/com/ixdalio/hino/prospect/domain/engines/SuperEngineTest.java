/*
 * Tests how a sync handles a signed-in session whose access token has run out. The helper signs in
 * and sets the stored expiry to one second, and each test then runs an ordinary sync. While the
 * server still knows the refresh token, the sync succeeds, the stored token changes, and the
 * expiry reads 86400. After the server restarts from its seed, the refresh is refused and the sync
 * ends with ERROR and MESSAGE_AUTH_ISSUE_LOGOUT.
 */
package com.ixdalio.hino.prospect.domain.engines;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.storage.HPRepoLogin;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(ProspectTestRunner.class)
public class SuperEngineTest {

    /** Signed in with an access token that was given for one second: it has run out. */
    private static HPRepoLogin signedInWithAnExpiredToken() throws Exception {
        StandIn.start();
        StandIn.signIn(StandIn.SALES, StandIn.SALES_PASSWORD);
        HPRepoLogin repo = SuperEngine.getInstance().getHPRepoLoginImpl();
        // Only the stored expiry changes; the token read in each test is still the one issued at
        // sign-in.
        repo.setAccessExpiresIn(1);
        return repo;
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedBeforeTheCall() throws Exception {
        HPRepoLogin repo = signedInWithAnExpiredToken();
        String expired = repo.getAccessToken();

        assertEquals(EngineResult.OK, SyncDataEngine.getInstance().syncData(false, false).resultCode);

        assertNotEquals(expired, repo.getAccessToken());
        assertEquals(86400, repo.getAccessExpiresIn());
    }

    @Test
    public void aRefusedRefreshEndsTheSessionWithCode5() throws Exception {
        HPRepoLogin repo = signedInWithAnExpiredToken();
        StandIn.start(); // the restarted server knows no refresh token

        EngineResult result = SyncDataEngine.getInstance().syncData(false, false);

        assertEquals(EngineResult.ERROR, result.resultCode);
        assertEquals(EngineResult.MESSAGE_AUTH_ISSUE_LOGOUT, result.messageCode);
    }
}
