/*
 * Room entity for one recorded checkpoint, stored as a row in the checkpoints table and keyed by
 * its millisecond timestamp. Besides the raw accessors, it formats that timestamp for display and
 * splits the text data at its first colon into a prefix and a code.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;

import java.util.Calendar;

@Entity(tableName = "checkpoints")
public class Checkpoint {
    /**
     * The timestamp is the primary key, so two checkpoints created in the same millisecond share a
     * row, and an insert through the DAO replaces the earlier one.
     */
    @PrimaryKey
    @ColumnInfo(name = "datetime")
    @NonNull
    private long timeStamp;

    @ColumnInfo(name = "textdata")
    private String data;

    @ColumnInfo(name = "sms")
    @NonNull private int smsStatus;

    @ColumnInfo(name = "source")
    @NonNull private int source;

    /**
     * Stamps the checkpoint with the current time; the DAO also uses this constructor when reading
     * rows and then overwrites the time with the stored one.
     */
    public Checkpoint(@NonNull final String data, int smsStatus, int source) {
        this.data = data;
        this.smsStatus = smsStatus;
        this.source = source;

        this.timeStamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Used when the time is already known; Room ignores this constructor when building objects.
     */
    @Ignore
    public Checkpoint(@NonNull final long timeStamp,
                      @NonNull final String data,
                      final int smsStatus,
                      final int source) {
        this.data = data;
        this.smsStatus = smsStatus;
        this.source = source;
        this.timeStamp = timeStamp;
    }

    public String getData(){return this.data;}
    public long getTimeStamp(){return this.timeStamp;}
    public int getSmsStatus(){return this.smsStatus;}
    public int getSource(){return this.source;}
    public void setSmsStatus(int status){this.smsStatus=status;}
    public String getFormatedDatetime() {
        return (String)DateFormat.format("HH:mm:ss dd-MM-yyyy", this.timeStamp);
    }
    public String getFormatedTime() {
        return (String)DateFormat.format("HH:mm:ss", this.timeStamp);
    }
    public String getFormatedDate() {
        return (String)DateFormat.format("dd-MM-yyyy", this.timeStamp);
    }
    /**
     * Text before the first colon, so "A1:XYZ" gives "A1"; without a colon the result is an empty
     * string.
     */
    public String getPK(){
        if(this.data.contains(":")){
            return this.data.substring(0,this.data.indexOf(':'));
        }else{
            return "";
        }
    }
    /**
     * Text after the first colon, so "a:b:c" gives "b:c"; without a colon the whole data is
     * returned.
     */
    public String getCode(){
        if(this.data.contains(":")){
            return this.data.substring(this.data.indexOf(':')+1);
        }else{
            return this.data;
        }
    }

    public void setTimeStamp(long timeStamp) {this.timeStamp = timeStamp;}
}
