// Stand-in for the yancy ImageSelector fork's picker screen (com.yancy.imageselector.ImageSelectorActivity): a plain list of files to tick.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yancy.imageselector.b.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lists the images (select type 1) or videos (select type 2) found through the MediaStore and in the
 * public Pictures or Movies folder, newest first. A tap on a row ticks it (up to the maximum), or
 * returns it at once in single-select mode; a tap on a thumbnail opens the app's preview screen
 * (intent actions com.yancy.imageselector.imagepreview and .videopreview); a video chosen there is
 * ticked. "完成" returns the ticked paths as select_result with select_type.
 */
public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_TYPE = "select_type";
    public static final String ACTION_IMAGE_PREVIEW = "com.yancy.imageselector.imagepreview";
    public static final String ACTION_VIDEO_PREVIEW = "com.yancy.imageselector.videopreview";
    private static final int REQUEST_VIDEO_PREVIEW = 1;

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi", "flv");

    private static ImageConfig pendingConfig;

    private ImageConfig config;
    private final List<String> files = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private TextView submitView;
    private FileAdapter adapter;

    static void start(Activity activity, ImageConfig config, int requestCode) {
        pendingConfig = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker's own title bar is its only one: no platform title of the app above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        config = pendingConfig;
        if (config == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(config.steepToolBarColor);
        }
        files.addAll(findFiles());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(config.titleBgColor);
        int padding = dp(12);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView backView = titleText("返回", config.titleTextColor);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        titleBar.addView(backView);
        TextView titleView = titleText(isVideo() ? "视频" : "图片", config.titleTextColor);
        titleView.setGravity(Gravity.CENTER);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        submitView = titleText("", config.titleSubmitTextColor);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        titleBar.addView(submitView);
        root.addView(titleBar);

        ListView listView = new ListView(this);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileTapped(files.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (config.imageLoader == null) {
                    return;
                }
                if (scrollState == SCROLL_STATE_FLING) {
                    config.imageLoader.a();
                } else {
                    config.imageLoader.b();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        TextView emptyView = titleText(isVideo() ? "没有找到视频" : "没有找到图片", Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        listView.setEmptyView(emptyView);
        setContentView(root);
        updateSubmit();
    }

    private boolean isVideo() {
        return config.selectType == ImageConfig.SELECT_TYPE_VIDEO;
    }

    private void onFileTapped(String path) {
        if (!config.multiSelect) {
            selected.clear();
            selected.add(path);
            submit();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < config.maxSize) {
            selected.add(path);
        }
        updateSubmit();
        adapter.notifyDataSetChanged();
    }

    private void openPreview(int position) {
        Intent intent = new Intent(isVideo() ? ACTION_VIDEO_PREVIEW : ACTION_IMAGE_PREVIEW);
        intent.setPackage(getPackageName());
        if (isVideo()) {
            String path = files.get(position);
            intent.putExtra("imageviewpager_video_bean", new b_2(path));
            intent.putExtra("imageviewpager_video_bean_selected", selected.contains(path));
        } else {
            ArrayList<b_2> beans = new ArrayList<>();
            for (String path : files) {
                beans.add(new b_2(path));
            }
            intent.putParcelableArrayListExtra("imageviewpager_img_beans", beans);
            intent.putExtra("imageviewpager_index", position);
        }
        if (intent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        if (isVideo()) {
            startActivityForResult(intent, REQUEST_VIDEO_PREVIEW);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO_PREVIEW || resultCode != RESULT_OK || data == null) {
            return;
        }
        b_2 bean = data.getParcelableExtra("imageviewpager_video_bean");
        if (bean == null || bean.a == null || selected.contains(bean.a)) {
            return;
        }
        onFileTapped(bean.a);
        if (selected.size() >= config.maxSize) {
            submit();
        }
    }

    private void submit() {
        if (selected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(selected));
        data.putExtra(EXTRA_TYPE, isVideo() ? ImageConfig.SELECT_TYPE_VIDEO : ImageConfig.SELECT_TYPE_IMAGE);
        setResult(RESULT_OK, data);
        finish();
    }

    private void updateSubmit() {
        submitView.setText(String.format(Locale.US, "完成(%d/%d)", selected.size(), config.maxSize));
        submitView.setEnabled(!selected.isEmpty());
    }

    /** Paths from the MediaStore, then the public folder's files, newest first, without repeats. */
    private List<String> findFiles() {
        Set<String> found = new LinkedHashSet<>();
        Uri uri = isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no media provider: the folder below is all there is
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File folder = Environment.getExternalStoragePublicDirectory(
                isVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        File[] listed = folder != null ? folder.listFiles() : null;
        if (listed != null) {
            List<File> folderFiles = new ArrayList<>(Arrays.asList(listed));
            java.util.Collections.sort(folderFiles, new java.util.Comparator<File>() {
                @Override
                public int compare(File left, File right) {
                    return Long.compare(right.lastModified(), left.lastModified());
                }
            });
            List<String> extensions = isVideo() ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS;
            for (File file : folderFiles) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
                if (file.isFile() && extensions.contains(extension)) {
                    found.add(file.getAbsolutePath());
                }
            }
        }
        return new ArrayList<>(found);
    }

    private TextView titleText(String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Row row = convertView != null ? (Row) convertView.getTag() : new Row(parent.getContext());
            String path = files.get(position);
            if (config.imageLoader != null) {
                config.imageLoader.a(parent.getContext(), path, row.thumb);
            }
            row.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPreview(position);
                }
            });
            row.name.setText(new File(path).getName());
            row.check.setChecked(selected.contains(path));
            row.check.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
            return row.layout;
        }
    }

    private class Row {
        final LinearLayout layout;
        final SimpleDraweeView thumb;
        final TextView name;
        final CheckBox check;

        Row(Context context) {
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            int padding = dp(8);
            layout.setPadding(padding, padding, padding, padding);
            thumb = new SimpleDraweeView(context);
            layout.addView(thumb, new LinearLayout.LayoutParams(dp(64), dp(64)));
            name = new TextView(context);
            name.setPadding(padding, 0, padding, 0);
            layout.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            check = new CheckBox(context);
            // the row takes the tap, so the box only shows the state
            check.setClickable(false);
            check.setFocusable(false);
            layout.addView(check);
            layout.setTag(this);
        }
    }
}
