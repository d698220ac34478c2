/*
 * Computes a 24-bit string hash. Characters are fed in pairs into a 32-bit mixing state, and an
 * odd last character is folded in at finalization. Extra shift rounds then spread the bits before
 * the result is masked.
 */
package com.uc.nezha.plugin.adblock;

class Hasher {

  private long state;

  private boolean hasPending;

  private char pendingChar;

  public Hasher() {
    // The int literal is negative and sign-extends into the long; the 0xffffffffL masks in update
    // and in finalization keep only the low 32 bits.
    state = 0x9E3779B9;
    pendingChar = 0;
  }

  public void update(char c1, char c2) {
    long state = this.state;
    state = (state + c1) & 0xffffffffL;
    long t = state;
    t = (t << 16) & 0xffffffffL;
    t = t ^ ((c2 << 11) & 0xffffffffL);
    t = t ^ state;
    t = (t & 0xffffffffL);
    state = t + ((t >> 11) & 0xffffffffL);
    state = state & 0xffffffffL;
    this.state = state;
  }

  public static long hash(String input) {
    Hasher hasher = new Hasher();
    int len = input.length();
    boolean hasOdd = (len & 1) != 0;
    len = len >> 1;
    int i = 0;
    while (len-- != 0) {
      char c1 = input.charAt(i);
      char c2 = input.charAt(i + 1);
      hasher.update(c1, c2);
      i += 2;
    }
    // The hasher is fresh, so an odd last character always becomes pending; for example, "abc"
    // runs update('a','b') and leaves 'c' for the finalization step.
    if (hasOdd) {
      char c = input.charAt(i);
      if (hasher.hasPending) {
        hasher.hasPending = false;
        hasher.update(hasher.pendingChar, c);
      } else {
        hasher.pendingChar = c;
        hasher.hasPending = true;
      }
    }
    long st = hasher.state;
    long t = st;
    if (hasher.hasPending) {
      t = t + hasher.pendingChar;
      t = t & 0xffffffffL;
      t = (t ^ ((t << 11) & 0xffffffffL));
      t = t & 0xffffffffL;
      t = t + ((t >> 17) & 0xffffffffL);
      t = t & 0xffffffffL;
    }
    t = (t ^ ((t << 3) & 0xffffffffL)) & 0xffffffffL;
    t = t + ((t >> 5) & 0xffffffffL);
    t = t & 0xffffffffL;
    t = t ^ ((t << 2) & 0xffffffffL);
    t = t & 0xffffffffL;
    t = t + ((t >> 15) & 0xffffffffL);
    t = t & 0xffffffffL;
    t = t ^ ((t << 10) & 0xffffffffL);
    t = t & 0xffffffffL;
    t = t & 0xffffffffL;
    // Keeps the low 24 bits, and a zero result is replaced by a fixed negative value, so the hash
    // is never 0.
    t = t & 0xffffffL;
    if (t == 0) {
      t = -8388608L;
    }
    return t;
  }
}
