/*
 * Turns accelerometer readings into shake callbacks. It registers for game-rate samples on
 * construction and drops samples within 120 ms of the last kept one. Each kept sample is compared
 * with the previous one: a change that is both large and fast counts as strong. Three strong
 * samples in a row fire onShake, provided at least a second has passed since the last shake. The
 * count resets on a weak sample, after more than 500 ms without a strong one, and on unregister.
 */
package com.melrilor.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener{
                void onShake();
                
        }
    public OnShakeListener shakeListener;

    private static final String TAG = ShakeDetector.class.getSimpleName();
    private SensorManager sensorManager = null;
    private Sensor accelerometer = null;

    /**
     * The first kept sample is measured against these values over the whole time since epoch 0, so
     * its speed is near zero.
     */
    private float lastX=-1.0f, lastY=-1.0f, lastZ=-1.0f;
    private long lastShakeTime=0;
    private int shakeCount=0;
    
    private long lastEventTime = 0 ;
    private long lastSampleTime = 0 ;
    private Context context = null ;
    
    public ShakeDetector(Context context) {
        this.context = context ;
        register() ;
    }
    
        public final void register(){
                sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
              if (sensorManager != null) {
                // 生成一个加速传感器对象
                accelerometer = sensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                // 注册listener，第三个参数是采样频率
                if (accelerometer != null) {
                    sensorManager.registerListener(this, accelerometer,
                            SensorManager.SENSOR_DELAY_GAME);

                }

            }
        }
        
        /**
         * Stops sampling and clears the count. Calling register again resumes with the same
         * context.
         */
        public final void unregister(){
                if(sensorManager!=null){
            sensorManager.unregisterListener(this) ;
            shakeCount=0 ;         
        }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
                
        }

        public void onSensorChanged(SensorEvent event) {
        if (accelerometer == null)
            return;
        
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        if(Sensor.TYPE_ACCELEROMETER != event.sensor.getType())
            return ;
        
        long currentTime = System.currentTimeMillis() ;
        long diffLastEventTime=currentTime-lastEventTime ;
        if(diffLastEventTime > 500)
            shakeCount=0 ;
        
        long diffLastSampleTime=currentTime-lastSampleTime ;
        // Skipped samples leave lastX, lastY, lastZ and lastSampleTime untouched, so the next kept
        // sample is compared across the full gap.
        if(diffLastSampleTime <=120){
            return ;
        }
        float x=event.values[SensorManager.DATA_X];
        float y=event.values[SensorManager.DATA_Y];
        float z=event.values[SensorManager.DATA_Z];
        
        float diffX=lastX-x ;
        float diffY=lastY-y ;
        float diffZ=lastZ-z ;
        
        double distance = Math.sqrt(diffX*diffX + diffY*diffY + diffZ*diffZ) ;
        // Change per millisecond times 10000. E.g. a distance of 20 over 150 ms gives about 1333,
        // which passes both v above 1200 and distance above 16.
        double v = (distance / diffLastSampleTime) * 10000;
        
        if (v-1200 > 0 && distance > 16) {
            shakeCount++ ;
            // Within a second of the last shake, the count keeps growing and fires on a later
            // strong sample instead.
            if(shakeCount >= 3 && (currentTime-lastShakeTime)>1000){
                lastShakeTime=currentTime ;
                shakeCount=0 ;
                if(shakeListener!=null)
                    shakeListener.onShake();
            }
            lastEventTime=currentTime ;
        }else{
            shakeCount=0 ;

        }
        lastX = x;
        lastY = y;
        lastZ = z;
        lastSampleTime = currentTime;
    }
}
