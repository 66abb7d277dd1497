/*
 * Runs user queries through FrontiaUser.findUsers against the stub server, whose users come from
 * stubs/accounts.json. It checks the details read back, the and, or and not joins, and the failure
 * without an API key. find waits on the main looper for one callback and returns either the user
 * list or, on failure, the error code as an Integer.
 */
package com.baidu.frontia;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrontiaUserQueryTest {

    @Before
    public void setUp() throws Exception {
        FrontiaStub.start();
        Frontia.init(RuntimeEnvironment.getApplication(), "test-api-key");
        Frontia.setCurrentAccount(null);
    }

    /** The found users, or the error code. */
    private static Object find(FrontiaUserQuery query) throws InterruptedException {
        // Null means no answer yet; await polls it until a callback sets it.
        final AtomicReference<Object> answer = new AtomicReference<Object>();
        FrontiaUser.findUsers(query, new FrontiaUser.FetchUserListener() {
            @Override
            public void onSuccess(List<FrontiaUser.FrontiaUserDetail> users) {
                answer.set(users);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                answer.set(errCode);
            }
        });
        FrontiaStub.await(() -> null != answer.get());
        return answer.get();
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(FrontiaUserQuery query) throws InterruptedException {
        List<String> ids = new ArrayList<String>();
        // Assumes success, since an error code here would fail the cast.
        for (FrontiaUser.FrontiaUserDetail user : (List<FrontiaUser.FrontiaUserDetail>) find(query)) {
            ids.add(user.getId());
        }
        return ids;
    }

    @Test
    public void findsUsersWithTheirDetails() throws Exception {
        @SuppressWarnings("unchecked")
        FrontiaUser.FrontiaUserDetail user =
                ((List<FrontiaUser.FrontiaUserDetail>) find(new FrontiaUserQuery().nameEqual("qq_mei"))).get(0);
        assertEquals("u1002 qq_mei QZONE WOMAN 深圳 广东 http://localhost/head/u1002.png 1992-11-20",
                user.getId() + " " + user.getName() + " " + user.getPlatform() + " " + user.getSex() + " "
                + user.getCity() + " " + user.getProvince() + " " + user.getHeadUrl() + " " + user.getBirthday());
    }

    @Test
    public void joinsConditionsWithAndOrNot() throws Exception {
        // Among the stub's users, only u1002 both starts with qq_ and is a woman.
        assertEquals(List.of("u1002"), ids(new FrontiaUserQuery().nameStartsWith("qq_")
                .and(new FrontiaUserQuery().sexEqual(FrontiaUser.SEX.WOMAN))));
        // or keeps users that match either side, and u1001 and u1004 each match at least one.
        assertEquals(List.of("u1001", "u1004"), ids(new FrontiaUserQuery().nameEndsWith("_lin")
                .or(new FrontiaUserQuery().idEqual("u1001"))));
        // not inverts the prefix condition, leaving every stub user whose name does not start with
        // qq_.
        assertEquals(List.of("u1001", "u1003", "u1004"), ids(new FrontiaUserQuery().nameStartsWith("qq_").not()));
    }

    @Test
    public void failsAtOnceWithoutApiKey() throws Exception {
        // A null key, like the empty key in the role test, must also fail with -1.
        Frontia.init(RuntimeEnvironment.getApplication(), null);
        assertEquals(-1, find(new FrontiaUserQuery().idEqual("u1001")));
    }
}
