/*
 * List adapter for the shared-file browser: each row shows an icon, a name, a date and a share
 * button bound to the row position. Folders add their child count and files their size. Image,
 * video and package files get their icon through the browser's photo loader, and other typed files
 * get a drawable picked by extension. The loader is paused while the list flings and resumed in
 * any other scroll state.
 */
package cn.renvovio.messenger.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renvovio.R;
import cn.renvovio.messenger.util.CommonUtils;
import cn.renvovio.messenger.util.FileUtil;

import java.util.List;

class SharedFileAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener {

    final SharedFileBrowser browser;
    private List items;
    private Context context;

    private int selectedCount = 0;
    /**
     * Thumbnail edge in pixels, computed once from 60dp in the constructor.
     */
    private int thumbnailSize = 0;

    private int selectedPosition = -1;

    public SharedFileAdapter(SharedFileBrowser browser,Context context, List items) {
        super();
        this.browser=browser;
        this.context = context;
        this.items = items;
        thumbnailSize = CommonUtils.dpToPx(browser.context, 60.0F);
    }

    /**
     * 设置文件图标
     */
    private void setFileIcon(ImageView image, String fileName) {
        // Starts at 0, meaning no icon found; the finally block falls back to file_default
        // whenever it is still 0.
        int resId = 0;

        if (TextUtils.isEmpty(fileName))
            resId = R.drawable.file_default;

        // 根据点所在位置来获取文件名后缀，目的是找到文件类型，如 .apk
        int dot = fileName.lastIndexOf(".");
        if ((dot < 0) || (dot >= fileName.length())) {
            resId = R.drawable.file_default;
        }

        try {
            // For report.pdf the type is pdf and the lookup is drawable file_icon_pdf; any type
            // starting with ebk, such as ebk3, shares file_icon_ebk.
            String type = fileName.substring(dot + 1);
            if (!TextUtils.isEmpty(type) && type.startsWith("ebk")) {
                type = "ebk";
            }

            resId = CommonUtils.getResourceId(browser.context, "drawable", "file_icon_" + type);
        } catch (IndexOutOfBoundsException e) {

        } finally {
            if (resId == 0) {
                resId = R.drawable.file_default;
            }

            image.setImageResource(resId);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move in the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SharedFileBrowser.ViewHolder holder;
        View view = null;

        // Rows are inflated only when no recycled view is offered; on reuse the ViewHolder stored
        // in the tag saves repeated findViewById calls.
        if (convertView == null) {
            // ViewHolder is an inner class of SharedFileBrowser, so it is created through the
            // browser instance.
            holder = browser.new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.filebrowser_item, null);
            holder.icon = (ImageView) view
                    .findViewById(R.id.filebrowser_item_icon);
            holder.nameView = (TextView) view
                    .findViewById(R.id.filebrowser_item_name);
            holder.infoView = (TextView) view
                    .findViewById(R.id.filebrowser_item_size);
            holder.button = (Button) view.findViewById(R.id.filebrowser_item_btn);
            holder.layout = (LinearLayout) view.findViewById(R.id.filebrowser_item_holder);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SharedFileBrowser.ViewHolder) view.getTag();

        }

        SharedFileBrowser.ItemInfo info = (SharedFileBrowser.ItemInfo) items.get(position);
        // A null item returns null instead of a row view.
        if (info == null) return null;

        if (info.file.isDirectory()) {

            // 加载其它图标
            holder.icon.setImageResource(browser.folderImageRes);

            // Folders show their name with the item count, such as Music(12), and the
            // last-modified date instead of a size.
            holder.nameView.setText(info.file.getName() + "(" + info.count + ")");
            holder.infoView.setText(CommonUtils.formatDate(info.file.lastModified()));

            // Each bind installs a new listener carrying the current position, so a recycled
            // button never keeps an earlier row's position.
            holder.button.setOnClickListener(new FolderShareClickListener(SharedFileAdapter.this,position));

        } else {
            holder.nameView.setText(info.file.getName());
            // Files show the formatted date, two spaces, then the human-readable size.
            holder.infoView.setText(CommonUtils
                    .formatDate(info.file.lastModified())
                    + "  "
                    + Formatter.formatFileSize(context, info.file.length()));

            // 判断文件类型并加载图标
            String mimeType = FileUtil.getMimeType(context, info.file);

            if (!TextUtils.isEmpty(mimeType)) {
                // APK, image and video files all go to the photo loader with the file path; other
                // known MIME types use the extension-based icon, and an unknown type gets
                // file_default.
                if (mimeType
                        .equals("application/vnd.android.package-archive")) {
                    browser.photoLoader.display(holder.icon, info.file.getPath());
                } else if (mimeType.startsWith("image")) {
                    browser.photoLoader.display(holder.icon, info.file.getPath());
                } else if (mimeType.startsWith("video")) {
                    // 图片和视频，直接加载图片本身做为图标
                    browser.photoLoader.display(holder.icon, info.file.getPath());
                } else {
                    setFileIcon(holder.icon, info.file.getAbsolutePath());
                }
            } else {
                holder.icon.setImageResource(R.drawable.file_default);
            }

            holder.button.setOnClickListener(new FileShareClickListener(SharedFileAdapter.this,position));

        }
        return view;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fling pauses the photo loader; idle and touch scrolling both resume it.
        if (scrollState == SCROLL_STATE_FLING) {
            browser.photoLoader.pause();
        } else {
            browser.photoLoader.resume();
        }
    }
}
