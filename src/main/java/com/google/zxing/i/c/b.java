/*
 * A fixed-size byte grid stored row-major as a[y][x], with width in b and height in c. The
 * accessors take x before y but index the row first. toString prints each row on its own line,
 * writing a cell as " 0" or " 1" and any other value as two spaces. c() hands out the live backing
 * array, so writes through it change this grid.
 */
package com.google.zxing.i.c;

/**
 * Represents a 2D grid of bytes - for QR bit matrix model.
 */
public final class b {

  private final byte[][] a;
  private final int b;
  private final int c;

  /**
   * Every cell starts at 0, because Java zero-fills new byte arrays.
   */
  public b(int width, int height) {
    this.a = new byte[height][width];
    this.b = width;
    this.c = height;
  }

  public byte a(int x, int y) {
    return a[y][x];
  }

  public int a() {
    return c;
  }
  public void a(byte value) {
    for (int y = 0; y < c; ++y) {
      for (int x = 0; x < b; ++x) {
        a[y][x] = value;
      }
    }
  }

  public void a(int x, int y, byte value) {
    a[y][x] = value;
  }

  public void a(int x, int y, int value) {
    a[y][x] = (byte)value;
  }

  public void a(int x, int y, boolean value) {
    // Stores true as 1 and false as 0, the values toString prints as digits.
    a[y][x] = (byte)(value ? 1 : 0);
  }

  public int b() {
    return b;
  }

  public byte[][] c() {
    return a;
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer(2 * b * c + 2);
    for (int y = 0; y < c; ++y) {
      for (int x = 0; x < b; ++x) {
        switch (a[y][x]) {
        case 0:
          result.append(" 0");
          break;
        case 1:
          result.append(" 1");
          break;
        default:
          result.append("  ");
          break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
