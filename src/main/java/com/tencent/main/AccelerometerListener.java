package com.tencent.main;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands each accelerometer reading to the render thread.
 */
public class AccelerometerListener
  implements SensorEventListener
{
  private ActivityMain activity;

  public AccelerometerListener(ActivityMain paramActivityMain)
  {
    this.activity = paramActivityMain;
  }

  public void onSensorChanged(SensorEvent paramSensorEvent)
  {
    float[] values = paramSensorEvent.values;
    this.activity.glView.getGLThread().onAccelerometer(values[0], values[1], values[2], paramSensorEvent.timestamp);
  }

  public void onAccuracyChanged(Sensor paramSensor, int paramInt)
  {
  }
}
