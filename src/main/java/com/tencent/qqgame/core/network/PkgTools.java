/*
 * Static helpers for text and bytes. They cover UTF-8 encoding, decoding through DataInputStream,
 * form-style percent escaping and unescaping, null-aware array equality, case-insensitive
 * comparison, trimming, a point-in-rectangle test and stdout logging. escapeUtf8 and unescapeUtf8
 * rest on the encoders, the hex parser and the decoder here, so changing any of those changes
 * both.
 */
package com.tencent.qqgame.core.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PkgTools
{
  /**
   * Encodes each char on its own into bytes chosen by value range. Example: 'é' (233) gives
   * 0xC0|(233>>6)=0xC3, then 0x80|(233&0x3F)=0xA9.
   */
  public static byte[] convertUnicode2UTF8Byte(String instr)
  {
    int i = instr.length();
    // No branch writes more than four bytes, so this buffer cannot overflow; the result is cut to
    // the j bytes actually used.
    byte[] abyte = new byte[i << 2];
    int j = 0;
    for (int k = 0; k < i; k++)
    {
      int m = instr.charAt(k);
      if (m < 128)
      {
        abyte[j] = ((byte)m);
        j++;
      }
      else if (m < 2048)
      {
        abyte[j] = ((byte)(0xC0 | m >> 6 & 0x1F));
        abyte[(j + 1)] = ((byte)(0x80 | m & 0x3F));
        j += 2;
      }
      else if (m < 65536)
      {
        abyte[j] = ((byte)(0xE0 | m >> 12 & 0xF));
        abyte[(j + 1)] = ((byte)(0x80 | m >> 6 & 0x3F));
        abyte[(j + 2)] = ((byte)(0x80 | m & 0x3F));
        j += 3;
      }
      else if (m < 2097152)
      {
        abyte[j] = ((byte)(0xF0 | m >> 18 & 0x7));
        abyte[(j + 1)] = ((byte)(0x80 | m >> 12 & 0x3F));
        abyte[(j + 2)] = ((byte)(0x80 | m >> 6 & 0x3F));
        abyte[(j + 3)] = ((byte)(0x80 | m & 0x3F));
        j += 4;
      }
    }
    byte[] retbyte = new byte[j];
    for (int n = 0; n < j; n++)
      retbyte[n] = abyte[n];
    return retbyte;
  }

  /**
   * Two nulls count as equal and a single null as unequal; otherwise the lengths and then every
   * byte must match.
   */
  public static boolean equals(byte[] data1, byte[] data2)
  {
    if ((data1 == null) && (data2 == null))
      return true;
    if ((data1 == null) || (data2 == null))
      return false;
    if (data1 == data2)
      return true;
    if (data1.length != data2.length)
      return false;
    for (int j = 0; j < data1.length; j++)
    {
      if (data1[j] != data2[j])
        return false;
    }
    return true;
  }

  /**
   * Null or different-length strings give false. Chars that differ must still match after
   * upper-casing, or after lower-casing the upper-cased forms.
   */
  public static boolean equalsIgnoreCase(String s1, String s2)
  {
    boolean ignoreCase = true;
    if ((s1 == null) || (s2 == null) || (s1.length() != s2.length()))
      return false;
    int i = s1.length();
    char[] chars1 = s1.toCharArray();
    char[] chars2 = s2.toCharArray();
    int j = 0;
    int k = 0;
    if ((j >= 0) && (k >= 0) && (k <= s1.length() - i) && (j <= s2.length() - i))
    {
      while (i-- > 0)
      {
        char c1 = chars1[k];
        k++;
        char c2 = chars2[j];
        j++;
        if (c1 != c2)
        {
          if (ignoreCase)
          {
            char c3 = Character.toUpperCase(c1);
            char c4 = Character.toUpperCase(c2);
            if ((c3 == c4) || (Character.toLowerCase(c3) == Character.toLowerCase(c4)))
              continue;
          }
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Drops every char at or below the space code from both ends, control chars included. It returns
   * the same instance when nothing is removed, and a null src throws.
   */
  public static String trim(String src)
  {
    int i = 0;
    int j = src.length();
    char[] val = src.toCharArray();
    while ((i < j) && (val[i] <= ' '))
      i++;
    while ((i < j) && (val[j - 1] <= ' '))
      j--;
    if ((i > 0) || (j < src.length()))
      src = src.substring(i, j);
    return src;
  }

  /**
   * Decodes size bytes from fromIndex as modified UTF-8 via readUTF. Any exception, such as bad
   * bytes or a short source array, leaves the result as the initial empty string. Example: size
   * 300 (0x012C) gives prefix bytes 1 and 44.
   */
  public static String utf8Byte2String(byte[] utf8byte, int fromIndex, int size)
  {
    DataInputStream strmDataType = null;
    ByteArrayInputStream strmBytes = null;
    String s = "";
    try
    {
      // Prefix the two-byte length that DataInputStream.readUTF expects
      byte[] data = new byte[2 + size];
      data[0] = ((byte)(size >> 8));
      data[1] = ((byte)size);
      System.arraycopy(utf8byte, fromIndex, data, 2, size);
      strmBytes = new ByteArrayInputStream(data);
      strmDataType = new DataInputStream(strmBytes);
      s = strmDataType.readUTF();
      strmDataType.close();
      strmDataType = null;
      strmBytes.close();
      strmBytes = null;
    }
    catch (IOException e)
    {
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (strmDataType != null)
      {
        try
        {
          strmDataType.close();
        }
        catch (IOException e)
        {
        }
      }
      if (strmBytes != null)
      {
        try
        {
          strmBytes.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return s;
  }

  /**
   * Escapes the UTF-8 bytes: ASCII letters, digits and . - * _ stay as they are, a space becomes
   * '+', and every other byte becomes %XX in upper-case hex. Example: 'é' gives "%C3%A9" and a tab
   * gives "%09".
   */
  public static String escapeUtf8(String inputValue)
  {
    byte[] src = convertUnicode2UTF8Byte(inputValue);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < src.length; i++)
    {
      // Bytes of multi-byte sequences are negative as Java bytes, so they fail every range here
      // and get escaped.
      if (((src[i] >= 97) && (src[i] <= 122)) || ((src[i] >= 65) && (src[i] <= 90)) || ((src[i] >= 48) && (src[i] <= 57)) || (src[i] == 46) || (src[i] == 45) || (src[i] == 42) || (src[i] == 95))
      {
        sb.append((char)src[i]);
        continue;
      }
      if (src[i] == 32)
      {
        sb.append('+');
        continue;
      }
      sb.append('%');
      // Masking with 0xFF maps a negative byte to 0–255 before hex conversion; a one-digit result
      // gets a leading zero.
      String hex = Integer.toHexString(0xFF & src[i]).toUpperCase();
      if (hex.length() < 2)
        sb.append('0');
      sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * Reverses escapeUtf8: %XX becomes one byte, '+' becomes a space, and any other char becomes its
   * UTF-8 bytes, then the buffer is decoded. Example: "%C3%A9" yields 0xC3 (12<<4|3) and then
   * 0xA9, which decode to 'é'.
   */
  public static String unescapeUtf8(String inputValue)
  {
    char[] data = inputValue.toCharArray();
    byte[] buf = new byte[data.length << 2];
    int i = 0;
    for (int j = 0; j < data.length; j++)
    {
      if (data[j] == '%')
      {
        // Needs two hex digits after the '%'. Otherwise the '%' is copied through as a literal
        // byte.
        if ((j + 2 < data.length) && (parseHexChar(data[(j + 1)]) >= 0) && (parseHexChar(data[(j + 2)]) >= 0))
        {
          buf[i] = ((byte)((parseHexChar(data[(j + 1)]) << 4 | 0xF & parseHexChar(data[(j + 2)])) & 0xFF));
          j += 2;
          i++;
          continue;
        }
        buf[i] = 37;
        i++;
        continue;
      }
      if (data[j] == '+')
      {
        buf[i] = 32;
        i++;
        continue;
      }
      i += convertChar2Utf8(data[j], buf, i);
    }
    return utf8Byte2String(buf, 0, i);
  }

  /**
   * Returns the value 0–15 of a hex digit in either case, or -1 for any other char, which callers
   * test for.
   */
  public static int parseHexChar(char c)
  {
    if ((c >= '0') && (c <= '9'))
      return c - '0';
    if ((c >= 'a') && (c <= 'f'))
      return 10 + (c - 'a');
    if ((c >= 'A') && (c <= 'F'))
      return 10 + (c - 'A');
    return -1;
  }

  /**
   * Writes the UTF-8 bytes of c from index on and returns the count, so callers can move their
   * offset forward; the array must have room. Values at or above 2097152 write nothing and return
   * 0.
   */
  public static int convertChar2Utf8(int c, byte[] abyte, int index)
  {
    int i = 0;
    if (c < 128)
    {
      abyte[(index + i)] = ((byte)c);
      i++;
    }
    else if (c < 2048)
    {
      abyte[(index + i)] = ((byte)(0xC0 | c >> 6 & 0x1F));
      i++;
      abyte[(index + 1)] = ((byte)(0x80 | c & 0x3F));
      i++;
    }
    else if (c < 65536)
    {
      abyte[(index + i)] = ((byte)(0xE0 | c >> 12 & 0xF));
      i++;
      abyte[(index + 1)] = ((byte)(0x80 | c >> 6 & 0x3F));
      i++;
      abyte[(index + 2)] = ((byte)(0x80 | c & 0x3F));
      i++;
    }
    else if (c < 2097152)
    {
      abyte[(index + i)] = ((byte)(0xF0 | c >> 18 & 0x7));
      i++;
      abyte[(index + 1)] = ((byte)(0x80 | c >> 12 & 0x3F));
      i++;
      abyte[(index + 2)] = ((byte)(0x80 | c >> 6 & 0x3F));
      i++;
      abyte[(index + 3)] = ((byte)(0x80 | c & 0x3F));
      i++;
    }
    return i;
  }

  /**
   * Half-open test: the left and top edges count as inside, the right and bottom edges do not.
   * Example: x equal to rectx + rectw is outside.
   */
  public static boolean contain(int x, int y, int rectx, int recty, int rectw, int recth)
  {
    return (x >= rectx) && (x < rectx + rectw) && (y >= recty) && (y < recty + recth);
  }

  public static void writeLog(String info)
  {
    System.out.println(info);
  }
}
