/*
 * Stand-in for the JCE runtime's writer (com.kjavaqq.taf.jce). Its own tagged binary encoding:
 * each field is a tag byte (0..255) and a type byte, then its value:
 *   NUMBER  short, int or long as a zigzag varint
 *   STRING  varint length, then the text in the stream's charset
 *   BYTES   varint length, then the bytes
 *   STRUCT  the struct's fields, then an END field (tag 0)
 *   LIST    varint count, then each element (a struct) as a field of tag 0
 * A null value is not written, so it reads back as absent. A struct at the top of a stream is
 * its fields alone, with no END.
 */
package com.kjavaqq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;

public class JceOutputStream
{
  static final int NUMBER = 1;
  static final int STRING = 2;
  static final int BYTES = 3;
  static final int STRUCT = 4;
  static final int END = 5;
  static final int LIST = 6;

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private final Charset charset;

  public JceOutputStream(String encoding)
  {
    charset = Charset.forName(encoding);
  }

  public void write(long value, int tag)
  {
    head(tag, NUMBER);
    varint((value << 1) ^ (value >> 63));
  }

  public void write(int value, int tag)
  {
    write((long) value, tag);
  }

  public void write(short value, int tag)
  {
    write((long) value, tag);
  }

  public void write(String value, int tag)
  {
    if (value == null)
      return;
    head(tag, STRING);
    bytes(value.getBytes(charset));
  }

  public void write(byte[] value, int tag)
  {
    if (value == null)
      return;
    head(tag, BYTES);
    bytes(value);
  }

  public void write(JceStruct value, int tag) throws IOException
  {
    if (value == null)
      return;
    head(tag, STRUCT);
    value.writeTo(this);
    head(0, END);
  }

  public void write(Collection<?> value, int tag) throws IOException
  {
    if (value == null)
      return;
    head(tag, LIST);
    varint(value.size());
    for (Object element : value)
      write((JceStruct) element, 0);
  }

  /** All that was written. */
  public byte[] getFlushBytes()
  {
    return out.toByteArray();
  }

  private void head(int tag, int type)
  {
    out.write(tag);
    out.write(type);
  }

  private void bytes(byte[] value)
  {
    varint(value.length);
    out.write(value, 0, value.length);
  }

  private void varint(long value)
  {
    while ((value & ~0x7FL) != 0)
    {
      out.write((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write((int) value);
  }
}
