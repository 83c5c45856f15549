/*
 * Checks how `BaseDao` turns transport and reply failures into `ResultDesc` codes and messages.
 * When nothing listens the result is "500", a reply that is not JSON gives "106", and a refusal
 * keeps the server's own code and text. Two tests stop the shared backend, and `backendBack`
 * starts it again after every test.
 */
package com.fenrotro.dao;

import static com.fenrotro.TestSupport.context;
import static com.fenrotro.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import backend.BackendServer;

import com.fenrotro.bean.ResultDesc;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Network and reply errors mapped to codes and strings by BaseDao. */
@RunWith(RobolectricTestRunner.class)
public class BaseDaoErrorsTest {
    /**
     * Runs after every test, including those that stopped the backend, so later tests find it
     * listening again.
     */
    @After
    public void backendBack() throws Exception {
        BackendServer.start();
    }

    @Test
    public void noServerIsANetworkAnomaly() {
        BackendServer.stop();
        ResultDesc r = new MgrUInfoDao(context()).trackconews("{'uid':'1'}");
        assertFalse(r.isSuccess());
        assertEquals("500", r.getCode());
        assertEquals("网络异常", r.getDesc());
    }

    @Test
    public void aReplyThatIsNotJson() throws Exception {
        BackendServer.stop();
        // Binds the backend's port with the backend's own TLS setup, so the HTTPS connection
        // succeeds and only the body is wrong.
        HttpsServer other = HttpsServer.create(new InetSocketAddress("127.0.0.1", BackendServer.PORT), 0);
        other.setHttpsConfigurator(new HttpsConfigurator(BackendServer.tls()));
        other.createContext("/", ex -> {
            byte[] body = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        try {
            ResultDesc r = new KhanDao(context()).trackWebkvs("{'uid':'1'}");
            assertFalse(r.isSuccess());
            assertEquals("106", r.getCode());
            assertEquals("响应数据格式转换错误", r.getDesc());
        } finally {
            // Releases the port before `@After` starts the backend on it again.
            other.stop(0);
        }
    }

    @Test
    public void aRefusalKeepsTheServersMessage() throws Exception {
        String uid = signIn();
        // A wrong old password makes the backend answer with code 1103 and its message, which must
        // pass through unchanged.
        ResultDesc r = new MgrUInfoDao(context()).updatePassword("{'uid':'" + uid + "','pwd_old':'wrong','pwd_new':'x'}");
        assertFalse(r.isSuccess());
        assertEquals("1103", r.getCode());
        assertEquals("密码错误", r.getDesc());
    }
}
