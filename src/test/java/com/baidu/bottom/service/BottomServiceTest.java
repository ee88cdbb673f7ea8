/*
 * Checks two ways BottomService gets started under Robolectric. A StatService.onResume call must
 * start it, and once its command runs it must write a given log line. The alarm it schedules on
 * create must, when fired, start it again.
 */
package com.baidu.bottom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.baidu.bottom.av;
import com.baidu.mobstat.StatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** A screen's statistics call starts BottomService, whose scheduled task then runs. */
@RunWith(RobolectricTestRunner.class)
public class BottomServiceTest {

    private static boolean taskRan() {
        // The task leaves no other sign than a log line under av.TAG, so the test scans the
        // captured log for it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(av.TAG)) {
            if (item.msg.equals("task run for mtj")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startedByStatisticsRunsItsTask() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StatService.onResume(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BottomService.class.getName(), started.getComponent().getClassName());

        ServiceController<BottomService> service =
                Robolectric.buildService(BottomService.class, started).create().startCommand(0, 1);
        // The task runs off the test thread, so this polls every 20ms for up to 250 tries, 5
        // seconds in all.
        for (int i = 0; i < 250 && !taskRan(); i++) {
            Thread.sleep(20);
        }
        assertTrue(taskRan());
        service.destroy();
    }

    @Test
    public void itsAlarmStartsItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BottomService> service = Robolectric.buildService(BottomService.class).create();
        // Fires the PendingIntent of the next scheduled alarm, which create is expected to have
        // set.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BottomService.class.getName(), started.getComponent().getClassName());
        service.destroy();
    }
}
