/*
 * Serializable holder for an item count, a raw long total, a size as preformatted text and a
 * separate unit string; the setters only assign, so nothing keeps the text fields in step with
 * totalLong.
 */
package com.fennotix.clean.home.clean;

import java.io.Serializable;

public class CountEntity implements Serializable {

    public long number;
    /**
     * These defaults show zero until a setter runs; resultSize carries its unit inside the text,
     * while totalSize leaves it to unit.
     */
    public String resultSize = "0.0MB";
    public long totalLong = 0;
    public String totalSize = "0.0";

    public long getNumber() {
        return number;
    }

    public void setTotalLong(long totalLong) {
        this.totalLong = totalLong;
    }

    public long getTotalLong() {
        return totalLong;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Although this field is declared after getUnit, it is initialized when the object is built,
     * so getUnit returns MB until setUnit is called.
     */
    public String unit = "MB";

    public void setNumber(long number) {
        this.number = number;
    }

    public String getResultSize() {
        return resultSize;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setResultSize(String resultSize) {
        this.resultSize = resultSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }
}
