/*
 * Stand-in for the JCE runtime's reader (com.kjavaqq.taf.jce): reads the encoding that
 * JceOutputStream describes. Each read looks for its tag among the fields left in the current
 * struct, in rising tag order, and skips the fields that the struct does not know. An absent
 * field gives back the value passed in, or throws when it is required.
 */
package com.kjavaqq.taf.jce;

import static com.kjavaqq.taf.jce.JceOutputStream.BYTES;
import static com.kjavaqq.taf.jce.JceOutputStream.END;
import static com.kjavaqq.taf.jce.JceOutputStream.LIST;
import static com.kjavaqq.taf.jce.JceOutputStream.NUMBER;
import static com.kjavaqq.taf.jce.JceOutputStream.STRING;
import static com.kjavaqq.taf.jce.JceOutputStream.STRUCT;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Vector;

public class JceInputStream
{
  private final byte[] buf;
  private final Charset charset;
  private int pos = 0;

  public JceInputStream(byte[] data, String encoding)
  {
    buf = data;
    charset = Charset.forName(encoding);
  }

  public long read(long value, int tag, boolean required) throws IOException
  {
    return seek(tag, NUMBER, required) ? number() : value;
  }

  public int read(int value, int tag, boolean required) throws IOException
  {
    return seek(tag, NUMBER, required) ? (int) number() : value;
  }

  public short read(short value, int tag, boolean required) throws IOException
  {
    return seek(tag, NUMBER, required) ? (short) number() : value;
  }

  public String read(String value, int tag, boolean required) throws IOException
  {
    return seek(tag, STRING, required) ? new String(bytes(), charset) : value;
  }

  public byte[] read(byte[] value, int tag, boolean required) throws IOException
  {
    return seek(tag, BYTES, required) ? bytes() : value;
  }

  /** Reads into the struct passed in. */
  public JceStruct read(JceStruct value, int tag, boolean required) throws IOException
  {
    return seek(tag, STRUCT, required) ? struct(value) : value;
  }

  /** A list of structs of the type of the template's first element. */
  public Vector<?> read(Vector<?> template, int tag, boolean required) throws IOException
  {
    return seek(tag, LIST, required) ? list(template) : template;
  }

  /**
   * Moves to the value of the field with this tag and answers true, or answers false and stays
   * before the next field when the current struct has no such field.
   */
  private boolean seek(int tag, int type, boolean required) throws IOException
  {
    while (pos + 1 < buf.length && buf[pos + 1] != END && (buf[pos] & 0xFF) <= tag)
    {
      int fieldTag = buf[pos] & 0xFF;
      int fieldType = buf[pos + 1];
      pos += 2;
      if (fieldTag == tag)
      {
        if (fieldType != type)
          throw new IOException("field " + tag + " is of type " + fieldType + ", not " + type);
        return true;
      }
      skip(fieldType);
    }
    if (required)
      throw new IOException("required field " + tag + " is missing");
    return false;
  }

  private JceStruct struct(JceStruct value) throws IOException
  {
    value.readFrom(this);
    skipToEnd();
    return value;
  }

  private Vector<Object> list(List<?> template) throws IOException
  {
    int count = length();
    Vector<Object> list = new Vector<Object>(count);
    for (int i = 0; i < count; i++)
      list.addElement(element(template.get(0), head()));
    return list;
  }

  private Object element(Object template, int type) throws IOException
  {
    if (type != STRUCT)
      throw new IOException("a list element of type " + type + " is not a struct");
    try
    {
      return struct(((JceStruct) template).getClass().getDeclaredConstructor().newInstance());
    }
    catch (ReflectiveOperationException e)
    {
      throw new IOException("cannot make a " + template.getClass().getName(), e);
    }
  }

  /** Reads a field's head and answers its type. */
  private int head()
  {
    pos += 2;
    return buf[pos - 1];
  }

  /** Skips the fields left in the current struct, then its END. */
  private void skipToEnd() throws IOException
  {
    for (int type = head(); type != END; type = head())
      skip(type);
  }

  private void skip(int type) throws IOException
  {
    switch (type)
    {
      case NUMBER:
        number();
        break;
      case STRING:
      case BYTES:
        bytes();
        break;
      case STRUCT:
        skipToEnd();
        break;
      case LIST:
        for (int i = length(); i > 0; i--)
          skip(head());
        break;
      default:
        throw new IOException("unknown field type " + type);
    }
  }

  private long number()
  {
    long value = varint();
    return (value >>> 1) ^ -(value & 1);
  }

  private byte[] bytes()
  {
    int length = length();
    byte[] value = new byte[length];
    System.arraycopy(buf, pos, value, 0, length);
    pos += length;
    return value;
  }

  private int length()
  {
    return (int) varint();
  }

  private long varint()
  {
    long value = 0;
    for (int shift = 0; ; shift += 7)
    {
      int b = buf[pos++];
      value |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0)
        return value;
    }
  }
}
