package cn.quavilix.video.domain;

import cn.quavilix.audio.domain.UILeft;

/**
 * 视频分类列表的一项，字段与输出同 UILeft
 */
public class VideoDirJson extends UILeft {
}
