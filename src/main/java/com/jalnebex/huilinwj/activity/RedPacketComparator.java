/*
 * Orders red packets in three groups, judged against the time now fixed at construction: unused
 * and unexpired first, then expired, then used. A used packet counts as used even if it has also
 * expired. Within a group, the higher bonusId comes first.
 */
package com.jalnebex.huilinwj.activity;

import java.util.Comparator;

import com.jalnebex.huilinwj.shop.Bonus;

class RedPacketComparator implements Comparator {
  private final long now;
  final RedPacketActivity activity;

  RedPacketComparator(RedPacketActivity activity, long j) {
    this.activity = activity;
    this.now = j;
  }

  @Override
  public int compare(Object object, Object object2) {
    return compareRedPackets((Bonus) object, (Bonus) object2);
  }

  public int compareRedPackets(Bonus bonus1, Bonus bonus2) {
    int result;
    if (bonus1.usedTime > 0) {
      if (bonus2.usedTime > 0) {
        // Subtraction gives the order; with ids 3 and 7 it yields 4, so 7 is placed first.
        result = bonus2.bonusId - bonus1.bonusId;
      } else {
        result = 1;
      }
    } else if (bonus1.useEndDate < this.now) {
      if (bonus2.usedTime > 0) {
        result = -1;
      } else if (bonus2.useEndDate < this.now) {
        result = bonus2.bonusId - bonus1.bonusId;
      } else {
        result = 1;
      }
    } else if (bonus2.usedTime > 0) {
      result = -1;
    } else if (bonus2.useEndDate < this.now) {
      result = -1;
    } else {
      result = bonus2.bonusId - bonus1.bonusId;
    }
    return result;
  }
}
