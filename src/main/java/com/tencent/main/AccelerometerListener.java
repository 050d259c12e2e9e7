/*
 * Passes each accelerometer reading (x, y, z and the event's nanosecond timestamp) to the render
 * thread of the activity's view. Accuracy changes are ignored.
 */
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

  public AccelerometerListener(ActivityMain activity)
  {
    this.activity = activity;
  }

  public void onSensorChanged(SensorEvent event)
  {
    float[] values = event.values;
    this.activity.glView.getGLThread().onAccelerometer(values[0], values[1], values[2], event.timestamp);
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }
}
