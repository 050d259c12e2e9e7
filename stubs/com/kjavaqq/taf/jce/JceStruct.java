/*
 * Stand-in for the JCE runtime (com.kjavaqq.taf.jce) that the hall protocol's structs are written
 * against: a struct writes its fields to a JceOutputStream by tag and reads them back from a
 * JceInputStream. The encoding is this stand-in's own (see JceOutputStream).
 */
package com.kjavaqq.taf.jce;

import java.io.IOException;

public abstract class JceStruct
{
  public abstract void writeTo(JceOutputStream os) throws IOException;

  public abstract void readFrom(JceInputStream is) throws IOException;
}
