/*
 * Drives FrontiaRole through create, fetch, describe, update and delete against the node stub
 * server. It also checks the failures for a duplicate, a missing role, an unreadable answer and an
 * empty API key. Every callback is recorded as a text line in Answers, and next() runs the main
 * looper until a line arrives, so the tests read answers in the order the calls were made.
 */
package com.baidu.frontia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrontiaRoleTest {

    @Before
    public void setUp() throws Exception {
        FrontiaStub.start();
        // init runs before every test, so a test that changes the key, such as the empty-key one,
        // does not affect the next test.
        Frontia.init(RuntimeEnvironment.getApplication(), "test-api-key");
        // Clears any account left current by an earlier test.
        Frontia.setCurrentAccount(null);
    }

    /** Collects each callback as a line: "ok", "fail CODE MSG", or the role's members. */
    private static class Answers implements FrontiaRole.CommonOperationListener,
            FrontiaRole.FetchRoleListener, FrontiaRole.DescribeRoleListener {
        final List<String> lines = new ArrayList<String>();
        /**
         * Set by the list callback and kept apart from lines, because the roles are checked after
         * next() returns fetched.
         */
        final AtomicReference<List<FrontiaRole>> roles = new AtomicReference<List<FrontiaRole>>();

        @Override
        public void onSuccess() {
            lines.add("ok");
        }

        @Override
        public void onSuccess(List<FrontiaRole> result) {
            roles.set(result);
            lines.add("fetched");
        }

        @Override
        public void onSuccess(FrontiaRole role) {
            lines.add(members(role));
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            lines.add("fail " + errCode + " " + errMsg);
        }

        /**
         * Each call removes the oldest line, waiting until one is there.
         */
        String next() throws InterruptedException {
            FrontiaStub.await(() -> !lines.isEmpty());
            return lines.remove(0);
        }
    }

    private static String members(FrontiaRole role) {
        // For example, role admins with user u1001 and role editors gives "admins
        // FrontiaUser:u1001 FrontiaRole:editors".
        StringBuilder text = new StringBuilder(role.getId());
        for (FrontiaAccount member : role.getMembers()) {
            text.append(' ').append(member.getClass().getSimpleName()).append(':').append(member.getId());
        }
        return text.toString();
    }

    @Test
    public void createFetchDescribeUpdateDelete() throws Exception {
        FrontiaRole admins = new FrontiaRole("admins");
        admins.addMember(new FrontiaUser("u1001"));
        admins.addMember(new FrontiaRole("editors"));
        Answers answers = new Answers();

        admins.create(answers);
        assertEquals("ok", answers.next());
        // The stub answers a second create for the same id with error 409.
        admins.create(answers);
        assertEquals("fail 409 role exists: admins", answers.next());

        FrontiaRole.fetch(answers);
        assertEquals("fetched", answers.next());
        FrontiaRole fetched = null;
        // Keeps the last role whose id is admins; fetched stays null if there is none.
        for (FrontiaRole role : answers.roles.get()) {
            fetched = "admins".equals(role.getId()) ? role : fetched;
        }
        assertEquals("admins FrontiaUser:u1001 FrontiaRole:editors", members(fetched));
        admins.describe(answers);
        assertEquals("admins FrontiaUser:u1001 FrontiaRole:editors", answers.next());

        // A new object with the same name has the same id, admins, so the update replaces the
        // stored role's members with u1002 alone.
        FrontiaRole update = new FrontiaRole("admins");
        update.addMember(new FrontiaUser("u1002"));
        update.update(answers);
        assertEquals("ok", answers.next());
        admins.describe(answers);
        assertEquals("admins FrontiaUser:u1002", answers.next());

        admins.delete(answers);
        assertEquals("ok", answers.next());
        // After the delete, both describe and a second delete answer 404.
        admins.describe(answers);
        assertEquals("fail 404 role not found: admins", answers.next());
        admins.delete(answers);
        assertEquals("fail 404 role not found: admins", answers.next());
    }

    @Test
    public void describeFailsOnAnUnreadableRole() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every path answers with a result that is a string, not a role object.
            byte[] body = "{\"result\":\"not a role\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // setUp has already started the stub, so the saved address is never null and is restored
        // after the test.
        String stub = System.getProperty("frontia.server");
        System.setProperty("frontia.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Answers answers = new Answers();
            new FrontiaRole("admins").describe(answers);
            // Reading the string as a role throws JSONException, which is reported as code -1 with
            // the exception text.
            assertTrue(answers.next().startsWith("fail -1 org.json.JSONException"));
        } finally {
            System.setProperty("frontia.server", stub);
            server.stop(0);
        }
    }

    @Test
    public void everyCallFailsAtOnceWithoutApiKey() {
        Frontia.init(RuntimeEnvironment.getApplication(), "");
        FrontiaRole role = new FrontiaRole("nobody");
        Answers answers = new Answers();
        FrontiaRole.fetch(answers);
        role.describe(answers);
        role.create(answers);
        role.update(answers);
        role.delete(answers);
        // There is no waiting and no looper run here, so all five failures must already be
        // delivered when the calls return.
        assertEquals(5, answers.lines.size());
        for (String line : answers.lines) {
            assertTrue(line, line.startsWith("fail -1 "));
        }
    }
}
