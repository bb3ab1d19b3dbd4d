/*
 * Holds one read-only history row: id, type, name, amount and year as strings, a long timestamp
 * and an overdue flag. It does not implement Serializable, so Java serialization cannot write it
 * on its own or as a field of a serialized object.
 */
package com.briletec.model.special;

/**
 * A filing record; specialType is an EnumMessageType name, updateAt epoch millis.
 */
public class SpecialHistoryInfo {

    private String specialId;
    private String specialType;
    private String specialName;
    private String amountDeducted;
    private String deductYear;
    private long updateAt;
    private boolean overdue;

    public String getSpecialId() {
        return specialId;
    }

    public String getSpecialType() {
        return specialType;
    }

    public String getSpecialName() {
        return specialName;
    }

    public String getAmountDeducted() {
        return amountDeducted;
    }

    public String getDeductYear() {
        return deductYear;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public boolean getOverdue() {
        return overdue;
    }
}
