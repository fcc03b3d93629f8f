/*
 * Builder that stores a record count and numbered record strings as extras in a wrapped Intent,
 * returning itself so calls can be chained.
 */
package com.renletro.intent;

import android.content.Intent;

public class RecordRequest extends IntentParams {
    public RecordRequest() {
        super(new Intent());
    }

    public RecordRequest(Intent intent) {
        super(intent);
    }

    public RecordRequest setRecordNum(int recordNum) {

        this.intent.putExtra("record_num", recordNum);
        return this;
    }

    public RecordRequest setRecord(int index, String icRecord) {

        // The key is the prefix plus the index, so index 3 becomes record3.
        this.intent.putExtra("record" + index, icRecord);
        return this;
    }
}
