/*
 * Checks that the canned responses of HPApisMockImpl are ones the login and sync engines accept.
 * Both answers are built first and then served by a JDK HttpServer on loopback, on the port the
 * app's API base URL names. LoginEngine.auth and SyncDataEngine.syncData reach them over real
 * HTTP, and what the pull stored is read once the server is down.
 */
package com.ixdalio.hino.prospect.v2.data.cloud;

import com.ixdalio.hino.prospect.ProspectTestRunner;
import com.ixdalio.hino.prospect.StandIn;
import com.ixdalio.hino.prospect.domain.engines.LoginEngine;
import com.ixdalio.hino.prospect.domain.engines.SyncDataEngine;
import com.ixdalio.hino.prospect.v2.data.storage.PeopleDAO;
import com.ixdalio.hino.prospect.v2.data.storage.ProspectDAO;
import com.ixdalio.hino.prospect.v2.domain.engines.EngineResult;
import com.ixdalio.hino.prospect.v2.domain.interfaces.data.cloud.HPApiResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import prospectserver.ProspectServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(ProspectTestRunner.class)
public class HPApisMockImplTest {

    @Test
    public void theEnginesTakeTheMockAnswersAsTheServers() throws Exception {
        final HPApiResponse auth = HPApisMockImpl.auth();
        final HPApiResponse pull = HPApisMockImpl.pull();
        assertTrue(auth.isOk());
        assertTrue(pull.isOk());

        // MOCK_ENABLED ships false, so the engines get the mock answers as they get the server's:
        // over loopback, in place of the stand-in, on the port the app was pointed at.
        ProspectServer standIn = StandIn.start();
        // Only the port is taken from the ProspectServer that StandIn.start returns. That server
        // is stopped at once so the port is free for the HttpServer bound next.
        int port = URI.create(standIn.baseUrl()).getPort();
        standIn.stop();
        // A backlog of 0 lets the system pick its default.
        HttpServer mock = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mock.createContext("/auth/", ex -> answer(ex, auth));
        mock.createContext("/pull/", ex -> answer(ex, pull));
        mock.start();
        try {
            assertEquals(EngineResult.OK, LoginEngine.getInstance().auth("pat@example.com", "any").resultCode);
            assertEquals("mock-access-token", LoginEngine.getInstance().getAccessToken());
            assertEquals(EngineResult.OK, SyncDataEngine.getInstance().syncData(true, false).resultCode);
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            mock.stop(0);
        }
        // These reads come after the server is stopped, so they can only see what the sync wrote
        // to local storage.
        assertEquals("manager@dealer.example", PeopleDAO.getInstance().getCurrentUser().getLogin_email());
        assertEquals(3, ProspectDAO.getInstance().getProspectsCount());
    }

    private static void answer(HttpExchange ex, HPApiResponse answer) throws IOException {
        byte[] body = answer.responseBody.getBytes(StandardCharsets.UTF_8);
        // The length sent is the UTF-8 byte count, not the character count. An empty body gives 0,
        // which HttpExchange treats as a chunked response that close() ends.
        ex.sendResponseHeaders(answer.responseCode, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
