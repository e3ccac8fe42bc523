/*
 * Fills each row of a list with one Checkpoint: its PK, code, formatted time and date, plus two
 * icons. Rows are recycled through a ViewHolder stored as the row view's tag. For every row,
 * getView looks in a read-only SQLite database, whose path is read from default shared preferences
 * under "maps_db", for a Points row matching the checkpoint. Whether one is found picks a map or
 * mail icon, and the SMS status picks that icon's color. The source value picks the second icon.
 */
package com.velvinix.miki.checkpointnfc.Checkpoint;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinix.miki.checkpointnfc.R;

import java.util.List;

public class checkpointArrayAdapter extends ArrayAdapter<Checkpoint> {

    /**
     * Caches the six child views of one inflated row, so a recycled row is bound without calling
     * findViewById again.
     */
    static class ViewHolder{
        TextView pkTextView;
        TextView codeTextView;
        TextView timeTextView;
        TextView dateTextView;

        ImageView smsImageView;
        ImageView sourceImageView;
    }

    /**
     * Replaced on every getView call by the holder of the row being bound, either newly built or
     * read from the row's tag.
     */
    ViewHolder holder = new ViewHolder();

    private Context context;
    private List<Checkpoint> checkpoints;

    /**
     * Held in a field so the catch block can close it if it is still open; each getView opens and
     * closes it again.
     */
    private SQLiteDatabase sqLiteDatabase;

    /**
     * The same list is kept in checkpoints and read by position in getView, so it must stay the
     * list the base adapter counts.
     */
    public checkpointArrayAdapter(@NonNull Context context, int resource, List<Checkpoint> objects) {
        super(context, resource, objects);
        this.context = context;
        this.checkpoints = objects;
    }

    /**
     * True only when the given permission is granted to the adapter's context.
     */
    private boolean checkPermission(String permissions){
        int result = ContextCompat.checkSelfPermission(context, permissions);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int getViewTypeCount() {
        // All rows share one layout, and getView sets every field of a recycled row, so one view
        // type serves the whole list however it grows after the adapter is set.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay below getViewTypeCount().
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // position indexes checkpoints directly, matching the base adapter's item order.
        Checkpoint checkpoint = checkpoints.get(position);

        if(convertView == null){
            LayoutInflater inflater= (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.checkpoint_layout, null);

            holder = new ViewHolder();
            holder.pkTextView = convertView.findViewById(R.id.pk_textview);
            holder.codeTextView = convertView.findViewById(R.id.code_textview);
            holder.timeTextView = convertView.findViewById(R.id.time_textview);
            holder.dateTextView = convertView.findViewById(R.id.date_textview);

            holder.smsImageView = convertView.findViewById(R.id.imageView2);
            holder.sourceImageView = convertView.findViewById(R.id.imageView);

            // Stores the holder on the row so the else branch can reuse it when this view comes
            // back as convertView.
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.pkTextView.setText(checkpoint.getPK());
        holder.codeTextView.setText(checkpoint.getCode());
        holder.timeTextView.setText(checkpoint.getFormatedTime());
        holder.dateTextView.setText(checkpoint.getFormatedDate());

        boolean ifMap = false;
        // Without read storage permission, or with no stored path, the lookup is skipped and ifMap
        // stays false, so a mail icon is shown.
        boolean readPermission = checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if(readPermission){
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            String pathDB = sharedPref.getString("maps_db", null);

            if(pathDB != null) {
                try {
                    sqLiteDatabase = SQLiteDatabase.openDatabase( pathDB,
                            null,
                            SQLiteDatabase.OPEN_READONLY);

                    // A row matches only when its pkCode equals the checkpoint code and its
                    // validFrom is below the checkpoint timestamp, e.g. timestamp 1000 matches
                    // validFrom 900 but not 1000.
                    String QUERY_SELECT_MAP_IMAGE = "SELECT pkCode, mapImage FROM Points WHERE pkCode =? AND validFrom <?";

                    Cursor image_cursor = sqLiteDatabase.rawQuery(QUERY_SELECT_MAP_IMAGE, new String[]{checkpoint.getCode(), String.valueOf(checkpoint.getTimeStamp())});
                    // Any matching row sets ifMap; the mapImage column itself is never read here.
                    if (image_cursor.moveToFirst()) {
                        ifMap = true;
                    }
                    image_cursor.close();
                    sqLiteDatabase.close();
                } catch (Exception e) {
                    // database don't exists yet
                    if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) sqLiteDatabase.close();
                }
            }
        }

        // Status 2 gives green, 0 red, 3 blue and any other value yellow; within each color ifMap
        // chooses the map icon over the mail icon.
        if(checkpoint.getSmsStatus() == 2){
            if(ifMap){
                holder.smsImageView.setImageResource(R.drawable.baseline_map_24_green);
            }
            else{
                holder.smsImageView.setImageResource(R.drawable.outline_email_green_24);
            }
        }else if(checkpoint.getSmsStatus() == 0){
            if(ifMap){
                holder.smsImageView.setImageResource(R.drawable.baseline_map_24_red);
            }
            else{
                holder.smsImageView.setImageResource(R.drawable.outline_email_red_24);
            }
        }else if(checkpoint.getSmsStatus() == 3){
            if(ifMap){
                holder.smsImageView.setImageResource(R.drawable.baseline_map_24_blue);
            }
            else{
                holder.smsImageView.setImageResource(R.drawable.outline_email_blue_24);
            }
        }else{
            if(ifMap){
                holder.smsImageView.setImageResource(R.drawable.baseline_map_24_yellow);
            }
            else{
                holder.smsImageView.setImageResource(R.drawable.outline_email_yellow_24);
            }
        }

        // Source 0 shows the NFC icon, 1 the camera icon, and any other value the create icon.
        if(checkpoint.getSource() == 0){
            holder.sourceImageView.setImageResource(R.drawable.outline_nfc_24);
        }else if(checkpoint.getSource() == 1){
            holder.sourceImageView.setImageResource(R.drawable.outline_photo_camera_24);
        }else{
            holder.sourceImageView.setImageResource(R.drawable.outline_create_24);
        }

        // The returned view always has both icons set, so a recycled row never keeps icons from
        // its previous checkpoint.
        return convertView;
    }
}
