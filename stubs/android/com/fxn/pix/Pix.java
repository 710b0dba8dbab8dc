// Stand-in for the Pix image picker library (com.fxn769:pix), which no registry serves: lists the image
// files under the external storage's options path, the public Pictures folder and MediaStore; taps check
// images and the activity returns their paths once options' count is reached.
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.io.File;
import java.util.ArrayList;

public class Pix extends AppCompatActivity {
    public static final String IMAGE_RESULTS = "image_results";

    public static void start(Activity context, Options options) {
        context.startActivityForResult(new Intent(context, Pix.class).putExtra("options", options), options.requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Options options = (Options) getIntent().getSerializableExtra("options");
        if (options == null) options = Options.init();
        setRequestedOrientation(options.screenOrientation);
        ArrayList<String> paths = new ArrayList<>();
        File[] dirs = {new File(Environment.getExternalStorageDirectory(), options.path),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)};
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files != null) for (File f : files) if (f.isFile() && f.getName().matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)")) paths.add(f.getPath());
        }
        String data = MediaStore.Images.Media.DATA;
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{data}, null, null, null)) {
            while (c != null && c.moveToNext()) if (c.getString(0) != null && !paths.contains(c.getString(0))) paths.add(c.getString(0));
        } catch (RuntimeException ignored) { }
        if (paths.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No images found");
            setContentView(empty);
            return;
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        int count = Math.max(1, options.count);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> chosen = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < checked.size(); i++) if (checked.valueAt(i)) chosen.add(paths.get(checked.keyAt(i)));
            if (chosen.size() < count) return;
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, chosen));
            finish();
        });
        setContentView(list);
    }
}
