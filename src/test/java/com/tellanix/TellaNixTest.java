/*
 * Drives TellaNix recording and upload end to end: events, pages, errors and crashes go through
 * the record thread and are posted to the Collector paths on the shared server. setUp
 * reinitialises TellaNix against that server for each test. Tests call
 * TellaNixConfig.setMaxReportSize to choose when a batch goes out, and tearDown puts it back to
 * 10. The tests wait in two ways: drain waits for queued record work, and Harness.collected waits
 * for a body to reach the collector.
 */
package com.tellanix;

import android.content.Context;

import com.tellanix.model.DeviceInfo;
import com.tellanix.util.ExecutorUtil;
import com.tellanix.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.Collector;
import standin.server.Harness;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TellaNixTest {

    private StandInServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        ctx = RuntimeEnvironment.getApplication();
        Harness.initTellaNix(ctx);
    }

    @After
    public void tearDown() {
        // The setting is set through a static call, so without this it would carry into the next
        // test.
        TellaNixConfig.setMaxReportSize(10);
    }

    /** Waits until the single record thread has done everything queued so far. */
    static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ExecutorUtil.execute(done::countDown);
        // Fails the test if the queued work has not reached the latch task within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void eventsAndPagesBecomeRecordsAtTheCollector() throws Exception {
        // With a batch size of 1, each new record lets what is pending go out, so the test only
        // waits at the collector.
        TellaNixConfig.setMaxReportSize(1);
        TellaNix.onPageStart("shop");
        TellaNix.onEvent(ctx, "buy", "sword");
        TellaNix.onPageEnd("shop");
        String body = Harness.collected(Collector.BATCH, "\"eventName\":\"buy\"");
        // The body is a JSON array of records, each beginning with a "sys" object that holds
        // eventType.
        assertTrue(body, body.startsWith("[{\"sys\":{\"eventType\":") && body.endsWith("]"));
        // Events arrive as eventType 11 with the extra argument as desc; a page end arrives as
        // eventType 8 carrying a duration.
        assertTrue(body, body.contains("\"eventType\":11,\"eventName\":\"buy\""));
        assertTrue(body, body.contains("\"desc\":\"sword\""));
        String end = Harness.collected(Collector.BATCH, "\"eventType\":8,\"eventName\":\"shop\"");
        assertTrue(end, end.contains("\"duration\":"));
    }

    @Test
    public void recordsWaitForAFullBatch() throws Exception {
        TellaNixConfig.setMaxReportSize(1000);
        TellaNix.onEvent(ctx, "batch-one");
        TellaNix.onEvent(ctx, "batch-two");
        drain();
        // With a batch size of 1000, two records are not enough, so nothing holding batch-one has
        // been posted even after the queue drains.
        assertTrue(String.join("", server.collector.bodies(Collector.BATCH)).indexOf("batch-one") < 0);

        TellaNixConfig.setMaxReportSize(1);
        // Lowering the size lets the next record send everything pending, so the two earlier
        // records arrive in the same body as batch-three.
        TellaNix.onEvent(ctx, "batch-three");
        String body = Harness.collected(Collector.BATCH, "batch-three");
        assertTrue(body, body.contains("batch-one") && body.contains("batch-two"));
    }

    @Test
    public void reportedErrorIsUploadedWithItsDigest() throws Exception {
        TellaNix.reportError(ctx, "boom-manual");
        // 错误记录在下一条计数记录之后上传
        TellaNix.onEvent(ctx, "after-error");
        String body = Harness.collected(Collector.CRASH, "boom-manual");
        assertTrue(body, body.contains("\"eventType\":4,\"eventName\":\"Error\""));
        // crashmd5 must equal MD5.digest of the reported message.
        assertTrue(body, body.contains("\"crashmd5\":\"" + MD5.digest("boom-manual") + "\""));
    }

    @Test
    public void anUncaughtCrashIsRecordedAndUploaded() throws Exception {
        TellaNix.onEvent(ctx, "before-crash");
        // Thrown on its own thread, so it goes uncaught. join waits for that thread to end before
        // the next event is recorded.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom-crash");
        });
        crashing.start();
        crashing.join();
        TellaNix.onEvent(ctx, "after-crash");
        String body = Harness.collected(Collector.CRASH, "boom-crash");
        assertTrue(body, body.contains("java.lang.IllegalStateException: boom-crash"));
    }

    @Test
    public void theDeviceRecordCarriesTheWifiMac() {
        android.net.wifi.WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        // A WifiInfo with a set MAC is installed as the WifiManager's connection info, which
        // DeviceInfo reads.
        shadowOf((android.net.wifi.WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("02:11:22:33:44:55", new DeviceInfo(ctx).mac_address);
    }

    @Test
    public void anAnrInfoWithNoFieldsWritesNoRecord() throws Exception {
        // No ANR details are set, only a time. After the queue drains, the list that
        // getCanUploadExistsFile gives for 2 must still be empty.
        RecordSaver.getInstance(ctx).saveAnrInfo(System.currentTimeMillis());
        drain();
        assertEquals(0, FileHelper.getCanUploadExistsFile(ctx, 2).size());
    }

    @Test
    public void uploadedFilesAreRemoved() throws Exception {
        TellaNixConfig.setMaxReportSize(1);
        TellaNix.onEvent(ctx, "removed-after-upload");
        Harness.collected(Collector.BATCH, "removed-after-upload");
        // drain lets the record thread finish what follows the upload before the files are listed.
        drain();
        List<String> left = FileHelper.getCanUploadExistsFile(ctx, 0);
        assertEquals(0, left.size());
    }
}
