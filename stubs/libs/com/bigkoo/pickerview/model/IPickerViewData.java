// Stands in for the picker library's item text interface (com.bigkoo.pickerview).
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    /** text shown in the picker */
    String getPickerViewText();
}
