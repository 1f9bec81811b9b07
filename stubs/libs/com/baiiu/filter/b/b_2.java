// Stands in for the DropDownMenu filter library's item click listener (com.baiiu.filter, obfuscated name).
package com.baiiu.filter.b;

public interface b_2<T> {
    void a(T item);
}
