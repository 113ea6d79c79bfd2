/*
 * Row type for an OrmLite table, one record per timestamp, with the text and parity fields derived
 * from the millisecond value.
 */
package com.obmetra.android.privatemessage;

import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageRecord {
    @DatabaseField(generatedId = true)
    int recordId;
    @DatabaseField(index = true)
    String text;
    @DatabaseField
    long millis;
    @DatabaseField
    boolean isEven;
    @DatabaseField
    Date date;

    /**
     * OrmLite builds instances through this no-argument constructor and then sets the annotated
     * fields.
     */
    MessageRecord() {
        // needed by ormlite
    }

    @Override
    public String toString() {
        return "id=" + recordId + ", string=" + text + ", millis=" + millis + ", date="
                + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.S").format(date) + ", even=" + isEven;
    }

    public MessageRecord(final long millis) {
        this.date = new Date(millis);
        // Only the last three digits are kept: 12345 gives "345ms" and isEven false. Java's %
        // keeps the sign, so -1500 gives "-500ms".
        this.text = (millis % 1000) + "ms";
        this.millis = millis;
        this.isEven = millis % 2 == 0;
    }
}
