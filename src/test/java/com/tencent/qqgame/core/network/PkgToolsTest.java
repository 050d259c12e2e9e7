package com.tencent.qqgame.core.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkgToolsTest
{
  @Test
  public void utf8AndEscapingRoundTrip()
  {
    String text = "Aé中\uD83D\uDE00/x y";
    byte[] utf8 = PkgTools.convertUnicode2UTF8Byte(text);
    assertArrayEquals(new byte[] {'A', (byte) 0xC3, (byte) 0xA9}, java.util.Arrays.copyOf(utf8, 3));
    assertEquals(text, PkgTools.utf8Byte2String(utf8, 0, utf8.length));
    assertEquals("a+b%2F%C3%A9", PkgTools.escapeUtf8("a b/é"));
    assertEquals(text, PkgTools.unescapeUtf8(PkgTools.escapeUtf8(text)));
  }

  @Test
  public void malformedInputAndComparisonRules()
  {
    assertEquals("100%", PkgTools.unescapeUtf8("100%"));
    assertEquals("%zz", PkgTools.unescapeUtf8("%zz"));
    assertEquals("", PkgTools.utf8Byte2String(new byte[] {(byte) 0xFF, 'a'}, 0, 2));
    assertTrue(PkgTools.equals(null, null));
    assertFalse(PkgTools.equals(new byte[0], null));
    assertFalse(PkgTools.equalsIgnoreCase(null, null));
    assertTrue(PkgTools.equalsIgnoreCase("ÄbC", "äBc"));
    assertEquals("x", PkgTools.trim("\t\u0001 x \n"));
    String plain = "x y";
    assertSame(plain, PkgTools.trim(plain));
    assertTrue(PkgTools.contain(9, 0, 0, 0, 10, 10));
    assertFalse(PkgTools.contain(10, 0, 0, 0, 10, 10));
  }
}
