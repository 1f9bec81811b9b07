// Stands in for LRecyclerView's load-more listener (com.github.jdsjlzx, obfuscated name).
package com.github.jdsjlzx.a;

public interface d {
    void a();
}
