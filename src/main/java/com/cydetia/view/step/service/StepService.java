/*
 * Counts the user's steps in the background and keeps today's count in the static currentStep. It
 * saves that count to a local step table on a repeating timer and on screen, dialog and shutdown
 * broadcasts, and posts it to a server on a timer with a random delay. onCreate takes a partial
 * wake lock, registers the broadcast receiver, picks either the step sensor or the accelerometer
 * for counting, and starts both timers. onStartCommand loads today's stored count, shows the
 * foreground notification and schedules a repeating wake alarm. Sensor code reports counts through
 * stepsChanged, which stores the value and has the handler rebuild the notification; onDestroy
 * saves and then starts the service again.
 */
package com.cydetia.view.step.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.step.base.StepMode;
import com.cydetia.view.step.callback.StepValuePassListener;
import com.cydetia.view.step.pojo.StepData;
import com.cydetia.view.step.utils.CountDownTimer;
import com.cydetia.view.step.utils.StepDBProviderImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 后台运动计步的Service，完成计步后台Service的开启，并将计数、保存等功能托管给相应的类进行处理
 *
 */
public class StepService extends Service implements StepValuePassListener {

    private final String TAG = "StepService";

    /**
     * Today's date as "yyyy-MM-dd", set by initTodayData; buildStepData uses it as the key for
     * every find, save and update, so after a date change broadcast new saves go to the new day's
     * row.
     */
    private static String CURRENT_DATE = "";

    //当前步数，用于刷新前端的通知
    public static int currentStep;
    /**
     * Fetched lazily on Android O and above, where it is needed to create the notification
     * channel.
     */
    private NotificationManager nm;
    private Notification.Builder builder;
    //通知渠道是否已创建
    private static boolean isCreateChannel;

    //注册传感器
    private SensorManager sensorManager;
    //传感器监听对象（计步传感器或加速度传感器）
    //API19以后提供了TYPE_STEP_COUNTER与TYPE_STEP_DETECTOR两种传感器可直接使用，更加省电
    //判断手机是否有计步传感器，若有则使用，若无则使用加速度传感器处理
    public static boolean isUseStepCounter;

    //锁屏唤醒相关
    private PowerManager.WakeLock wakeLock;//锁屏唤醒
    private BroadcastReceiver mBatInfoReceiver;//代码中注册的广播接受者
    /**
     * Read only when startTimeCount builds a new save timer, so a change here applies from the
     * next cycle. Example: the screen turns off during a 30000 ms cycle; that cycle still ends
     * after 30 s and saves, and the next timer then runs for 60000 ms.
     */
    private static int duration = 30000;//保存数据的时间间隔，默认为30s
    private static final long SCREEN_OFF_RECEIVER_DELAY = 500L;
    // 唤醒alarm的request code
    private static final int WAKE_REQUEST_CODE = 6666;
    // 灰色保活时间
    private static final int ALARM_INTERVAL = 5 * 60 * 1000;
    /**
     * Same id on every startForeground call, so each update replaces the one notification instead
     * of adding another.
     */
    private static final int GRAY_SERVICE_ID = -1001;

    //加速度传感器
    private StepDetector stepDetector;

    /**
     * Exists only on the accelerometer path, or after clearStepData creates one so it can reset
     * it.
     */
    private StepCount mStepCount;

    //定时保存步数的计时器
    private CountDownTimerForSave time;

    /**
     * Created with the service, so it is bound to the main thread's looper; stepsChanged posts
     * here so the notification is always rebuilt on that thread.
     */
    private MessageHandler messageHandler = new MessageHandler();
    private StepDBProviderImpl stepDBProvider;
    //定时向服务端提交计步数
    private CountDownTimerForCommit timeToCommit;
    /**
     * Delay in ms of the current commit timer, from 0 to 59999.
     */
    private int random = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        //将上次未清除的计步器数据清除
        SharedPreferences mLoginSharedPreferences = this.getSharedPreferences("StepCounterInfo", Context.MODE_PRIVATE);
        Editor editor = mLoginSharedPreferences.edit();
        editor.clear().commit();
        //锁屏唤醒相关
        PowerManager mPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off so sensor events and
        // timers continue; it is acquired with no timeout and released only in onDestroy.
        wakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "StepService");
        wakeLock.acquire();

        // The provider must exist before the timers start, because save and initTodayData query
        // it.
        stepDBProvider = new StepDBProviderImpl(StepService.this);
        initBroadcastReceiver();
        startStep();
        startTimeCount();
        //启动定时提交数据定时器
        startTimeCountForCommit();
    }

    /**
     * 开始计步
     */
    private void startStep() {
        //添加特殊机型列表，使用计步传感器
        List<String> specialDeviceList = Arrays.asList(this.getResources().getStringArray(R.array.step_device_list));
        if (specialDeviceList != null && specialDeviceList.size() > 0) {
            // Device key compared with the resource list, ignoring case; for example manufacturer
            // "Acme" and model "X1" give "Acme_X1".
            String mCurrentDevice = Build.MANUFACTURER + "_" + Build.MODEL;
            boolean isSame = false;
            for (String device : specialDeviceList) {
                if (device.equalsIgnoreCase(mCurrentDevice)) {
                    isSame = true;
                    break;
                }
            }
            if (isSame) {
                // Only listed devices try the step sensor. getStep reports whether it could be
                // used; if not, counting falls back to the accelerometer.
                StepInPedometer sip = new StepInPedometer(this, this);
                boolean isCanUseSensor = sip.getStep();
                //若该设备不支持步行计步，则采用加速度传感器
                if (!isCanUseSensor) {
                    useStepDetector();
                } else {
                    // On this path no accelerometer listener, StepDetector or StepCount is
                    // created, and initTodayData skips loading from the table.
                    isUseStepCounter = true;
                }
            } else {
                useStepDetector();
            }
        } else {
            useStepDetector();
        }
    }

    /**
     * 利用加速度传感器的回调计步
     */
    private void useStepDetector() {
        // Events flow accelerometer → StepDetector → StepCount → this service's stepsChanged,
        // which is why the listeners are linked in this order.
        stepDetector = new StepDetector();
        /*
         * 获取传感器的服务，初始化加速度传感器服务
         */
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        Sensor mStepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // SENSOR_DELAY_UI gives a moderate sampling rate; the listener is unregistered in
        // onDestroy.
        sensorManager.registerListener(stepDetector, mStepSensor, SensorManager.SENSOR_DELAY_UI);
        mStepCount = new StepCount();
        mStepCount.initListener(StepService.this);
        stepDetector.initListener(mStepCount);
    }

    /**
     * 生命周期
     *
     * @param intent
     * @param startId
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so CURRENT_DATE is refreshed and an accelerometer count of
        // zero is seeded from the stored row.
        initTodayData();
        Log.v(TAG, "notification by step callback,current = " + StepMode.CURRENT_STEP);
        updateNotification();
        //API18以上启动内部service，内部service随即结束
        if (Build.VERSION.SDK_INT >= 18) {
            // The inner service stops itself as soon as it starts.
            startService(new Intent(this, GrayInnerService.class));
        }
        //启动手机唤醒alarm，5分钟一次
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent();
        alarmIntent.setAction("com.wake.gray");
        // A fixed request code with FLAG_UPDATE_CURRENT returns the same PendingIntent on each
        // call, so repeated start commands replace the alarm rather than stacking new ones.
        PendingIntent operation = PendingIntent.getBroadcast(StepService.this, WAKE_REQUEST_CODE, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP wakes the device; the first broadcast is due now and then roughly every 5
        // minutes, inexact so the system can batch it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), ALARM_INTERVAL, operation);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * 获取今日日期
     */
    private String getTodayDate() {
        Date date = new Date(System.currentTimeMillis());
        // Uses the device's default time zone, so "today" follows the local clock.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date);
    }

    /**
     * initTodayData:加载当天的数据并且显示在通知栏上
     *
     */
    @SuppressWarnings("deprecation")
    private void initTodayData() {
        // Updated before any lookup so the query below targets today's row.
        CURRENT_DATE = getTodayDate();

        //如果没有使用计步传感器，则使用加速度传感器
        if (!isUseStepCounter) {
            //封装数据
            if (currentStep <= 0) {
                // Only loads when nothing has been counted in memory yet, so a running count is
                // never overwritten by the stored one.
                List<StepData> stepDataList = stepDBProvider.find(buildStepData());
                if (!(stepDataList.size() == 0 || stepDataList.isEmpty())) {
                    int size = stepDataList.size();
                    // Exactly one row is expected per date; with two or more rows nothing is
                    // loaded or cleared.
                    if (size == 1) {
                        String stepNumber = stepDataList.get(0).getStepNumber();
                        if (stepNumber != null) {
                            if (currentStep <= 0) {
                                StepService.currentStep = Integer.parseInt(stepNumber);
                                //加速度传感器步数计数器从数据库中获取步数
                                mStepCount.setSteps(StepService.currentStep);
                            }
                        } else {
                            //若表里存有当前日期数据，但是步数为空，清空步数
                            clearStepData();
                        }
                    }
                } else {
                    //该用户表里无当前日期数据，清空之前数据
                    clearStepData();
                }
            }
        }
    }

    /**
     * 封装保存的数据对象
     *
     */
    private StepData buildStepData() {
        // Only the create time is set, so find matches by date alone; save adds the step number
        // afterward.
        StepData addData = new StepData();
        addData.setCreateTime(CURRENT_DATE);
        return addData;
    }

    /**
     * initBroadcastReceiver:初始化广播，亮屏、锁屏广播,关机广播,日期广播
     *
     */
    private void initBroadcastReceiver() {
        Log.v(TAG, "initBroadcastReceiver");
        final IntentFilter filter = new IntentFilter();
        // 屏幕灭屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 日期修改
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        // 关机广播
        filter.addAction(Intent.ACTION_SHUTDOWN);
        // 屏幕亮屏广播
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // 屏幕解锁广播
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // 当长按电源键弹出“关机”对话或者锁屏时系统会发出这个广播
        // example：有时候会用到系统对话框，权限可能很高，会覆盖在锁屏界面或者“关机”对话框之上，
        // 所以监听这个广播，当收到时就隐藏自己的对话，如点击pad右下角部分弹出的对话框
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Screen off lengthens the save interval, unlock saves and restores 30 s, dialog-close and
        // shutdown save once, and a date change resets the count to zero.
        mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.v(TAG, "screen on");
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.v(TAG, "screen off");
                    //改为60s
                    duration = 60000;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };
                    new Handler().postDelayed(runnable, SCREEN_OFF_RECEIVER_DELAY);
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    Log.v(TAG, "screen unlock");
                    // Saves before restoring the 30 s interval so steps taken while locked are
                    // written at once.
                    save();
                    //改为30s
                    duration = 30000;
                } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    Log.v(TAG, " receive Intent.ACTION_CLOSE_SYSTEM_DIALOGS");
                    //保存一次
                    save();
                } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                    Log.v(TAG, " receive ACTION_SHUTDOWN");
                    save();
                } else if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                    Log.v(TAG, " receive ACTION_DATE_CHANGED");
                    // 加载当天数据
                    initTodayData();
                    // 将计步器的计数设为0
                    clearStepData();
                    Log.v(TAG, "归零数据：" + StepMode.CURRENT_STEP);
                    stepsChanged(0);
                }
            }
        };
        registerReceiver(mBatInfoReceiver, filter);
    }

    /**
     * 开启保存数据计时器
     */
    private void startTimeCount() {
        // The first argument is the wait in ms before onFinish saves; the second is the tick
        // interval, and ticks do nothing here.
        time = new CountDownTimerForSave(duration, 1000);
        time.start();
    }

    /**
     * 开启提交数据的计时器
     */
    private void startTimeCountForCommit() {
        //提交间隔随机取0-60秒区间，以防对服务器造成阻塞
        random = new Random().nextInt(60000);
        // The same random value is used as the total time and the tick interval; for example 25000
        // commits after 25 s, then onFinish picks a new random delay.
        timeToCommit = new CountDownTimerForCommit(random, random);
        timeToCommit.start();
    }

    /**
     * updateNotification:实时更新通知栏步数
     *
     */
    private void updateNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (nm == null) {
                nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String CHANNEL_ID = getPackageName();
            // isCreateChannel is static, so the channel is created once per process; the package
            // name is used as the channel id.
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                        "BackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
                //开启通知指示灯
                notificationChannel.enableLights(true);
                //指示灯颜色
                notificationChannel.setLightColor(Color.BLUE);
                //是否在桌面图标上显示角标
                notificationChannel.setShowBadge(true);
                nm.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            // A new builder is made on each call, so no settings carry over from the previous
            // notification.
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setPriority(Notification.PRIORITY_MIN);
        //设置通知的点击事件
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        builder.setContentIntent(contentIntent);
        //设置通知图标
        //在系统状态栏显示的通知图标。
        builder.setSmallIcon(R.drawable.app_logo);
        //在通知到达时状态栏上显示的文本
        builder.setTicker(getString(com.umeng.umzid.R.string.app_name));
        //设置通知标题
        builder.setContentTitle(getString(com.umeng.umzid.R.string.app_name));
        //设置是否为正在进行中的通知
        builder.setOngoing(true);
        //设置文字内容
        builder.setContentText("今日步数：" + StepService.currentStep + " 步");
        //重新设置通知栏步数
        Notification mNotification = builder.build();
        // Calling startForeground again with the same id updates the shown step text and keeps the
        // service in the foreground.
        startForeground(GRAY_SERVICE_ID, mNotification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder; getService is package-private, so only callers in this
        // package can reach the service.
        return new StepBinder();
    }


    /**
     * save:保存步数
     *
     */
    private void save() {
        //如果是0就不保存了
        if (currentStep <= 0) {
            // A count of zero is never written, so a day with no steps has no row until the first
            // step is saved.
            return;
        }
        StepData addData = buildStepData();
        List<StepData> stepDataList = stepDBProvider.find(addData);
        addData.setStepNumber(String.valueOf(currentStep));
        // No row for today: insert one. One row: copy its id and update it only if the stored text
        // differs. For example, stored "1200" and current 1200 means no write, while 1250 triggers
        // an update. Two or more rows: nothing is written.
        if (stepDataList.size() == 0 || stepDataList.isEmpty()) {
            //若该用户表里无当前日期数据，将数据保存到表格中
            stepDBProvider.save(addData);
        } else if (stepDataList.size() == 1) {
            StepData existStepData = stepDataList.get(0);
            addData.setStepID(existStepData.getStepID());
            //若相等，则不需要再次更新。否则更新
            if (!String.valueOf(currentStep).equals(existStepData.getStepNumber())) {
                stepDBProvider.update(addData);
            }
        }
    }

    /**
     * 将当前的步数设置为0（手机使用加速度传感器进行步数统计）
     */
    private void clearStepData() {
        // Resets both static counters and the StepCount so the notification and the next save
        // start from zero.
        StepMode.CURRENT_STEP = 0;
        StepService.currentStep = 0;
        // On the step-counter path no StepCount exists yet. One is created without a sensor
        // listener just so the count can be reset.
        if (mStepCount == null) {
            mStepCount = new StepCount();
        }
        mStepCount.setSteps(0);
    }

    @Override
    public void onDestroy() {
        // Teardown order: unregister the receiver and sensor, cancel the timers, release the wake
        // lock, save, then start the service again.
        unregisterReceiver(mBatInfoReceiver);
        // 使用计步传感器时未注册加速度传感器
        if (sensorManager != null) {
            sensorManager.unregisterListener(stepDetector);
        }
        if (time != null) {
            time.cancel();
        }
        if (timeToCommit != null) {
            timeToCommit.cancel();
        }
        // Matches the acquire in onCreate.
        wakeLock.release();
        //保存当前步数
        save();
        super.onDestroy();
        // The new start runs onCreate again, which clears the preferences, takes a new wake lock
        // and restarts counting and the timers.
        startService(new Intent(this, StepService.class));
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    //==========内部辅助类、接口、抽象类=========

    /**
     * save定时器，定时保存步数
     *
     */
    class CountDownTimerForSave extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link
         *                          #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerForSave(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //reset
            time.cancel();
            save();
            startTimeCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * 消息更新Handler
     *
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 is the only message sent, by stepsChanged.
                case 1:
                    updateNotification();
                    break;
                default:
                    break;
            }
        }
    }

    public class StepBinder extends Binder {

        /**
         * 获取当前service对象
         *
         * @return StepService
         */
        StepService getService() {
            return StepService.this;
        }
    }

    @Override
    public void stepsChanged(int value) {
        // The message is sent before currentStep is assigned. On the main thread the handler runs
        // only after this method returns, so updateNotification reads the new value.
        Message message = new Message();
        message.what = 1;
        messageHandler.sendMessage(message);
        currentStep = value;
    }

    @Override
    public void passValue() {
    }

    /**
     * 定时提交计步数,不用Handler
     *
     */
    class CountDownTimerForCommit extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link
         *                          #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimerForCommit(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Commits, then schedules the next commit with a new random delay, so each submission has
         * its own spacing of under 60 s.
         */
        @Override
        public void onFinish() {
            //reset
            timeToCommit.cancel();
            //提交当日充步数到服务端
            commitStepCountToServer();
            //重新启动定时器
            startTimeCountForCommit();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * 提交当前的步数到服务端
     *
     */
    private void commitStepCountToServer() {
        //如果是0就不提交到服务端
        if (currentStep <= 0) {
            // A count of zero is never sent, matching the rule in save.
            return;
        }
        String sportJson = buildSportParam();
        ServiceFactory.getStepCountService(this).refreshStep(sportJson, new DataCallbackHandler<Void, Void, String>() {
            @Override
            public void onSuccess(String result) {
                Map<String, Object> data = null;
                if (result != null && !StringUtil.isEmpty(result)) {
                    try {
                        // A parse failure is passed to onError, which, like the other callbacks,
                        // hands off to the base handler.
                        data = JSONUtil.parseJSON(result, Map.class);
                        if (data != null) {
                            data.containsKey("status");
                        }
                    } catch (AppException e) {
                        this.onError(e);
                    }
                }
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
            }

            @Override
            public void canceled(boolean isCanceled) {
                super.canceled(isCanceled);
            }

            @Override
            public void onHandleFinal() {
                super.onHandleFinal();
            }
        });
    }

    private String buildSportParam() {
        // Builds a flat JSON object of strings: user identity and community read from the local
        // cache, the current step count, and device brand, model, ABI and OS version.
        Map<String, String> param = new HashMap<String, String>();
        //所属用户
        param.put("name", DJCacheUtil.read("personName"));
        param.put("userName", DJCacheUtil.read("loginName"));
        param.put("personID", DJCacheUtil.readPersonID());
        //所属园区
        param.put("companyID", DJCacheUtil.readCommunityID());
        param.put("companyName", DJCacheUtil.read("communityName"));
        //当前步数(采集的数据)
        param.put("stepNumber", String.valueOf(currentStep));
        //所在设备
        param.put("deviceBrand", Build.MANUFACTURER);
        param.put("deviceType", PhoneUtil.getModel());
        param.put("deviceArch", PhoneUtil.getRuntimeAbi());
        param.put("osVersion", PhoneUtil.getVersion());
        String paramContent = JSONUtil.toJSON(param);
        return paramContent;
    }

    /**
     * 内部进程服务
     */
    public static class GrayInnerService extends Service {
        private final String TAG = GrayInnerService.class.getName();

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(TAG, "InnerService -> onStartCommand");
            // stopSelf is called before returning, so the service ends after this single start
            // command.
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            Log.i(TAG, "InnerService -> onCreate");
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            Log.i(TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }
    }
}
