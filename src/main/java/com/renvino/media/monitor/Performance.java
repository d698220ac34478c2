/*
 * Samples process CPU usage, available and per-process memory, and a device temperature reading.
 * On Android O and later, CPU usage comes from parsing top output. On older versions it comes from
 * the change in jiffy counters in /proc/stat and the process stat file, with the previous counters
 * and the open files kept between calls. Temperature is a one-shot reading: initMonitor registers
 * a listener on a temperature-type sensor, and the listener stores the first value and unregisters
 * itself. initMonitor needs LLVOInternal.AppContext set, while getAvailMemory returns 0 without
 * it.
 */
package com.renvino.media.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.renvino.media.LLVOInternal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.List;

public class Performance {

    private float mCpuUsage;

    private float mMemoryUsage;

    private float mTemperature;
    private SensorManager mSensorManager;

    private Sensor mTempSensor;

    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Stores only the first matching event and then unregisters, so getTemperature keeps
            // that value; it stays 0 if no event arrives.
            String name = event.sensor.getStringType().toUpperCase();
            if (name.indexOf("TEMP") > 0) {
                mTemperature = event.values[0];
                mSensorManager.unregisterListener(mSensorEventListener, mTempSensor);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * Null until the first /proc sample. The Long type lets the first call see that there is no
     * baseline yet.
     */
    private Long mLastCpuTime;

    private Long mLastAppCpuTime;

    /**
     * Opened on the first /proc sample, then rewound with seek(0) on later calls instead of being
     * reopened.
     */
    private RandomAccessFile mProcStatFile;
    private RandomAccessFile mAppStatFile;

    private boolean mAboveAndroidO;

    /**
     * Converts availMem bytes to whole MiB by integer division; for example, 3,221,225,472 bytes
     * gives 3072. Any exception leaves the result at 0.
     */
    public static long getAvailMemory() {
        if (LLVOInternal.AppContext == null) { //context不初始化则为0
            return 0;
        }
        long lInt = 0;
        try {
            ActivityManager activityManager = (ActivityManager) LLVOInternal.AppContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            lInt = memoryInfo.availMem / 1024 / 1024;
        } catch (Exception e) {
        }
        return lInt;
    }


    /**
     * The first call only records the counters and returns 0. A parse or IO failure returns 0, and
     * if it happens before the update, the old baseline is kept.
     */
    private float getCPUDataFromProc() {
        float usr1 = 0;
        try {
            if (mProcStatFile != null && mAppStatFile != null) { //不为null,则将光标偏移至0处
                mProcStatFile.seek(0);
                mAppStatFile.seek(0);
            } else {
                mProcStatFile = new RandomAccessFile("/proc/stat", "r"); //Cpu运行信息
                mAppStatFile = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");//app进程信息
            }
            String catStr = mProcStatFile.readLine();   //返回cpu的信息
            String appStr = mAppStatFile.readLine();    //返回app运行的进程信息
            String[] arrCpu = catStr.split(" ");   //进程信息分块（空格）
            String[] arrApp = appStr.split(" ");
            //数组 0块为cpu  1块为""
            //cup 2:user  3:nice  4:system 5:idle   6:iowait  7:irq   8:softirq
            //app [13]该进程被CPU调度到用户态的jiffies数 [14]内核态的jiffies数

            long currentCpuTime = Long.parseLong(arrCpu[2]) + Long.parseLong(arrCpu[3]) + Long.parseLong(arrCpu[4])
                    + Long.parseLong(arrCpu[5]) + Long.parseLong(arrCpu[6]) + Long.parseLong(arrCpu[7])
                    + Long.parseLong(arrCpu[8]);     //Cpu运行所有时间
            long currentAppTime = Long.parseLong(arrApp[13]) + Long.parseLong(arrApp[14]); //用户态与内核态时间

            if (mLastCpuTime == null && mLastAppCpuTime == null) {
                mLastCpuTime = currentCpuTime;
                mLastAppCpuTime = currentAppTime;

            } else {
                // This is the process's share of all CPU jiffies since the previous call; for
                // example, an app delta of 50 over a total delta of 1000 gives 5.0.
                usr1 = 100 * ((float) (currentAppTime - mLastAppCpuTime) / (float) (currentCpuTime - mLastCpuTime));
                mLastCpuTime = currentCpuTime;
                mLastAppCpuTime = currentAppTime;
            }
        } catch (Exception e) {

        }
        return usr1;
    }

    /**
     * Treats any line containing CPU as top's header and returns the column index of its CPU
     * field, or -1 when there is none. For example, in "PID USER PR NI VIRT RES SHR S[%CPU] %MEM",
     * S[%CPU] sits at index 7, so 8 is returned.
     */
    private int getCPUIndex(String str) {
        if (str.contains("CPU")) {
            String[] titles = str.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    // A merged "S[%CPU]" header spans the state and CPU columns of each row.
                    return titles[i].startsWith("S[") ? i + 1 : i;
                }
            }
        }
        return -1;
    }


    /**
     * Runs top once, keeps the CPU column from the latest header, and parses the first row that
     * starts with this process id. The value is divided by the core count, so 40% on 8 cores gives
     * 5.0. Returns 0 if no row matches or parsing fails, and the top process is destroyed in every
     * case.
     */
    private float getCpuDataForO() {
        Process process = null;
        try {
            int cpuIndex = -1;
            process = Runtime.getRuntime().exec("top -n 1");

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                String[] temp;
                int index = getCPUIndex(line);
                if (index != -1) {
                    cpuIndex = index;
                    continue;
                }
                if (line.startsWith(String.valueOf(android.os.Process.myPid())) && cpuIndex != -1) {
                    temp = line.split("\\s+");
                    // A row shorter than the header's CPU column is skipped rather than indexed.
                    if (temp.length <= cpuIndex) {
                        continue;
                    }
                    String usage = temp[cpuIndex];
                    if (usage.endsWith("%")) {
                        usage = usage.substring(0, usage.lastIndexOf("%"));
                    }

                    float rate = Float.parseFloat(usage) / Runtime.getRuntime().availableProcessors();
                    return rate;
                }

            }
        } catch (IOException | NumberFormatException e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return 0;
    }

    /**
     * Reads total PSS in KB and converts it to MB; for example, 204800 KB gives 200.0. Above
     * Android P the current process is read through Debug, otherwise through ActivityManager for
     * this pid. Missing info or any exception gives 0.
     */
    private float getMemoryData() {
        float value = 0;
        try {
            ActivityManager activityManager = (ActivityManager) LLVOInternal.AppContext.getSystemService(Context.ACTIVITY_SERVICE);

            Debug.MemoryInfo myMemoryInfo = null;

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                myMemoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(myMemoryInfo);
            } else {
                Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memInfo != null && memInfo.length > 0) {
                    myMemoryInfo = memInfo[0];
                }
            }
            int total = (myMemoryInfo == null ? 0 : myMemoryInfo.getTotalPss());

            if (total >= 0) {
                value = total / 1024f;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Uses top parsing from Android O on and the /proc counters before it. On the /proc path, the
     * first call on a new instance returns 0.
     */
    public float getCpuUsage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mCpuUsage = getCpuDataForO();
        } else {
            mCpuUsage = getCPUDataFromProc();
        }
        return mCpuUsage;
    }

    public float getMemoryUsage() {
        return mMemoryUsage;
    }

    //获取温度
    public float getTemperature() {
        return mTemperature;
    }

    public void initMonitor() {
        initTemperature();

    }

    /**
     * Keeps the last sensor whose upper-cased type string has TEMP at an index above 0, then
     * registers for a reading. With no such sensor, nothing is registered and getTemperature stays
     * 0.
     */
    public void initTemperature() {
        mSensorManager = (SensorManager) LLVOInternal.AppContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) {
            String name = sensor.getStringType().toUpperCase();
            if (name.indexOf("TEMP") > 0) {
                mTempSensor = sensor;
            }
        }
        if (mTempSensor != null) {
            mSensorManager.registerListener(mSensorEventListener, mTempSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }


}
