/*
 * Holds an id, a label and a remark for a pickerview list. The picker shows getPickerViewText,
 * which returns the label, so the id and remark are not displayed.
 */
package com.android.tdp.shop.model;

public class PickerItem extends BaseModel implements com.bigkoo.pickerview.model.IPickerViewData {

    private String id;
    private String label;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getPickerViewText() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }
}
