// Stands in for LRecyclerView's refresh listener (com.github.jdsjlzx, obfuscated name).
package com.github.jdsjlzx.a;

public interface e {
    void a();
}
