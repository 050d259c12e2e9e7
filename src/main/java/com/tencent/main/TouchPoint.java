package com.tencent.main;

/**
 * The last position of one pointer id.
 */
public class TouchPoint
{
  public float x;
  public float y;

  public TouchPoint(ActivityMain activity)
  {
  }
}
