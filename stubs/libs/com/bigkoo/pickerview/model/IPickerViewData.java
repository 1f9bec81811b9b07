// Stands in for the picker library's item text interface (com.bigkoo.pickerview, obfuscated names).
package com.bigkoo.pickerview.c;

public interface a_2 {
    /** text shown in the picker */
    String c();
}
