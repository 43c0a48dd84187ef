package cn.renvovio.messenger;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 媒体列表项的视图与数据
 */
final class MediaItemHolder {
    /**
     * 文件标题
     */
    public TextView titleView;
    /**
     * 文件大小
     */
    public TextView sizeView;
    /**
     * 文件路径
     */
    public String path;

    /**
     * 文件地址
     */
    public TextView subtitleView;
    /**
     * 容器
     */
    public LinearLayout container;
    /**
     * 图标
     */
    public ImageView icon;
    /**
     * 文件时间ID
     */
    public long time;
    /**
     * 文件长度
     */
    public long length;

    /**
     * 文件时间
     */
    public TextView dateView;

}
