// Stands in for LRecyclerView's item click listener (com.github.jdsjlzx, obfuscated name).
package com.github.jdsjlzx.a;

import android.view.View;

public interface b_2 {
    void a(View view, int position);
}
