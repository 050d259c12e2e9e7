package com.tencent.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;

/**
 * Owns the render thread's EGL display, config, context and window surface.
 */
public class EglHelper
{
  private static final int[] NO_ATTRIBS = { EGL14.EGL_NONE };
  private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
  private EGLConfig config;
  private EGLContext context = EGL14.EGL_NO_CONTEXT;
  private EGLSurface surface = EGL14.EGL_NO_SURFACE;

  public EglHelper(GameSurfaceView view)
  {
  }

  /**
   * Makes the display, the first config that matches and a new context.
   */
  public void start(int[] configAttribs)
  {
    this.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    int[] version = new int[2];
    EGL14.eglInitialize(this.display, version, 0, version, 1);
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    EGL14.eglChooseConfig(this.display, configAttribs, 0, configs, 0, 1, count, 0);
    this.config = configs[0];
    this.context = EGL14.eglCreateContext(this.display, this.config, EGL14.EGL_NO_CONTEXT, NO_ATTRIBS, 0);
  }

  /**
   * Replaces the window surface with one on the holder's surface and makes it current.
   */
  public void createSurface(SurfaceHolder holder)
  {
    destroySurface();
    this.surface = EGL14.eglCreateWindowSurface(this.display, this.config, holder, NO_ATTRIBS, 0);
    EGL14.eglMakeCurrent(this.display, this.surface, this.surface, this.context);
  }

  public boolean swap()
  {
    return EGL14.eglSwapBuffers(this.display, this.surface);
  }

  public void destroySurface()
  {
    if (this.surface == EGL14.EGL_NO_SURFACE)
      return;
    EGL14.eglMakeCurrent(this.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
    EGL14.eglDestroySurface(this.display, this.surface);
    this.surface = EGL14.EGL_NO_SURFACE;
  }
}
