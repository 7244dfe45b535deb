package com.google.zxing.i.c;

/**
 * You can select the best mask pattern to use by computing a penalty
 * score for each mask pattern.
 */
public final class d {

  private d() {
  }

  /**
   * Compute a penalty score for a byte grid representing a QR-code pattern.
   */
  public static int a(b matrix) {
    // Total run penalty is the row scan plus the column scan.
    return a(matrix, true) + a(matrix, false);
  }

  /**
   *
   * @param matrix  The byte grid representing the QR-code pattern.
   * @param rowsVsColumns  true to scan rows, false to scan columns instead.
   * @return The penalty for runs of equal values in rows or columns.
   */
  private static int a(b matrix, boolean rowsVsColumns) {
    byte prevVal = -1;
    int currentRunLen = 0;
    int penaltySum = 0;
    int numStripes = (rowsVsColumns) ? matrix.a() : matrix.b();
    int stripeLen = (rowsVsColumns) ? matrix.b() : matrix.a();
    byte[][] matrixArray = matrix.c();

    for (int i = 0; i < numStripes; ++i) {
      // Only the run length resets per stripe, while prevVal carries over. The first cell of a
      // stripe still counts as 1 either way, so runs never span stripes.
      currentRunLen = 0;
      for (int j = 0; j < stripeLen; ++j) {

        byte val = (rowsVsColumns) ? (matrixArray[i][j]) : (matrixArray[j][i]);

        // Track how long the current run of repeating values is.
        if (val == prevVal) {
          ++currentRunLen;
          // A run of 5 adds 3, and each further cell adds 1. A run of 7 scores 3 + 1 + 1 = 5.
          if (currentRunLen == 5) {
            penaltySum += 3;
          } else if (currentRunLen > 5) {
            ++penaltySum;
          }
        } else {
          currentRunLen = 1;
          prevVal = val;
        }

      }
    }
    return penaltySum;
  }

  /**
   * Returns true if the specified mask pattern applies at
   * the given matrix position.
   */
  public static boolean a(int maskPattern, int x, int y) {
    // Anything isValidMaskPattern rejects throws before the switch is reached.
    if (!com.google.zxing.qrcode.encoder.QRCode.isValidMaskPattern(maskPattern)) {
      throw new IllegalArgumentException("Invalid mask pattern");
    }
    int intermediate;
    switch (maskPattern) {
      case 0:
        intermediate = (y+x) & 0x1;
        break;
      case 1:
        intermediate = y & 1;
        break;
      case 2:
        intermediate = x % 3;
        break;
      case 3:
        intermediate = (y+x) % 3;
        break;
      case 4:
        // For non-negative y, y >>> 1 equals y / 2.
        intermediate = ((y >>> 1) + (x / 3)) & 1;
        break;
      case 5:
        int temp = y*x;
        // Zero only when both terms are zero. For example, x=2, y=3 gives temp=6, so 0 + 0 = 0 and
        // the pattern applies.
        intermediate = (temp & 1) + temp % 3;
        break;
      case 6:
        int temp2 = y*x;
        intermediate = ((temp2&1) + (temp2 % 3)) & 1;
        break;
      case 7:
        int temp3 = y*x;
        intermediate = (((y+x)&1) + (temp3 % 3)) & 1;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return intermediate == 0;
  }

  /**
   * Compute a penalty score related to adjacent 2x2 blocks of pixels.
   */
  public static int b(b matrix) {
    int penalty = 0;
    byte[][] array = matrix.c();
    int width = matrix.b();
    int height = matrix.a();
    // Both loops stop one short so x+1 and y+1 stay in bounds. Overlapping blocks each count: a
    // uniform 3x3 area has four 2x2 blocks and scores 12.
    for (int y = 0; y < height - 1; ++y) {
      for (int x = 0; x < width - 1; ++x) {
        byte value = array[y][x];
        if (value == array[y][x + 1] &&
            value == array[y + 1][x] &&
            value == array[y + 1][x + 1]) {
          penalty += 3;
        }
      }
    }

    return penalty;
  }

  /**
   * Compute a penalty score related to finder pattern look-alikes.
   */
  public static int c(b matrix) {
    int penalty = 0;
    byte[][] array = matrix.c();
    int width = matrix.b();
    int height = matrix.a();
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        // horizontal profile
        if (x + 6 < width &&
            array[y][x    ] == 1 && array[y][x + 1] == 0 &&
            array[y][x + 2] == 1 && array[y][x + 3] == 1 &&
            array[y][x + 4] == 1 && array[y][x + 5] == 0 &&
            array[y][x + 6] == 1 &&
            ( (x + 10 < width &&
            array[y][x + 7] == 0 && array[y][x +  8] == 0 &&
            array[y][x + 9] == 0 && array[y][x + 10] == 0)
            ||
            (x - 4 >= 0 &&
            array[y][x - 1] == 0 && array[y][x - 2] == 0 &&
            array[y][x - 3] == 0 && array[y][x - 4] == 0) ))
        {
          penalty += 40;
        }
        // vertical profile
        if (y + 6 < height &&
            array[y    ][x] == 1 && array[y + 1][x] == 0 &&
            array[y + 2][x] == 1 && array[y + 3][x] == 1 &&
            array[y + 4][x] == 1 && array[y + 5][x] == 0 &&
            array[y + 6][x] == 1 &&
            ( (y + 10 < height &&
            array[y + 7][x] == 0 && array[y +  8][x] == 0 &&
            array[y + 9][x] == 0 && array[y + 10][x] == 0)
            ||
            ( y - 4 >= 0 &&
            array[y - 1][x] == 0 && array[y - 2][x] == 0 &&
            array[y - 3][x] == 0 && array[y - 4][x] == 0))
           )
        {
          penalty += 40;
        }
      }
    }

    return penalty;
  }

  /**
   * Compute a penalty score for the ratio of 0's and 1's.
   */
  public static int d(b matrix) {
    int numPixels1 = 0;
    byte[][] array = matrix.c();
    int width = matrix.b();
    int height = matrix.a();
    for (int y = 0; y < height; ++y) {
      for (int x = 0; x < width; ++x) {
        if (array[y][x] == 1) {
          ++numPixels1;
        }
      }
    }
    // Plain cell count, width times height.
    int squaredMatrixArea = matrix.a() * matrix.b();
    // The int cast truncates toward zero before abs and the divide. For 441 cells with 260 ones:
    // 58.96 - 50 = 8.96, then 8, then 8 / 5 = 1, so the penalty is 10. With 200 ones: -4.64, then
    // 4, then 0, so the penalty is 0.
    return Math.abs((int) ((double) numPixels1 / squaredMatrixArea * 100.0 - 50.0)) / 5 * 10;
  }

}
