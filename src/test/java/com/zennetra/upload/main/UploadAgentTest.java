/*
 * Checks UploadAgent against a bound stats service under Robolectric. Each test starts from
 * bind(), which routes the SAVE_DATA intent to stats, creates the agent and idles the main looper
 * so the connection arrives. The tests confirm that only valid input reaches stats, and that a
 * disconnected agent refuses saves and unbinds on onDestroy.
 */
package com.zennetra.upload.main;

import static org.junit.Assert.*;
import static java.util.Collections.singletonList;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.zennetra.skyottstats.StatsStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadAgentTest {
    /**
     * Each saveData call is kept as "type data", so saved shows exactly what reached the service.
     */
    private final StatsStub stats = new StatsStub();
    private final ComponentName name = new ComponentName("com.zennetra.ottstatsv2", "Stats");
    private Application app;
    private UploadAgent agent;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.zennetra.skyottstats.SAVE_DATA").setPackage("com.zennetra.ottstatsv2");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, stats);
        agent = new UploadAgent(app);
        // Saves fail here because the connection callback runs only when the main looper is idled
        // below.
        assertFalse(agent.saveString("t", "{}"));
        assertFalse(agent.saveObject("t", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveStringSendsOnlyValidJson() {
        assertTrue(agent.saveString("t", "{\"a\":1}"));
        // Empty and malformed JSON return false without calling the service, so saved holds one
        // entry.
        assertFalse(agent.saveString("t", ""));
        assertFalse(agent.saveString("t", "{"));
        assertEquals(singletonList("t {\"a\":1}"), stats.saved);
    }

    @Test
    public void saveObjectSendsGsonJson() {
        assertTrue(agent.saveObject("o", new int[] {1, 2}));
        assertFalse(agent.saveObject("o", null));
        assertEquals(singletonList("o [1,2]"), stats.saved);
    }

    @Test
    public void releaseStopsSavesAndUnbinds() {
        // After a disconnect, saves return false even though the binding still exists.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(name);
        assertFalse(agent.saveString("t", "{}"));
        assertFalse(agent.saveObject("t", 1));
        agent.onDestroy(app);
        // onDestroy must unbind the very connection the agent bound.
        assertEquals(singletonList(connection), shadowOf(app).getUnboundServiceConnections());
        assertTrue(stats.saved.isEmpty());
    }
}
