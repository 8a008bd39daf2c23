/*
 * Tests the two step sources. With only an accelerometer, StepService counts strides from raw
 * acceleration and saves the day's count to the step database when the device shuts down. With a
 * step counter, StepInPedometer turns the sensor's running totals into steps. The service is
 * started the way a sport web page starts it, through the bridge's sportRefresh. Counts are read
 * from static fields of StepService and StepMode.
 */
package com.cydetia.view.step;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.webkit.WebView;

import com.cydetia.test.StandIn;
import com.cydetia.view.app.AppsRun;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.step.base.StepMode;
import com.cydetia.view.step.pojo.StepData;
import com.cydetia.view.step.service.StepInPedometer;
import com.cydetia.view.step.service.StepService;
import com.cydetia.view.step.utils.StepDBProviderImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Step counting, started as a sport page asks the app through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppsRun.signIn(app, "zhangwei", "zw123456");
    }

    @Test
    public void accelerometerStepsAreCountedAndKeptForTheDay() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge call is expected to start StepService, and that same intent then starts the
        // service below.
        new DJJavascriptImplOriginal(page, new WebView(page)).sportRefresh("1");
        Intent start = shadowOf(page).getNextStartedService();
        assertEquals(StepService.class.getName(), start.getComponent().getClassName());

        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before the service is created, so it is there when the service looks for sensors.
        sensors.addSensor(accelerometer);  // the device's accelerometer (no step counter)
        // startCommand(0, 1) passes flags 0 and start id 1.
        StepService service = Robolectric.buildService(StepService.class, start).create().startCommand(0, 1).get();
        // Timestamps are nanoseconds, as SensorEvent's are. t starts at 1 s, strides are 0.6 s
        // apart, and each trough follows its peak by 0.2 s.
        long t = 1_000_000_000L;
        for (int i = 0; i < 3; i++) {  // three strides: a peak over 11.5 m/s² then back under 9
            sensors.sendSensorEventToListeners(event(sensors, accelerometer, 13f, t));
            sensors.sendSensorEventToListeners(event(sensors, accelerometer, 8f, t + 200_000_000L));
            t += 600_000_000L;
        }
        // Peaks fall at 1.0, 1.6 and 2.2 s; this one at 2.3 s comes only 0.1 s after the third.
        sensors.sendSensorEventToListeners(event(sensors, accelerometer, 13f, t - 500_000_000L)); // too soon after: not a step
        assertEquals(3, StepService.currentStep);

        // The shutdown broadcast is what triggers the save, and idling delivers it.
        service.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StepData today = new StepData();
        // Rows are found by creation day formatted yyyy-MM-dd in the default time zone.
        today.setCreateTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        List<StepData> kept = new StepDBProviderImpl(app).find(today);
        assertEquals("3", kept.get(0).getStepNumber());
    }

    @Test
    public void stepCounterStepsGoOnAfterThePhoneRestarts() {
        // Events are fed straight into onSensorChanged, with no sensor manager or service
        // involved.
        StepInPedometer counter = new StepInPedometer(app, null);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // CURRENT_STEP is static and shared between tests, so it is reset before counting.
        StepMode.CURRENT_STEP = 0;
        long t = 1L;
        for (float total : new float[]{1000f, 1500f, 100f, 101f}) {  // the counter starts again from 0 after a restart
            counter.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{total}).setTimestamp(t++).build());
        }

        // 501 is 500 (1000 to 1500) plus 1 (100 to 101): neither the first total nor the drop to
        // 100 after the restart adds steps.
        assertEquals(501, StepMode.CURRENT_STEP);
    }

    private static SensorEvent event(ShadowSensorManager sensors, Sensor sensor, float z, long timestamp) {
        // x and y are 0, so the vector's length equals z.
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{0f, 0f, z}).setTimestamp(timestamp).build();
    }
}
